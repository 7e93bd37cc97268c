/*
 * Pooled axis-aligned box stored as min and max corners with a cached center, tested for overlap
 * against other boxes or against AABBs. The center is derived from the corners on construction and
 * on each reset.
 */
package com.quavetec.llpswlib.octree;

import com.quavetec.llpswlib.animation.data.Vector3f;
import com.quavetec.llpswlib.poolobject.PoolObject;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public class BoxBounds extends PoolObject
{

    /**
     * Recomputed only by BuildCenter, which reuses the same object, so anyone holding the result
     * of GetCenterPosition sees later resets.
     */
    protected Vector3f m_CenterPosition;
    protected Vector3f m_MinPosition;
    protected Vector3f m_MaxPosition;

    public BoxBounds(Vector3f minPosition, Vector3f maxPosition)
    {
        ResetBoxBounds(minPosition, maxPosition);
    }

    public void ResetBoxBounds(Vector3f minPosition, Vector3f maxPosition)
    {
        // The vectors are stored as given, so changing them afterwards moves this box without
        // refreshing its center.
        m_MinPosition = minPosition;
        m_MaxPosition = maxPosition;

        // 计算中心点坐标
        BuildCenter();
    }

    public Vector3f GetCenterPosition()
    {
        return m_CenterPosition;
    }

    public Vector3f GetMinPosition()
    {
        return m_MinPosition;
    }

    public Vector3f GetMaxPosition()
    {
        return m_MaxPosition;
    }

    public boolean CheckBoundsOverlap(BoxBounds checkBounds)
    {
        if (checkBounds == null)
            return false;

        // Strict comparisons: boxes that only touch do not overlap, e.g. x ranges [0,1] and [1,2]
        // fail because 1 > 1 is false.
        boolean overlapX = m_MinPosition.GetX() < checkBounds.m_MaxPosition.GetX() && m_MaxPosition.GetX() > checkBounds.m_MinPosition.GetX();
        boolean overlapY = m_MinPosition.GetY() < checkBounds.m_MaxPosition.GetY() && m_MaxPosition.GetY() > checkBounds.m_MinPosition.GetY();
        boolean overlapZ = m_MinPosition.GetZ() < checkBounds.m_MaxPosition.GetZ() && m_MaxPosition.GetZ() > checkBounds.m_MinPosition.GetZ();

        return overlapX && overlapY && overlapZ;
    }

    public boolean CheckBoundsOverlap(AABB checkBounds)
    {
        if (checkBounds == null)
            return false;

        // Same strict test as the BoxBounds overload, reading the AABB's six fields directly.
        boolean overlapX = checkBounds.f_82288_ < m_MaxPosition.GetX() && checkBounds.f_82291_ > m_MinPosition.GetX();
        boolean overlapY = checkBounds.f_82289_ < m_MaxPosition.GetY() && checkBounds.f_82292_ > m_MinPosition.GetY();
        boolean overlapZ = checkBounds.f_82290_ < m_MaxPosition.GetZ() && checkBounds.f_82293_ > m_MinPosition.GetZ();

        return overlapX && overlapY && overlapZ;
    }

    protected void BuildCenter()
    {
        // With either corner missing, the previous center, possibly null, is kept.
        if (m_MinPosition == null || m_MaxPosition == null)
            return;
        // Each axis passes the ratio 0.5 with its min and max values to Mth.m_14139_.
        float cX = (float) Mth.m_14139_(0.5, m_MinPosition.GetX(), m_MaxPosition.GetX());
        float cY = (float) Mth.m_14139_(0.5, m_MinPosition.GetY(), m_MaxPosition.GetY());
        float cZ = (float) Mth.m_14139_(0.5, m_MinPosition.GetZ(), m_MaxPosition.GetZ());

        if (m_CenterPosition == null)
            m_CenterPosition = new Vector3f(cX, cY, cZ);
        else
        {
            m_CenterPosition.SetX(cX);
            m_CenterPosition.SetY(cY);
            m_CenterPosition.SetZ(cZ);
        }
    }

    @Override
    public synchronized void Restore()
    {
        super.Restore();
    }
}
