package com.quavetec.llpswlib.octree;

import com.quavetec.llpswlib.animation.data.Vector3f;
import com.quavetec.llpswlib.poolobject.ObjectPoolStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * SearchHelper
 * 实体选取辅助工具类。
 * <p>
 * 核心功能:
 * 1.提供区域实体搜索能力，
 * 支持
 * 前方搜索，
 * 全方向周围搜索，
 * 上方、下方搜索等多种业务范围。
 * 2. 提供区块范围搜索能力，
 * 支持
 * 区块半径选取。
 * 3. 底层基于octree，提供空间实体定位与查询能力。
 */
public class SearchHelper
{
    //BoxBounds的pool容器
    protected static ObjectPoolStructure<BoxBounds> m_BoxBoundsPoolStructure = new ObjectPoolStructure<>(40, () ->
    {
        // Pooled nodes start with null bounds. ResetBoxBounds must run before one is used, which
        // GetAroundSearchBounds does for the four known directions.
        return new BoxBounds(null, null);    //目标对象
    });

    //************************************************************************************************
    public static BoxBounds CreateBoxBoundsNode(){
        // 容器已初始化则直接取实例
        if(m_BoxBoundsPoolStructure.CheckInitialize() == true){
            return m_BoxBoundsPoolStructure.GetInstance();
        }
        // The pool is initialized lazily on the first request, so the first call pays the setup
        // cost.
        m_BoxBoundsPoolStructure.Initialize();

        // 返回一个初始对象
        return m_BoxBoundsPoolStructure.GetInstance();
    }

    /**
     * The node must not be used after this call, because the pool may hand it out again.
     */
    public static void RestoreBoxBoundsNode(BoxBounds node){
        // 释放node
        m_BoxBoundsPoolStructure.Released(node);
    }

    /**
     * 反初始化m_BoxBoundsPoolStructure容器
     */
    public static void UnInitializeBoxBoundsPoolStructure(){
        // Nodes still held by callers after this call are no longer tracked by the pool.
        m_BoxBoundsPoolStructure.UnInitialize();
    }


    //*****************************************************************************************************************
    /**
     * 查找某个bounds包含的所有实体。
     * 主要查找当前叶节点,再查找同级的叶子节点。
     * 数据表结构:
     * parentNode
     * |- childnode1 - entityData1;  ... ...
     * |- childnode2 - entityData1;  ... ...
     * |- childnode3 - entityData1;  ... ...
     * |- childnode4 - entityData1; entityData2; entityData3; entityData4...
     * 如果是childnode4的叶子,则找到childnode1,2,3,4这几处的实体列表。
     * 如果notSearchAround为true,则只查找本区域的Entity,不去找附近的其他区域的Entity。
     *
     * @param leafOctreeNode
     * @param searchBounds
     * @param resultList
     * @param notSearchAround
     */
    public static void SearchEntitiesAroundOctreeNode(OctreeNode leafOctreeNode, BoxBounds searchBounds, ArrayList<Entity> resultList, boolean notSearchAround)
    {
        // Only nodes that pass CheckMinOctreeNode are searched. For any other node this method
        // adds nothing.
        if (leafOctreeNode.CheckMinOctreeNode() == true)
        {
            // 是个叶子节点
            OctreeNode parent = leafOctreeNode.GetParent();
            // With no parent, or when notSearchAround is set, only this node's own list is
            // scanned. Otherwise the scan covers every child of the parent, and that includes this
            // node.
            if (parent == null || notSearchAround == true)
            {
                CopyOnWriteArrayList<EntityData> entityDataCopyOnWriteArrayList = leafOctreeNode.GetEntityDataList();
                // The loop bound comes from GetEntityDataCount(), not from the list itself, so
                // indexing is only valid while the two agree.
                int count = leafOctreeNode.GetEntityDataCount();
                for (int index = 0; index < count; index++)
                {
                    EntityData entityData = entityDataCopyOnWriteArrayList.get(index);

                    // AABB
                    Entity entity = entityData.GetEntity();
                    // contains() keeps resultList free of duplicates when one entity is listed in
                    // several sibling nodes. resultList is not cleared first, so entities already
                    // in it are skipped too.
                    if (searchBounds.CheckBoundsOverlap(entityData.GetEntityAABBBounds()) == false || resultList.contains(entity)) continue;

                    resultList.add(entity);
                }
            }
            else
            {
                OctreeNode[] childArray = parent.GetChildArray();
                int count = childArray.length;
                for (int index = 0; index < count; index++)
                {
                    OctreeNode child = childArray[index];

                    CopyOnWriteArrayList<EntityData> entityDataCopyOnWriteArrayList = child.GetEntityDataList();
                    int count1 = child.GetEntityDataCount();
                    for (int index1 = 0; index1 < count1; index1++)
                    {
                        EntityData entityData = entityDataCopyOnWriteArrayList.get(index1);

                        // AABB
                        Entity entity = entityData.GetEntity();
                        if (searchBounds.CheckBoundsOverlap(entityData.GetEntityAABBBounds()) == false || resultList.contains(entity)) continue;

                        resultList.add(entity);
                    }
                }
            }
        }
    }

