/*
 * Keeps an octree over one chunk's box, four levels deep. A root node sorts entities into the
 * depth-four leaves that their bounding boxes overlap. ReBuildOctreeNode sets a node's bounds,
 * depth, parent and root, and each leaf registers itself in its root's leaf list. SplitOctreeNode
 * gives a node eight children the first time an insertion reaches it above depth four.
 * ChunkOctreeInsertEntity, accepted only by the root, walks the overlapping nodes with a stack and
 * adds the entity data to every overlapping leaf, and UpdateRootNodeAllEntity then merges those
 * leaf lists into the root's own list.
 */
package com.quavetec.llpswlib.octree;

import com.quavetec.llpswlib.animation.data.Vector3f;
import com.quavetec.llpswlib.poolobject.PoolObject;

import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

public class OctreeNode extends PoolObject
{
	protected BoxBounds m_BoxBounds;
	/**
	 * SplitOctreeNode fills all eight slots together and RestoreChild nulls all eight, so the code
	 * checks slot 0 alone to tell whether children exist.
	 */
	protected OctreeNode[] m_ChildArray = new OctreeNode[m_MaxChildCount];
	/**
	 * Depth of this node: 1 for a root, up to m_MaxDeep for leaves.
	 */
	protected int m_Deep = 1;
	/**
	 * The field is volatile so that the list swapped in by UpdateRootNodeAllEntity is seen by
	 * other threads without taking a lock.
	 */
	protected volatile CopyOnWriteArrayList<EntityData> m_EntityDataList = new CopyOnWriteArrayList<EntityData>();
	protected static final int m_MaxChildCount = 8;
	/**
	 * With roots at depth 1 and leaves at depth 4, only depths 1 to 3 split, which gives 8 * 8 * 8
	 * = 512 leaves under one fully split root.
	 */
	protected static final int m_MaxDeep = 4;
	protected OctreeNode m_Parent;
	/**
	 * Set once this node has split and cleared only in RestoreChild, so a node splits at most once
	 * between restores.
	 */
	protected boolean m_BuildChild;
	protected OctreeNode m_Root = null;
	/**
	 * Only reset in this class; CheckRootNodeNeedRestore reads it on the root.
	 */
	protected int m_RootNodeEntityCount = 0;
	protected ChunkPos m_RootNodeChunkPos;
	/**
	 * Counts entries actually added to this leaf's list; duplicates rejected by addIfAbsent do not
	 * raise it.
	 */
	protected int m_EntityDataCount = 0;
	/**
	 * Filled only on a root: every leaf rebuilt under it adds itself here in ReBuildOctreeNode.
	 */
	protected CopyOnWriteArrayList<OctreeNode> m_RootAllMinChildList = new CopyOnWriteArrayList<OctreeNode>();

	public OctreeNode()
	{
		m_BuildChild = false;
	}

	public BoxBounds GetBoxBounds()
	{
		return m_BoxBounds;
	}

	public synchronized void Restore()
	{
		super.Restore();
		// RestoreChild runs before m_Root is cleared, because a leaf needs m_Root to remove itself
		// from the root's leaf list.
		RestoreEntityDataList();
		RestoreChild();
		m_Parent = null;
		m_Deep = 1;
		m_Root = null;
		m_RootNodeEntityCount = 0;
		m_RootNodeChunkPos = null;
		m_EntityDataCount = 0;
	}

	public OctreeNode GetParent()
	{
		return m_Parent;
	}

	private void RestoreChild()
	{
		m_BuildChild = false;
		if (m_ChildArray[0] != null)
		{
			for (int i = 0; i < m_MaxChildCount; i++)
			{
				OctreeNode cur_node = m_ChildArray[i];
				m_ChildArray[i] = null;
				// Only children that still point back at this node are handed to
				// OctreeNodeManager, so a child already rebuilt under another parent is left
				// alone.
				if (cur_node.GetParent() != null && cur_node.GetParent() == this)
				{
					OctreeNodeManager.RestoreOctreeNode(cur_node);
				}
			}
		}
		// 最小子节点要判断是否在根节点中并且取消
		if (m_Root == this)
		{
			// A root empties its whole leaf list here; its children were already released above.
			m_RootAllMinChildList.clear();
		} else if (m_Root != null && m_Root != this)
		{
			if (CheckMinOctreeNode())
			{
				m_Root.m_RootAllMinChildList.remove(this);
			}
		}
	}

