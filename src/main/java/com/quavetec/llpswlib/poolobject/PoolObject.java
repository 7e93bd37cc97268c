package com.quavetec.llpswlib.poolobject;

/**
 * 从对象池拿出来的需要synchronized 因为可能会在子线程进行重置
 */
public class PoolObject
{
    /**
     * Starts dirty, so a new object counts as released until Init runs.
     */
    protected volatile boolean m_Dirty = true;

    public synchronized void Restore()
    {
        this.m_Dirty = true;
    }

    public synchronized void Init()
    {
        this.m_Dirty = false;
    }


    /**
     * 查询该对象是否是初始化过 还是 回收过的
     * @return true 为回收过的
     *          false 为初始化过
     */
    public boolean CheckDirty()
    {
        return this.m_Dirty;
    }
}