    /**
     * 查找某个实体附近某个bounds的所有实体。
     *
     * @param selfEntity
     * @param searchBounds
     * @param callback
     * @param conditions
     */
    private static void SearchEntities(Entity selfEntity, BoxBounds searchBounds, IEntityCallback callback, IEntityConditions conditions)
    {
        // 查找这个实体的EntityData
        EntityData entityData = OctreeNodeManager.GetEntityDataByEntity(selfEntity);
        if (entityData == null || entityData.GetOctreeNodesCount() <= 0) return;

        // The list is borrowed from the OctreeNodeManager pool. It is returned to the pool at the
        // end of this method, so callback must not keep a reference to it.
        ArrayList<Entity> resultList = OctreeNodeManager.GetObjectPoolEntityList();
        // Only the first octree node recorded for the entity is used as the search start.
        SearchEntitiesAroundOctreeNode(entityData.GetOctreeNodes().get(0), searchBounds, resultList, false);

        //****************************************************************
        // 排除
        resultList.removeIf(entity ->
        {
            // Dropped here are entities that fail m_6084_ and entities the conditions reject. The
            // octree pass above only tested overlap with searchBounds.
            return entity.m_6084_() == false || conditions.Execute(entity) == false;
        });

        // The callback runs after filtering is complete, so it sees the final, already-filtered
        // list.
        for (Entity entity : resultList)
        {
            callback.Execute(entity);
        }

        //还原到容器中
        OctreeNodeManager.RestoreObjectPoolEntityList(resultList);
    }

    /**
     * @param selfEntity
     * @param searchBounds
     * @param conditions
     * @return
     */
    private static ArrayList<Entity> SearchEntities(Entity selfEntity, BoxBounds searchBounds, IEntityConditions conditions)
    {
        // 查找这个实体的EntityData
        EntityData entityData = OctreeNodeManager.GetEntityDataByEntity(selfEntity);
        // Returns null both for an unknown entity and for one with no octree nodes, so callers
        // cannot tell these apart from an empty result.
        if (entityData == null || entityData.GetOctreeNodesCount() <= 0) return null;

        //*****************************************************************************
        ArrayList<Entity> resultList = OctreeNodeManager.GetObjectPoolEntityList();
        // The list is borrowed from the same pool but is not returned here. Ownership passes to
        // whoever receives it.
        SearchEntitiesAroundOctreeNode(entityData.GetOctreeNodes().get(0), searchBounds, resultList, false);

        // 排除
        resultList.removeIf(entity ->
        {
            return entity.m_6084_() == false || conditions.Execute(entity) == false;
        });

        return resultList;
    }

    /**
     * AABB相交
     *
     * @param one
     * @param two
     * @return
     */
    public static boolean AABBIntersects(AABB one, AABB two)
    {
        // All comparisons are inclusive, so boxes that only share a face or an edge count as
        // intersecting.
        return one.f_82288_ <= two.f_82291_ && one.f_82291_ >= two.f_82288_ && one.f_82289_ <= two.f_82292_ && one.f_82292_ >= two.f_82289_ && one.f_82290_ <= two.f_82293_ && one.f_82293_ >= two.f_82290_;
    }