	private void RestoreEntityDataList()
	{
		m_EntityDataList.clear();
		m_EntityDataCount = 0;
	}

	/**
	 * 新建八叉树节点
	 * 
	 * @param in_MinPosition
	 * @param in_MaxPosition
	 * @param in_Deep
	 * @param in_Parent
	 * @param in_RootNode
	 * @param in_ChunkPos
	 */
	public synchronized void ReBuildOctreeNode(Vector3f in_MinPosition, Vector3f in_MaxPosition, int in_Deep, OctreeNode in_Parent, OctreeNode in_RootNode, ChunkPos in_ChunkPos)
	{
		// The bounds object is kept across restores and only reset, so once it exists a rebuild
		// creates no new one.
		if (m_BoxBounds == null)
		{
			m_BoxBounds = new BoxBounds(in_MinPosition, in_MaxPosition);
		} else
		{
			m_BoxBounds.ResetBoxBounds(in_MinPosition, in_MaxPosition);
		}
		m_Deep = in_Deep;
		m_Parent = in_Parent;
		// 深度为1则是根节点
		if (m_Deep <= 1)
		{
			m_Root = this;
		} else
		{
			m_Root = in_RootNode;
		}
		m_RootNodeChunkPos = in_ChunkPos;
		// 根节点
		if (m_Root != null && m_Root != this)
		{
			if (CheckMinOctreeNode())
			{
				// addIfAbsent keeps a leaf listed once even when it is rebuilt several times under
				// the same root.
				m_Root.m_RootAllMinChildList.addIfAbsent(this);
			}
		}
	}

	/**
	 * 检查是否应该向下划分八叉树节点
	 * 
	 * @return
	 */
	public boolean CheckShouldSplitOctreeNode()
	{
		// True at most once for a node of depth 1 to 3; leaves at depth 4 never split.
		return !m_BuildChild && m_Deep < m_MaxDeep;
	}

	/**
	 * 检查是否为最小八叉树节点
	 * 
	 * @return
	 */
	public boolean CheckMinOctreeNode()
	{
		return m_Deep >= m_MaxDeep;
	}

