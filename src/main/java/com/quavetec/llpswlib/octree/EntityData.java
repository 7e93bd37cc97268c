/*
 * Pooled link between one entity and the octree nodes its bounds overlap, plus the root node it
 * counts toward. The bind methods snapshot the entity's bounds and chunk, node bindings add to a
 * list whose size m_Count mirrors, and detaching from a node also removes this data from that
 * node's list and count. Restore clears every link and lowers the root's count before dropping the
 * root.
 */
package com.quavetec.llpswlib.octree;

import com.quavetec.llpswlib.poolobject.PoolObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

public class EntityData extends PoolObject
{
	private Entity m_Entity;
	private CopyOnWriteArrayList<OctreeNode> m_OctreeNodes;
	/**
	 * Kept equal to the list size: raised only when addIfAbsent adds a node and lowered with each
	 * removal.
	 */
	private int m_Count = 0;
	/**
	 * Snapshot taken by the bind methods; CheckNeedUpdate compares against it, and
	 * UpdateOctreeNodes does not refresh it.
	 */
	private AABB m_EntityBounds;
	
	/** 实体所属的八叉树根节点，绑定时维护根节点的实体计数*/
	protected OctreeNode m_Root;
	
	/** 用于标记当前实体上次数据变更时所在的区块位置*/
	protected ChunkPos m_EntityChunkPos;
	
	public EntityData()
	{
		m_OctreeNodes = new CopyOnWriteArrayList<>();
	}
	
	public synchronized void BindEntity(Entity refBindEntity)
	{
		m_Entity = refBindEntity;
		m_EntityBounds = refBindEntity.m_20191_();
		m_EntityChunkPos = refBindEntity.m_146902_();
	}
	
	public synchronized void BindMinOctreeNodeData(Entity refBindEntity, OctreeNode refOctreeNode)
	{
		m_Entity = refBindEntity;
		m_EntityBounds = refBindEntity.m_20191_();
		m_EntityChunkPos = refBindEntity.m_146902_();
		//只有确认添加进去的才能进行计数
		if(m_OctreeNodes.addIfAbsent(refOctreeNode))
		{
			m_Count += 1;
		}
	}
	
	public synchronized void BindRootNode(OctreeNode refOctreeNode)
	{
		// Rebinding the same root changes nothing, so repeated calls do not inflate the root's
		// count.
		if(m_Root != refOctreeNode)
		{
			if(m_Root != null)
			{
				RemoveRootNodeEntityCount();
			}
			
			m_Root = refOctreeNode;
			
			AddRootNodeEntityCount();
		}
	}
	
	@Override
	public synchronized void Restore()
	{
		super.Restore();
		m_Entity = null;
		ClearOctreeNodes();
		// Must run before m_Root is cleared, or the old root's count would never be lowered.
		RemoveRootNodeEntityCount();
		m_Root = null;
		m_EntityBounds = null;
		m_EntityChunkPos = null;
	}
	
	public Entity GetEntity()
	{
		return m_Entity;
	}
	
	public List<OctreeNode> GetOctreeNodes()
	{
		return m_OctreeNodes;
	}
	
	public boolean CheckEmpty()
	{
		return m_Count == 0;
	}
	
	public int GetOctreeNodesCount()
	{
		return m_Count;
	}
	
	/** 返回实体的包围盒是等于存储数据包围盒=不需要更新(注意只是检测包围盒，没检测位置是变化区块因为移动导致的距离太远情况)*/
	public boolean CheckNeedUpdate()
	{
		return !m_Entity.m_20191_().equals(m_EntityBounds);
	}
	
	public synchronized void ClearOctreeNodes()
	{
		// Each node drops this data too, so the tree keeps no link to data that goes back to the pool.
		for(OctreeNode refOctreeNode : m_OctreeNodes)
		{
			DetachFromNode(refOctreeNode);
		}
        m_OctreeNodes.clear();
        
        m_Count = 0;
	}
	
	public synchronized void UpdateOctreeNodes()
	{
		// Bounded by m_Count; after a removal the index steps back so the element shifted into
		// this slot is checked next, e.g. removing index 1 of 3 rechecks index 1 with m_Count now
		// 2.
		for(int index = 0; index < m_Count; index++)
		{
			var refOctreeNode = m_OctreeNodes.get(index);
			AABB aabb = m_Entity.m_20191_();
			boolean isOverLap = refOctreeNode.GetBoxBounds().CheckBoundsOverlap(aabb);
			if(!isOverLap)
			{
				if(m_OctreeNodes.remove(index) != null)
				{
					DetachFromNode(refOctreeNode);
					m_Count -= 1;
					index -= 1;
				}
			}
		}
	}

	private void DetachFromNode(OctreeNode refOctreeNode)
	{
		// The node's count drops only if this data was really in its list, so a second detach
		// leaves the count unchanged.
		if(refOctreeNode.GetEntityDataList().remove(this))
		{
			refOctreeNode.m_EntityDataCount -= 1;
		}
	}

	private synchronized void AddRootNodeEntityCount()
	{
		if(m_Root == null)
		{
			return;
		}

		m_Root.m_RootNodeEntityCount = m_Root.m_RootNodeEntityCount + 1;
	}

	private synchronized void RemoveRootNodeEntityCount()
	{
		if(m_Root == null)
		{
			return;
		}
		m_Root.m_RootNodeEntityCount = m_Root.m_RootNodeEntityCount - 1;
	}

	public boolean CheckRootNodeNeedRestore()
	{
		if(m_Root == null)
		{
			return true;
		}
		else
		{
			return m_Root.m_RootNodeEntityCount <= 0;
		}
	}
	
	public OctreeNode GetRootNode()
	{
		return m_Root;
	}
	
	public AABB GetEntityAABBBounds()
	{
		return m_EntityBounds;
	}
	
	public ChunkPos GetEntityChunkPos()
	{
		return m_EntityChunkPos;
	}

}
