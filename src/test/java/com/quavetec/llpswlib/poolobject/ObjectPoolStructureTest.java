/*
 * Checks both pool types: when objects are created, how releases fill and cap the pool, and the
 * dirty flag as objects go out and come back.
 */
package com.quavetec.llpswlib.poolobject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectPoolStructureTest
{
    /**
     * Counts Create calls within one test, each test getting its own instance.
     */
    final int[] m_Created = {0};

    PoolObject Create()
    {
        m_Created[0]++;
        return new PoolObject();
    }

    @Test
    void PoolHandsReleasedObjectsOutAgainInitialized()
    {
        ObjectPoolStructure<PoolObject> pool = new ObjectPoolStructure<>(2, this::Create);
        PoolObject fresh = pool.GetInstance();
        assertFalse(fresh.CheckDirty());
        assertFalse(pool.CheckInitialize());

        // Releasing marks the object dirty and switches the pool to initialized; taking it back
        // clears the flag.
        pool.Released(fresh);
        assertTrue(fresh.CheckDirty());
        assertTrue(pool.CheckInitialize());
        // The first release filled the pool to its cap before queueing the released object.
        pool.GetInstance();
        pool.GetInstance();
        assertSame(fresh, pool.GetInstance());
        assertFalse(fresh.CheckDirty());

        pool.Released(fresh);
        // After UnInitialize the released object stays dirty and the next GetInstance no longer
        // returns it.
        pool.UnInitialize();
        assertTrue(fresh.CheckDirty());
        assertFalse(pool.CheckInitialize());
        assertNotSame(fresh, pool.GetInstance());
    }

    @Test
    void PoolKeepsOneOverItsCapAndCreatesWhenEmpty()
    {
        ObjectPoolStructure<PoolObject> pool = new ObjectPoolStructure<>(2, this::Create);
        PoolObject first = new PoolObject();
        PoolObject second = new PoolObject();
        pool.Released(first);
        pool.Released(second);
        // The first release created two objects to reach the cap of 2 and queued first as a third;
        // second, over the cap, was not kept.
        assertEquals(2, m_Created[0]);

        List<PoolObject> taken = List.of(pool.GetInstance(), pool.GetInstance(), pool.GetInstance());
        assertTrue(taken.contains(first));
        assertFalse(taken.contains(second));
        assertEquals(2, m_Created[0]);
        // With the three kept objects gone, the pool creates a new one, the third Create call.
        pool.GetInstance();
        assertEquals(3, m_Created[0]);
    }

    @Test
    void NoExpansionPoolGivesNullWhenEmptyAndSkipsInit()
    {
        ObjectPoolNoExpansionStructure<PoolObject> pool = new ObjectPoolNoExpansionStructure<>(1, this::Create);
        // Null until Initialize, which creates its cap of one; that object comes out still dirty,
        // and then the pool is empty again.
        assertNull(pool.GetInstance());
        pool.Initialize();
        assertTrue(pool.GetInstance().CheckDirty());
        assertNull(pool.GetInstance());
        assertEquals(1, m_Created[0]);
    }
}