	/**
	 * 划分八叉树节点
	 */
	private void SplitOctreeNode()
	{
		m_BuildChild = true;
		Vector3f in_MinPosition = m_BoxBounds.GetMinPosition();
		Vector3f in_MaxPosition = m_BoxBounds.GetMaxPosition();
		Vector3f in_CenterPosition = m_BoxBounds.GetCenterPosition();
		// 子节点的深度
		int in_Deep = m_Deep + 1;
		// 建立所有八个子节点
		if (m_ChildArray[0] == null)
		{
			// New children come from OctreeNodeManager only when none exist yet; otherwise the
			// existing eight get new bounds.
			for (int i = 0; i < m_MaxChildCount; i++)
			{
				OctreeNode cur_node = OctreeNodeManager.CreateOctreeNode();
				m_ChildArray[i] = cur_node;
			}
		}
		Vector3f cur_min_position;
		Vector3f cur_max_position;
		// 对每个子节点设置数据
		cur_min_position = new Vector3f(in_MinPosition.GetX(), in_MinPosition.GetY(), in_MinPosition.GetZ());
		cur_max_position = new Vector3f(in_CenterPosition.GetX(), in_CenterPosition.GetY(), in_CenterPosition.GetZ());
		m_ChildArray[0].ReBuildOctreeNode(cur_min_position, cur_max_position, in_Deep, this, m_Root, m_RootNodeChunkPos);

		cur_min_position = new Vector3f(in_CenterPosition.GetX(), in_MinPosition.GetY(), in_MinPosition.GetZ());
		cur_max_position = new Vector3f(in_MaxPosition.GetX(), in_CenterPosition.GetY(), in_CenterPosition.GetZ());
		m_ChildArray[1].ReBuildOctreeNode(cur_min_position, cur_max_position, in_Deep, this, m_Root, m_RootNodeChunkPos);

		cur_min_position = new Vector3f(in_MinPosition.GetX(), in_MinPosition.GetY(), in_CenterPosition.GetZ());
		cur_max_position = new Vector3f(in_CenterPosition.GetX(), in_CenterPosition.GetY(), in_MaxPosition.GetZ());
		m_ChildArray[2].ReBuildOctreeNode(cur_min_position, cur_max_position, in_Deep, this, m_Root, m_RootNodeChunkPos);

		cur_min_position = new Vector3f(in_CenterPosition.GetX(), in_MinPosition.GetY(), in_CenterPosition.GetZ());
		cur_max_position = new Vector3f(in_MaxPosition.GetX(), in_CenterPosition.GetY(), in_MaxPosition.GetZ());
		m_ChildArray[3].ReBuildOctreeNode(cur_min_position, cur_max_position, in_Deep, this, m_Root, m_RootNodeChunkPos);

		cur_min_position = new Vector3f(in_MinPosition.GetX(), in_CenterPosition.GetY(), in_MinPosition.GetZ());
		cur_max_position = new Vector3f(in_CenterPosition.GetX(), in_MaxPosition.GetY(), in_CenterPosition.GetZ());
		m_ChildArray[4].ReBuildOctreeNode(cur_min_position, cur_max_position, in_Deep, this, m_Root, m_RootNodeChunkPos);

		cur_min_position = new Vector3f(in_CenterPosition.GetX(), in_CenterPosition.GetY(), in_MinPosition.GetZ());
		cur_max_position = new Vector3f(in_MaxPosition.GetX(), in_MaxPosition.GetY(), in_CenterPosition.GetZ());
		m_ChildArray[5].ReBuildOctreeNode(cur_min_position, cur_max_position, in_Deep, this, m_Root, m_RootNodeChunkPos);

		cur_min_position = new Vector3f(in_MinPosition.GetX(), in_CenterPosition.GetY(), in_CenterPosition.GetZ());
		cur_max_position = new Vector3f(in_CenterPosition.GetX(), in_MaxPosition.GetY(), in_MaxPosition.GetZ());
		m_ChildArray[6].ReBuildOctreeNode(cur_min_position, cur_max_position, in_Deep, this, m_Root, m_RootNodeChunkPos);

		cur_min_position = new Vector3f(in_CenterPosition.GetX(), in_CenterPosition.GetY(), in_CenterPosition.GetZ());
		cur_max_position = new Vector3f(in_MaxPosition.GetX(), in_MaxPosition.GetY(), in_MaxPosition.GetZ());
		m_ChildArray[7].ReBuildOctreeNode(cur_min_position, cur_max_position, in_Deep, this, m_Root, m_RootNodeChunkPos);
	}

