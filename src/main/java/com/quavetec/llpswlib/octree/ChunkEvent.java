/*
 * Pooled description of an event at a world position with a priority, an impact radius and a
 * dimension, used to find the chunks it reaches and the entities it applies to. ReBuild sets the
 * fields and reports whether any changed, CheckAllowReplace decides by priority, and Init and
 * Restore both clear the fields through Release.
 */
package com.quavetec.llpswlib.octree;

import com.quavetec.llpswlib.poolobject.PoolObject;
import com.quavetec.llpswlib.util.GameHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

public class ChunkEvent extends PoolObject
{

    protected Vec3 m_EventPosition;// 位置
    protected int m_Priority = 0;// 优先级
    protected float m_EventImpactRadius = 5;// 地点所在半径
    protected DimensionType m_DimensionType;// 维度(只有对应维度的实体会检测)

    public Vec3 GetEventPosition()
    {
        return m_EventPosition;
    }

    public int GetPriority()
    {
        return m_Priority;
    }

    public float GetEventImpactRadius()
    {
        return m_EventImpactRadius;
    }

    public DimensionType GetDimensionType()
    {
        return m_DimensionType;
    }


    public boolean CheckAllowReplace(ChunkEvent refChunkEvent)
    {
        if(refChunkEvent == null)
            return true;
        // A reference of equal or higher priority may replace this one, e.g. with this at 2 a
        // reference at 2 passes and one at 1 does not; a null reference always passes.
        return refChunkEvent.m_Priority >= m_Priority;
    }

    public void CopyChunkEvent(ChunkEvent refChunkEvent)
    {
        if (refChunkEvent == null)
            return;

        // Fields are copied by reference, so both events then share the same Vec3 and
        // DimensionType.
        m_EventPosition = refChunkEvent.m_EventPosition;
        m_EventImpactRadius = refChunkEvent.m_EventImpactRadius;
        m_Priority = refChunkEvent.m_Priority;
        m_DimensionType = refChunkEvent.m_DimensionType;
    }

    public boolean ReBuild(Vec3 eventPos, int priority, float impactRadius, DimensionType dimensionType)
    {
        // Position and dimension are compared by reference, not by value.
        boolean isDirty = eventPos != this.m_EventPosition || priority != this.m_Priority || !GameHelper.FloatCompare(m_EventImpactRadius, impactRadius) || dimensionType != this.m_DimensionType;
        if (isDirty)
        {
            this.m_EventPosition = eventPos;
            this.m_EventImpactRadius = impactRadius;
            this.m_DimensionType = dimensionType;
            this.m_Priority = priority;
        }
        return isDirty;
    }

    public Iterable<ChunkPos> CalculateChunkPosIterable()
    {
        // A zero radius is still searched; only a missing position or a negative radius gives
        // null, which callers must handle.
        if (m_EventPosition == null || m_EventImpactRadius < 0)
            return null;

        return SearchHelper.GetChunksInWorldRadius(GameHelper.CalculationVec3ToChunkPos(this.m_EventPosition), this.m_EventImpactRadius);
    }

    public void Release()
    {
        m_EventPosition = null;
        m_EventImpactRadius = 0;
        m_DimensionType = null;
        // Priority -1 sits below the default 0, so after Init or Restore any reference with
        // priority -1 or higher passes CheckAllowReplace.
        m_Priority = -1;
    }

    public boolean CheckNull()
    {
        return this.CheckDirty() || m_DimensionType == null || m_EventPosition == null;
    }


    @Override
    public synchronized void Restore()
    {
        super.Restore();
        Release();
    }

    @Override
    public synchronized void Init()
    {
        super.Init();
        Release();
    }

    public boolean CheckConditions(Entity entity)
    {
        // The m_82557_ result is compared against the squared radius, e.g. 25 for the default
        // radius 5, and the dimension must match by reference.
        return entity != null	&& !this.CheckNull() && entity.m_6084_() &&
                this.GetEventPosition().m_82557_(entity.m_20182_()) <= this.GetEventImpactRadius() * this.GetEventImpactRadius() && this.GetDimensionType() == entity.m_9236_().m_6042_();
    }
}