    /**
     * 获取整个周围的bounds
     *
     * @param dir
     * @param aabb
     * @param directionEnum
     * @return
     */
    public static BoxBounds GetAroundSearchBounds(Vec3 dir, AABB aabb, SearchDirectionEnum directionEnum)
    {
        // The returned node is pooled. Every caller must hand it back through RestoreBoxBoundsNode
        // once the search is done.
        BoxBounds boxBounds = CreateBoxBoundsNode();

        if (directionEnum == SearchDirectionEnum.Around_Below)
        {
            // This is a 0.5-high band around the bottom face, keeping the aabb's X and Z extent.
            // For example, if f_82289_ is 64.0, the band runs from 63.8 to 64.3.
            double searchMaxY = aabb.f_82289_ + 0.3; // aabb bottom+0.3m
            double searchMinY = searchMaxY - 0.5; // aabb bottom-0.2m

            Vector3f min = new Vector3f((float) aabb.f_82288_, (float) searchMinY, (float) aabb.f_82290_);
            Vector3f max = new Vector3f((float) aabb.f_82291_, (float) searchMaxY, (float) aabb.f_82293_);
            boxBounds.ResetBoxBounds(min, max);
        }
        else if (directionEnum == SearchDirectionEnum.Around_Above)
        {
            // This is the mirror band at the top. For example, if f_82292_ is 65.8, the band runs
            // from 65.5 to 66.0.
            double searchMinY = aabb.f_82292_ - 0.3; // aabb top-0.3m
            double searchMaxY = searchMinY + 0.5; // aabb top+0.2m

            Vector3f min = new Vector3f((float) aabb.f_82288_, (float) searchMinY, (float) aabb.f_82290_);
            Vector3f max = new Vector3f((float) aabb.f_82291_, (float) searchMaxY, (float) aabb.f_82293_);
            boxBounds.ResetBoxBounds(min, max);
        }
        else if (directionEnum == SearchDirectionEnum.Around)
        {
            // The box grows by 0.3 on every side. For example, a 0.6-wide box becomes 1.2 wide on
            // X and Z.
            double searchMinY = aabb.f_82289_ - 0.3; // aabb bottom-0.3y
            double searchMaxY = aabb.f_82292_ + 0.3; // aabb top+0.3y

            double searchMinX = aabb.f_82288_ - 0.3; // aabb min
            double searchMaxX = aabb.f_82291_ + 0.3; // aabb max X+0.3

            double searchMinZ = aabb.f_82290_ - 0.3; // aabb min Z-0.3
            double searchMaxZ = aabb.f_82293_ + 0.3; // aabb max Z+0.3

            Vector3f min = new Vector3f((float) searchMinX, (float) searchMinY, (float) searchMinZ);
            Vector3f max = new Vector3f((float) searchMaxX, (float) searchMaxY, (float) searchMaxZ);
            boxBounds.ResetBoxBounds(min, max);
        }
        else if (directionEnum == SearchDirectionEnum.Around_Forward)
        {
            // 将aabb沿dir方向平移,得到实体前方的searchBounds
            double length = dir.f_82479_ * dir.f_82479_ + dir.f_82480_ * dir.f_82480_ + dir.f_82481_ * dir.f_82481_;
            // Only the squared length is tested here, so dir is passed through m_82541_ only when
            // that exceeds 1.1. For example, (0,0,2) gives 4 and is passed through, while (0,0,1)
            // gives 1 and (0,0,0.5) gives 0.25 and are both kept as they are. The later
            // m_82490_(1.5) therefore works on whatever length survives this test.
            if (length > 1.1) dir = dir.m_82541_();

            // 前方需要查找的范围
            double rayLength = 1.5;
            dir = dir.m_82490_(rayLength);

            //******************************************************************************************
            // bounds
            double searchMinY = aabb.f_82289_ + dir.f_82480_; // aabb bottom_y>>bottom_y+rayLength*dir_y
            // The box is not widened here; all six faces move by the same dir offset, so the box
            // keeps the size of aabb. dir must be non-null for Around_Forward. The other
            // directions never read dir, which is why their callers pass null.
            double searchMaxY = aabb.f_82292_ + dir.f_82480_;

            double searchMinX = aabb.f_82288_ + dir.f_82479_;
            double searchMaxX = aabb.f_82291_ + dir.f_82479_;

            double searchMinZ = aabb.f_82290_ + dir.f_82481_;
            double searchMaxZ = aabb.f_82293_ + dir.f_82481_;

            Vector3f min = new Vector3f((float) searchMinX, (float) searchMinY, (float) searchMinZ);
            Vector3f max = new Vector3f((float) searchMaxX, (float) searchMaxY, (float) searchMaxZ);
            boxBounds.ResetBoxBounds(min, max);
        }
        return boxBounds;
    }

    /**
     * 获取周围的下方区域实体
     *
     * @param selfEntity
     * @param callback
     */
    public static void SearchAroundBelowEntities(Entity selfEntity, IEntityCallback callback)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return;

        //******************************************************
        // bounds
        BoxBounds searchBounds = GetAroundSearchBounds(null, selfEntity.m_20191_(), SearchDirectionEnum.Around_Below);

