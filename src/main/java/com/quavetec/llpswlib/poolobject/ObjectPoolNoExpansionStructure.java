/*
 * Pool that never grows: GetInstance takes a queued object while the count is positive and returns
 * null once it reaches zero, and it does not call Init as the base class does.
 */
package com.quavetec.llpswlib.poolobject;

import java.util.function.Supplier;

/**
 * 没有动态扩容的对象池
 * @param <T>
 */
public class ObjectPoolNoExpansionStructure<T extends PoolObject> extends ObjectPoolStructure<T>
{
    public ObjectPoolNoExpansionStructure(int maxCount, Supplier<T> createFunction)
    {
        super(maxCount, createFunction);
    }
    @Override
    public synchronized T GetInstance()
    {
        T result = null;
        if (m_Count > 0)
        {
            result = m_ThreadSafeList.poll();
            m_Count--;
        }

        return result;
    }
}