	/**
	 * 将实体加入根节点列表数据
	 * 
	 * @param in_EntityData
	 * @return
	 */
	public synchronized boolean ChunkOctreeInsertEntity(EntityData in_EntityData)
	{
		// Only a root accepts insertions; any other node returns false and adds nothing.
		if (this != m_Root)
		{
			return false;
		}
		Entity cur_Entity = in_EntityData.GetEntity();
		if (cur_Entity != null && cur_Entity.m_6084_())
		{
			AABB cur_AABB = cur_Entity.m_20191_();
			if (m_BoxBounds.CheckBoundsOverlap(cur_AABB))
			{
				// 检测当前节点是否包含无其子节点 包含则分割节点
				if (CheckShouldSplitOctreeNode() == true)
				{
					SplitOctreeNode();
				}
				// An explicit stack replaces recursion, and every node pushed has already been
				// split, so its eight children exist when it is popped.
				Stack<OctreeNode> stack = new Stack<>();
				OctreeNode cur_OctreeNode = null;
				stack.push(this);
				// 使用栈来模拟递归
				while (!stack.isEmpty())
				{
					cur_OctreeNode = stack.pop();
					if (cur_OctreeNode.GetBoxBounds().CheckBoundsOverlap(cur_AABB))
					{
						// 检测当前节点是否包含无其子节点 包含则分割节点
						if (cur_OctreeNode.CheckShouldSplitOctreeNode() == true)
						{
							cur_OctreeNode.SplitOctreeNode();
						}
						// 遍历所有子节点
						for (int i = 0; i < m_MaxChildCount; i++)
						{
							OctreeNode cur_ChildNode = cur_OctreeNode.m_ChildArray[i];
							if (cur_ChildNode.GetBoxBounds().CheckBoundsOverlap(cur_AABB))
							{
								// 检查是否为最小八叉树节点
								if (cur_ChildNode.CheckMinOctreeNode() == true)
								{
									// 绑定数据
									in_EntityData.BindMinOctreeNodeData(cur_Entity, cur_ChildNode);
									// 添加数据
									boolean bSuc = cur_ChildNode.GetEntityDataList().addIfAbsent(in_EntityData);
									// The count rises only for a new entry, so inserting the same
									// data into a leaf again does not raise it.
									if (bSuc)
									{
										cur_ChildNode.m_EntityDataCount++;
									}
								} else
								{
									if (cur_ChildNode.CheckShouldSplitOctreeNode() == true)
									{
										cur_ChildNode.SplitOctreeNode();
									}
									// An entity that overlaps several children goes down each of
									// those branches, so it can sit in many leaves at once.
									stack.push(cur_ChildNode);
								}
							}
						}
					}
				}
				if (in_EntityData.CheckEmpty())
				{
					//当这个实体数据已经无任何数据是 负责这个实体数据的是资源回收
					return false;
				}
				return true;
			}
		}
		// Reached when the entity is null, m_6084_() is false, or its AABB misses the root's
		// bounds.
		return false;
	}

	/**
	 * Returns false for a null entity, and also when m_6084_() is true and the entity's AABB still
	 * overlaps this node's box. It returns true when the box no longer overlaps or m_6084_() is
	 * false.
	 */
	public synchronized boolean CheckUpdate(Entity in_Entity)
	{
		if (in_Entity == null)
		{
			return false;
		}
		if (in_Entity.m_6084_())
		{
			AABB cur_AABB = in_Entity.m_20191_();
			if (m_BoxBounds.CheckBoundsOverlap(cur_AABB))
			{
				return false;
			}
			return true;
		}
		return true;
	}

	public boolean CheckRootNodeNeedRestore()
	{
		// Reads the root's counter, so m_Root must have been set by ReBuildOctreeNode; Restore
		// sets it to null.
		return m_Root.m_RootNodeEntityCount <= 0;
	}

	public CopyOnWriteArrayList<EntityData> GetEntityDataList()
	{
		// Returns the live list, not a copy; ChunkOctreeInsertEntity adds to a leaf's list through
		// it.
		return m_EntityDataList;
	}

	public int GetEntityDataCount()
	{
		return m_EntityDataCount;
	}

	public OctreeNode[] GetChildArray()
	{
		return m_ChildArray;
	}

	public boolean CheckRootOctreeNode()
	{
		return this == m_Root;
	}

	public OctreeNode GetRootOctreeNode()
	{
		return m_Root;
	}

	public void UpdateRootNodeAllEntity()
	{
		if (this != m_Root)
		{
			return;
		}
		// The root's own list is rebuilt aside as the union of all leaf lists, then published in
		// one step, so a reader sees the old list or the new one, never a half-built one;
		// addIfAbsent keeps an entity found in several leaves only once.
		CopyOnWriteArrayList<EntityData> union = new CopyOnWriteArrayList<EntityData>();
		// Only leaves registered in m_RootAllMinChildList are read, and in this class insertion
		// fills only leaf lists.
		int all_min_child_count = m_RootAllMinChildList.size();
		for (int i = 0; i < all_min_child_count; i++)
		{
			OctreeNode cur_node = m_RootAllMinChildList.get(i);
			if (cur_node != null)
			{
				for (EntityData ent_data : cur_node.m_EntityDataList)
				{
					union.addIfAbsent(ent_data);
				}
			}
		}
		// Because the field is volatile, this single write publishes the finished union to readers
		// on other threads.
		m_EntityDataList = union;
	}
}