        // 查找
        SearchEntities(selfEntity, searchBounds, callback, entity ->
        {
            // 排除自身
            if (selfEntity.m_20148_().equals(entity.m_20148_()) == false)
            {
                AABB selfAABB = selfEntity.m_20191_();

                //----------
                AABB otherAABB = entity.m_20191_();

                // 必须更低且AABB相交
                if (selfEntity.m_20186_() > entity.m_20186_() && AABBIntersects(selfAABB, otherAABB))
                {
                    // The final test is against selfEntity's own AABB, not against searchBounds.
                    // searchBounds only narrows the candidates pulled from the octree.
                    return true;
                }
            }

            return false;
        });

        //还回栈
        RestoreBoxBoundsNode(searchBounds);
    }

    /**
     * 获取周围的下方区域实体
     *
     * @param selfEntity
     * @return
     */
    public static ArrayList<Entity> SearchAroundBelowEntities(Entity selfEntity)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return null;

        //******************************************************
        // bounds
        BoxBounds searchBounds = GetAroundSearchBounds(null, selfEntity.m_20191_(), SearchDirectionEnum.Around_Below);

        // 查找
        ArrayList<Entity> list = SearchEntities(selfEntity, searchBounds, entity ->
        {
            // 排除自身
            if (selfEntity.m_20148_().equals(entity.m_20148_()) == false)
            {
                AABB selfAABB = selfEntity.m_20191_();

                //------------------------------
                AABB otherAABB = entity.m_20191_();

                // 必须更低且AABB相交
                if (selfEntity.m_20186_() > entity.m_20186_() && AABBIntersects(selfAABB, otherAABB))
                {
                    return true;
                }
            }
            return false;
        });

        //还回栈
        RestoreBoxBoundsNode(searchBounds);

        return list;
    }

    /**
     * 获取周围的上方区域实体
     *
     * @param selfEntity
     * @param callback
     */
    public static void SearchAroundAboveEntities(Entity selfEntity, IEntityCallback callback)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return;

        //******************************************************
        // bounds
        BoxBounds searchBounds = GetAroundSearchBounds(null, selfEntity.m_20191_(), SearchDirectionEnum.Around_Above);

        // 查找
        SearchEntities(selfEntity, searchBounds, callback, entity ->
        {
            // 排除自身
            if (selfEntity.m_20148_().equals(entity.m_20148_()) == false)
            {
                AABB selfAABB = selfEntity.m_20191_();

                //------------------------------
                AABB otherAABB = entity.m_20191_();

                // 必须更高且AABB相交
                if (selfEntity.m_20186_() < entity.m_20186_() && AABBIntersects(selfAABB, otherAABB))
                {
                    return true;
                }
            }
            return false;
        });

        //还回栈
        RestoreBoxBoundsNode(searchBounds);
    }

    /**
     * 获取周围的上方区域实体
     *
     * @param selfEntity
     * @return
     */
    public static ArrayList<Entity> SearchAroundAboveEntities(Entity selfEntity)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return null;

        //******************************************************
        // bounds
        BoxBounds searchBounds = GetAroundSearchBounds(null, selfEntity.m_20191_(), SearchDirectionEnum.Around_Above);

        // 查找
        ArrayList<Entity> list = SearchEntities(selfEntity, searchBounds, entity ->
        {
            // 排除自身
            if (selfEntity.m_20148_().equals(entity.m_20148_()) == false)
            {
                AABB selfAABB = selfEntity.m_20191_();

                //-------------------------
                AABB otherAABB = entity.m_20191_();

                // 必须更高且AABB相交
                if (selfEntity.m_20186_() < entity.m_20186_() && AABBIntersects(selfAABB, otherAABB))
                {
                    return true;
                }
            }
            return false;
        });

        //还回栈
        RestoreBoxBoundsNode(searchBounds);

        return list;
    }

    /**
     * 获取周围的全方位实体
     *
     * @param selfEntity
     * @param callback
     */
    public static void SearchAroundEntities(Entity selfEntity, IEntityCallback callback)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return;

        //******************************************************
        // bounds
        BoxBounds searchBounds = GetAroundSearchBounds(null, selfEntity.m_20191_(), SearchDirectionEnum.Around);

        // 查找
        SearchEntities(selfEntity, searchBounds, callback, entity ->
        {
            // 排除自身
            if (selfEntity.m_20148_().equals(entity.m_20148_()) == false)
            {
                AABB selfAABB = selfEntity.m_20191_();

                //-------------------------------
                AABB otherAABB = entity.m_20191_();

                // "相交"
                if (AABBIntersects(selfAABB, otherAABB))
                {
                    return true;
                }
            }
            return false;
        });

        //还回栈
        RestoreBoxBoundsNode(searchBounds);
    }

    /**
     * 获取周围的全方位实体
     *
     * @param selfEntity
     * @return
     */
    public static ArrayList<Entity> SearchAroundEntities(Entity selfEntity)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return null;

        //******************************************************
        // bounds
        BoxBounds searchBounds = GetAroundSearchBounds(null, selfEntity.m_20191_(), SearchDirectionEnum.Around);

        // 查找
        ArrayList<Entity> list = SearchEntities(selfEntity, searchBounds, entity ->
        {
            // 排除自身
            if (selfEntity.m_20148_().equals(entity.m_20148_()) == false)
            {
                AABB selfAABB = selfEntity.m_20191_();

                //-------------------------------
                AABB otherAABB = entity.m_20191_();

                // "相交"
                if (AABBIntersects(selfAABB, otherAABB))
                {
                    return true;
                }
            }
            return false;
        });

        //还回栈
        RestoreBoxBoundsNode(searchBounds);

        return list;
    }

    /**
     * 获取周围的前方区域实体
     *
     * @param dir
     * @param selfEntity
     * @param callback
     * @param angle      点积阈值(夹角余弦)
     */
    public static void SearchAroundForwardEntities(Vec3 dir, Entity selfEntity, IEntityCallback callback, float angle)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return;

        //******************************************************
        // bounds
        BoxBounds searchBounds = GetAroundSearchBounds(dir, selfEntity.m_20191_(), SearchDirectionEnum.Around_Forward);

        // 查找
        SearchEntities(selfEntity, searchBounds, callback, entity ->
        {
            // 排除自身
            if (selfEntity.m_20148_().equals(entity.m_20148_()) == false)
            {
                // This uses the offset between the two m_20182_ values, so only the direction to
                // the other entity matters here, not the size of its AABB.
                Vec3 entityDir = entity.m_20182_().m_82546_(selfEntity.m_20182_());
                entityDir = entityDir.m_82541_();

                // 判段角度
                double value = entityDir.m_82526_(dir.m_82541_());
                // Per the parameter doc, angle is a cosine. A value of 0.5 keeps entities within
                // about 60 degrees of dir, and -1 keeps every candidate. The comparison uses the
                // caller's dir, not the copy scaled inside GetAroundSearchBounds.
                if (value >= angle)
                {
                    return true;
                }
            }
            return false;
        });

        //还回栈
        RestoreBoxBoundsNode(searchBounds);
    }

    /**
     * 获取周围的前方区域实体
     *
     * @param dir
     * @param selfEntity
     * @param angle      点积阈值(夹角余弦)
     * @return
     */
    public static ArrayList<Entity> SearchAroundForwardEntities(Vec3 dir, Entity selfEntity, float angle)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return null;

        //******************************************************
        // bounds
        BoxBounds searchBounds = GetAroundSearchBounds(dir, selfEntity.m_20191_(), SearchDirectionEnum.Around_Forward);

        // 查找
        ArrayList<Entity> list = SearchEntities(selfEntity, searchBounds, entity ->
        {
            // 排除自身
            if (selfEntity.m_20148_().equals(entity.m_20148_()) == false)
            {
                Vec3 entityDir = entity.m_20182_().m_82546_(selfEntity.m_20182_());
                entityDir = entityDir.m_82541_();

                // 判段角度
                double value = entityDir.m_82526_(dir.m_82541_());
                if (value >= angle)
                {
                    return true;
                }
            }
            return false;
        });

        //还回栈
        RestoreBoxBoundsNode(searchBounds);

        return list;
    }


    //***********************************************************************************************
    /**
     * 获取区域范围内的区块
     *
     * @param centerChunk
     * @param radiusBlocks 半径
     * @return
     */
    public static Iterable<ChunkPos> GetChunksInWorldRadius(ChunkPos centerChunk, double radiusBlocks)
    {
        // The result is a fresh list and is never null. It is empty only when the coordinate range
        // is empty.
        List<ChunkPos> result = new ArrayList<>();

        // 世界方块中心位置
        double centerX = centerChunk.m_151390_();
        double centerZ = centerChunk.m_151393_();

        // 方块范围
        int minX = (int) Math.floor(centerX - radiusBlocks);
        // Rounding outward with floor and ceil makes the bounding square of chunks cover the whole
        // circle.
        int maxX = (int) Math.ceil(centerX + radiusBlocks);
        int minZ = (int) Math.floor(centerZ - radiusBlocks);
        int maxZ = (int) Math.ceil(centerZ + radiusBlocks);

        // 转到区块
        int minChunkX = minX >> 4;
        // The arithmetic shift floors toward negative infinity, so negative block coordinates map
        // to the correct chunk. For example, -1 >> 4 gives -1, and -20 >> 4 gives -2.
        int maxChunkX = maxX >> 4;
        int minChunkZ = minZ >> 4;
        int maxChunkZ = maxZ >> 4;

        // 遍历
        for (int cx = minChunkX; cx <= maxChunkX; cx++)
        {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++)
            {
                // 判断遍历的区块在半径范围内，
                ChunkPos pos = new ChunkPos(cx, cz);

                double chunkCenterX = pos.m_151390_();
                double chunkCenterZ = pos.m_151393_();

                double dx = chunkCenterX - centerX;
                double dz = chunkCenterZ - centerZ;

                // 圆形范围
                if (dx * dx + dz * dz <= radiusBlocks * radiusBlocks)
                {
                    // A chunk is kept only when its center lies within the radius, so chunks that
                    // merely clip the circle's edge are left out. With radius 0, only centerChunk
                    // itself passes, because dx and dz are both 0.
                    result.add(pos);
                }
            }
        }

        return result;
    }

    /**
     * 获取半径内周围Entity实体。
     *
     * @param centerChunk
     * @param radiusBlocks
     * @param callback
     */
    public static void SearchRadiusAroundEntities(ChunkPos centerChunk, double radiusBlocks, IEntityCallback callback)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return;

        // 获取区域内区块
        Iterable<ChunkPos> chunkPosIterable = GetChunksInWorldRadius(centerChunk, radiusBlocks);
        if (chunkPosIterable == null) return;

        //----------------------------------------------------------------
        for (ChunkPos chunkPos : chunkPosIterable)
        {
            // Only the entity list stored directly on the chunk node is read. Chunks with no node
            // or no list are skipped.
            OctreeNode chunkNode = OctreeNodeManager.m_GlobalChunkOctreeNodeMap.get(chunkPos);
            if (chunkNode == null || chunkNode.m_EntityDataList == null) continue;

            // The for-each walks one snapshot of the list, so a rebuild by the tick meanwhile
            // neither shortens nor changes what this loop sees.
            //---------------------------------------------------------------
            for (EntityData entityData : chunkNode.m_EntityDataList)
            {
                if (entityData == null) continue;

                Entity entity = entityData.GetEntity();
                // Null entities and entities that fail m_6084_ are skipped. There is no duplicate
                // check here, unlike SearchEntitiesAroundOctreeNode.
                if (entity != null && entity.m_6084_() == true)
                {
                    callback.Execute(entity);
                }
            }
        }
    }

    /**
     * 获取半径内周围Entity实体。
     *
     * @param centerChunk
     * @param radiusBlocks
     * @return
     */
    public static ArrayList<Entity> SearchRadiusAroundEntities(ChunkPos centerChunk, double radiusBlocks)
    {
        // octree有效
        if (OctreeNodeManager.CheckInitialize() == false) return null;

        // 获取区域内区块
        Iterable<ChunkPos> chunkPosIterable = GetChunksInWorldRadius(centerChunk, radiusBlocks);
        if (chunkPosIterable == null) return null;

        //------------------------------------------------------------
        // 存储全部Entity的list
        ArrayList<Entity> resultList = OctreeNodeManager.GetObjectPoolEntityList();

        //----------------------------------------------------------------
        for (ChunkPos chunkPos : chunkPosIterable)
        {
            // The returned list comes from the OctreeNodeManager pool and is not restored here.
            // The caller owns it afterwards.
            OctreeNode chunkNode = OctreeNodeManager.m_GlobalChunkOctreeNodeMap.get(chunkPos);
            if (chunkNode == null || chunkNode.m_EntityDataList == null) continue;

            //---------------------------------------------------------------
            for (EntityData entityData : chunkNode.m_EntityDataList)
            {
                if (entityData == null) continue;

                Entity entity = entityData.GetEntity();
                if (entity != null && entity.m_6084_() == true)
                {
                    resultList.add(entity);
                }
            }
        }

        //-----------------------------------------------------------------
        return resultList;
    }
}
