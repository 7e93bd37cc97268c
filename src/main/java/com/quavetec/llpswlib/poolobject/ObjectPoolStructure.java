/*
 * Keeps reusable PoolObject instances in a concurrent queue, with m_Count tracking how many are
 * queued and m_MaxCount capping it. Initialize fills the queue through BuildPool using the
 * supplied factory. Released restores an object and queues it, initializing the pool first if
 * needed. GetInstance takes a queued object or creates one, then calls Init on it. The mutating
 * methods are synchronized on the pool so the count and the queue change together.
 */
package com.quavetec.llpswlib.poolobject;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

public class ObjectPoolStructure<T extends PoolObject>
{
    protected final Supplier<T> m_CreateFunction;
    protected ConcurrentLinkedQueue<T> m_ThreadSafeList;
    protected int m_Count;
    protected int m_MaxCount;
    protected boolean m_Initialize;
    public ObjectPoolStructure(int maxCount, Supplier<T> createFunction)
    {
        this.m_CreateFunction = createFunction;
        this.m_MaxCount = maxCount;
        this.m_Initialize = false;
        this.m_Count = 0;
    }

    public synchronized void Released(T obj)
    {
        if (obj == null) return;

        if (!this.CheckInitialize())
        {
            this.Initialize();
        }
        obj.Restore();
        // Objects released while the count is above m_MaxCount are restored but not queued, so the
        // pool stops keeping them.
        if (m_Count <= m_MaxCount)
        {
            m_ThreadSafeList.offer(obj);
            m_Count++;
        }
    }
    public synchronized void Initialize()
    {
        this.BuildPool();
        this.m_Initialize = true;
    }
    public boolean CheckInitialize()
    {
        return this.m_Initialize;
    }
    public synchronized void UnInitialize()
    {
        if (m_ThreadSafeList != null)
        {
            // At most m_MaxCount entries are polled and restored; clear() then drops any others
            // without restoring them.
            for (int index = 0; index < m_MaxCount; index++)
            {
                T poolObject = this.m_ThreadSafeList.poll();
                if (poolObject != null)
                {
                    poolObject.Restore();
                }
            }

            this.m_ThreadSafeList.clear();
        }

        this.m_Count = 0;
        this.m_Initialize = false;
    }

    public synchronized T GetInstance()
    {
        T result = null;
        // m_Count stays 0 until Initialize or Released runs, so before that every call creates a
        // new object and the still-null queue is never read.
        if (m_Count > 0)
        {
            result = m_ThreadSafeList.poll();
            m_Count--;
        }
        else
        {
            result = this.CreateInstance();
        }
        result.Init();
        return result;
    }

    protected T CreateInstance()
    {
        return m_CreateFunction.get();
    }

    protected void BuildPool()
    {
        if (m_ThreadSafeList == null)
        {
            m_ThreadSafeList = new ConcurrentLinkedQueue<T>();
        }

        /**
         * 对象池中 可以预先放置一些对象
         */
        int nowCount = m_ThreadSafeList.size();
        /**
         * 如果最大值比当前对象池中的对象还要小 则退出
         */
        if (m_MaxCount <= nowCount)
        {
            return;
        }

        // Example: m_MaxCount 8 with 3 objects already queued creates 5 more and sets m_Count to
        // 8.
        int buildCount = m_MaxCount - nowCount;
        for (int index = 0; index < buildCount; index++)
        {
            T poolObject = this.CreateInstance();
            m_ThreadSafeList.offer(poolObject);
        }
        m_Count = m_MaxCount;
    }
}
