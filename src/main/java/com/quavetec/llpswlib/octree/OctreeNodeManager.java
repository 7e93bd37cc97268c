/*
 * Keeps one octree root per chunk and a pooled tracking record per entity, refreshed by a single
 * daemon thread every 200 ms. Forge callbacks only queue joining and leaving entities, and other
 * code queues chunk events. UpdateGlobalData drains these queues under the class lock: it drops or
 * refreshes chunk roots, removes and inserts entities, reinserts moved ones, then hands each chunk
 * event to the responding entities in the chunks it covers. OnServerStarting starts the thread,
 * and OnServerStopping stops it and returns every record to its pool.
 */
package com.quavetec.llpswlib.octree;

import com.quavetec.llpswlib.animation.data.Vector3f;
import com.quavetec.llpswlib.poolobject.ObjectPoolStructure;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "llpswlib", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class OctreeNodeManager {
    /**
     * Supplies chunk roots through CreateOctreeNode. UnLoadGlobalData un-initializes this pool,
     * and the Create methods initialize it again on the next use after a restart.
     */
    protected static ObjectPoolStructure<OctreeNode> m_OctreeNodePoolStructure = new ObjectPoolStructure<>(300, OctreeNode::new);

    protected static ObjectPoolStructure<EntityData> m_EntityDataStructure = new ObjectPoolStructure<>(100, EntityData::new);

    protected static ObjectPoolStructure<ChunkEvent> m_ChunkEventStructure = new ObjectPoolStructure<>(100, ChunkEvent::new);

    /**
     * Each thread gets its own scratch list. The tick thread uses the entity-data list and the
     * chunk-position list inside UpdateGlobalEntityData and UpdateGlobalChunkData, which clear
     * them before returning.
     */
    protected final static ThreadLocal<ArrayList<EntityData>> m_TempEntityDataList = ThreadLocal.withInitial(ArrayList::new);
    protected final static ThreadLocal<ArrayList<ChunkPos>> m_TempChunkPosList = ThreadLocal.withInitial(ArrayList::new);
    protected final static ThreadLocal<ArrayList<Entity>> m_TempEntityList = ThreadLocal.withInitial(ArrayList::new);

    /**
     * Entries are added only by UpdateJoinEntityData and dropped by UpdateRemoveEntityData or at
     * server stop. GetEntityDataByEntity reads it without the class lock, so it may run while the
     * tick thread writes.
     */
    protected static ConcurrentHashMap<Entity, EntityData> m_GlobalEntityDataMap = new ConcurrentHashMap<>();
    /**
     * Holds one root per chunk position, created on demand by CreateChunkOctreeNodeData. An entry
     * is dropped once its root reports CheckRootNodeNeedRestore.
     */
    protected static ConcurrentHashMap<ChunkPos, OctreeNode> m_GlobalChunkOctreeNodeMap = new ConcurrentHashMap<>();

    /**
     * These queues are filled by event handlers on server threads and drained on the tick thread.
     * addIfAbsent keeps any one entity or event queued at most once.
     */
    protected static CopyOnWriteArrayList<Entity> m_RemoveEntityList = new CopyOnWriteArrayList<>();
    protected static CopyOnWriteArrayList<Entity> m_JoinEntityList = new CopyOnWriteArrayList<>();
    protected static CopyOnWriteArrayList<ChunkEvent> m_GlobalChunkEventList = new CopyOnWriteArrayList<>();

    protected static final int UPDATE_INTERVAL = 20;
    protected static final int UPDATE_CHUNK_DATA_INTERVAL = 200;

    /**
     * Initializes the pool on first use, or after a stop un-initialized it, and then takes an
     * instance. CreateOctreeNode and CreateChunkEventNode follow the same pattern.
     */
    public static EntityData CreateEntityDataNode() {
        if (m_EntityDataStructure.CheckInitialize()) {
            return m_EntityDataStructure.GetInstance();
        }

        m_EntityDataStructure.Initialize();
        return m_EntityDataStructure.GetInstance();
    }

    /**
     * Callers here first clear the record's octree links and unmap it, so nothing still points at
     * it once the pool hands it out again.
     */
    public static void RestoreEntityDataNode(EntityData node) {
        m_EntityDataStructure.Released(node);
    }

    public static OctreeNode CreateOctreeNode() {
        if (m_OctreeNodePoolStructure.CheckInitialize()) {
            return m_OctreeNodePoolStructure.GetInstance();
        }

        m_OctreeNodePoolStructure.Initialize();
        return m_OctreeNodePoolStructure.GetInstance();
    }

    public static void RestoreOctreeNode(OctreeNode node) {
        m_OctreeNodePoolStructure.Released(node);
    }

    /**
     * Returns null for an entity that no join tick has accepted yet, or one that a removal has
     * already processed.
     */
    public static EntityData GetEntityDataByEntity(Entity entity) {
        return m_GlobalEntityDataMap.get(entity);
    }

    public static void RestoreChunkEventNode(ChunkEvent node) {
        m_ChunkEventStructure.Released(node);
    }

    public static ChunkEvent CreateChunkEventNode() {
        if (m_ChunkEventStructure.CheckInitialize()) {
            return m_ChunkEventStructure.GetInstance();
        }

        m_ChunkEventStructure.Initialize();
        return m_ChunkEventStructure.GetInstance();
    }

    /**
     * Order matters. Roots flagged by CheckRootNodeNeedRestore are released before any entity is
     * inserted. Removals run before joins, so an entity that left and rejoined within one period
     * ends up tracked. Chunk events run last, so they see current chunk contents. The five steps
     * run as one under the manager's lock, so a server stop never lands between them.
     */
    public synchronized static void UpdateGlobalData() {
        // 1. 更新所有区块数据
        UpdateGlobalChunkData();
        // 2. 更新所有需要移除的实体
        UpdateRemoveEntityData();
        // 3. 更新需要插入的实体
        UpdateJoinEntityData();
        // 4. 更新已经存在的实体
        UpdateGlobalEntityData();
        // 5. 处理所有的区块事件
        UpdateGlobalChunkEvent();
    }

    /**
     * Refreshes every record whose CheckNeedUpdate is true, then reinserts each one that is still
     * live into the first root that accepts it.
     */
    private synchronized static void UpdateGlobalEntityData() {
        ArrayList<EntityData> updateEntityDataList = m_TempEntityDataList.get();

        m_GlobalEntityDataMap.forEach((key, value) -> {
            if (value.CheckNeedUpdate()) {
                value.UpdateOctreeNodes();
                updateEntityDataList.add(value);
            }
        });

        final int count = updateEntityDataList.size();

        for (int index = 0; index < count; ++index) {
            final EntityData entityData = updateEntityDataList.get(index);

            Entity entity = entityData.GetEntity();

            // 在这里进行双重检测
            if (!entity.m_6084_()) {
                continue;
            }

            // If the entity's chunk changed or was never recorded, a root must exist for its new
            // chunk so that the insert loop below has one that can accept it.
            if (entityData.GetEntityChunkPos() == null || !entity.m_146902_().equals(entityData.GetEntityChunkPos())) {
                ChunkPos chunkPos = entity.m_146902_();
                OctreeNode root = m_GlobalChunkOctreeNodeMap.get(chunkPos);
                if (root == null) {
                    root = CreateChunkOctreeNodeData(chunkPos, entity.m_9236_());
                }
            }

            // Roots are tried in map iteration order, and the first one that accepts gets bound.
            // If none accepts, the entity is left unbound this tick.
            for (OctreeNode chunkOctreeNode : m_GlobalChunkOctreeNodeMap.values()) {
                boolean success = chunkOctreeNode.ChunkOctreeInsertEntity(entityData);
                if (success) {
                    entityData.BindRootNode(chunkOctreeNode);
                    break;
                }
            }
        }

        updateEntityDataList.clear();
        m_TempEntityDataList.set(updateEntityDataList);
    }

    /**
     * Builds a root box covering one chunk over the full level height. For example, if maxX is 47
     * and minX is 32, the box runs from 32 to 48.
     */
    private static OctreeNode CreateChunkOctreeNodeData(ChunkPos chunkPos, Level world) {
        int minX = chunkPos.m_45604_();
        int minZ = chunkPos.m_45605_();
        int maxX = chunkPos.m_45608_();
        int maxZ = chunkPos.m_45609_();
        int minY = world.m_141937_();
        // The root spans the chunk's columns and the level's height: maxX, maxY and maxZ are the
        // last blocks, and the box reaches their far faces.
        int maxY = world.m_151558_() - 1;

        Vector3f min = new Vector3f(minX, minY, minZ);
        Vector3f max = new Vector3f(maxX + 1, maxY + 1, maxZ + 1);
        OctreeNode chunkOctreeNode = CreateOctreeNode();
        chunkOctreeNode.ReBuildOctreeNode(min, max, 1, null, null, chunkPos);

        m_GlobalChunkOctreeNodeMap.putIfAbsent(chunkPos, chunkOctreeNode);

        return chunkOctreeNode;
    }

    /**
     * 安全地将需要移除八叉树节点的实体插入到临时列表中
     * @param entity
     */
    public synchronized static void SafeInsertIntoRemoveEntityDataList(Entity entity) {
        // Holding the class lock, this waits for any running UpdateGlobalData to finish. The
        // entity is then removed in step 2 of the next tick.
        m_RemoveEntityList.addIfAbsent(entity);
    }

    /**
     * Each event gets its chunk positions from CalculateChunkPosIterable and visits the entity
     * records in each chunk root's list. Execute runs on every entity that implements
     * IChunkEventResponder where both checks pass. The event then goes back to its pool, so the
     * code that pushed it should not keep using it.
     */
    private synchronized static void UpdateGlobalChunkEvent() {
        // The loop walks the queue as it stood when the drain began. Each event is taken off the
        // queue before it is handled, so one pushed meanwhile waits for the next tick, and one
        // popped meanwhile is skipped.
        for (final ChunkEvent chunkEvent : m_GlobalChunkEventList) {
            if (!m_GlobalChunkEventList.remove(chunkEvent)) {
                continue;
            }

            // 进行检测
            if (chunkEvent == null || chunkEvent.CheckNull()) {
                RestoreChunkEventNode(chunkEvent);
                continue;
            }

            Iterable<ChunkPos> iterable = chunkEvent.CalculateChunkPosIterable();

            if (iterable == null) {
                RestoreChunkEventNode(chunkEvent);
                continue;
            }

            for (ChunkPos chunkPos : iterable) {
                final OctreeNode chunkNode = m_GlobalChunkOctreeNodeMap.get(chunkPos);

                if (chunkNode == null || chunkNode.m_EntityDataList == null) {
                    continue;
                }

                // The size is read once, so a record appended during Execute is not visited in
                // this pass.
                final int count = chunkNode.m_EntityDataList.size();

                if (count <= 0) {
                    continue;
                }

                for (int index = 0; index < count; ++index) {
                    final EntityData entityData = chunkNode.m_EntityDataList.get(index);

                    if (entityData == null) {
                        continue;
                    }

                    final Entity entity = entityData.GetEntity();

                    if (entity == null || !(entity instanceof IChunkEventResponder responder)) {
                        continue;
                    }

                    // Both sides must agree. The responder's filter on the event is checked first,
                    // then the event's filter on the entity.
                    if (!responder.CheckConditions(chunkEvent)){
                        continue;
                    }

                    if (!chunkEvent.CheckConditions(entity)) {
                        continue;
                    }

                    responder.Execute(chunkEvent);
                }
            }

            RestoreChunkEventNode(chunkEvent);
        }
    }

    /**
     * The count is fixed at entry, so only entities queued before this step began are handled this
     * tick.
     */
    private synchronized static void UpdateJoinEntityData() {
        int maxCount = m_JoinEntityList.size();

        for (int index = 0; index < maxCount; ++index) {
            // Taken off the head of the queue as it is handled, so an entity queued meanwhile
            // waits for the next tick.
            Entity entity = m_JoinEntityList.remove(0);
            ChunkPos chunkPos = entity.m_146902_();
            OctreeNode root = m_GlobalChunkOctreeNodeMap.get(chunkPos);

            // The root is created before the liveness check, so a dead entity still leaves a root
            // for its chunk until CheckRootNodeNeedRestore drops it.
            if (root == null) {
                root = CreateChunkOctreeNodeData(chunkPos, entity.m_9236_());
            }

            if (!entity.m_6084_()) {
                continue;
            }

            EntityData entityData = CreateEntityDataNode();
            entityData.BindEntity(entity);
            boolean success = false;

            for (OctreeNode chunkOctreeNode : m_GlobalChunkOctreeNodeMap.values()) {
                success = chunkOctreeNode.ChunkOctreeInsertEntity(entityData);
                if (success) {
                    entityData.BindRootNode(chunkOctreeNode);
                    m_GlobalEntityDataMap.putIfAbsent(entity, entityData);
                    break;
                }
            }

            // When no root accepts the entity, the record returns to the pool. The entity has
            // already left the queue, so it is not retried.
            if (!success) {
                RestoreEntityDataNode(entityData);
            }
        }
    }

    /**
     * Entities without a record, for example ones no root accepted, are simply dropped from the
     * queue.
     */
    private synchronized static void UpdateRemoveEntityData() {
        int maxCount = m_RemoveEntityList.size();

        for (int index = 0; index < maxCount; ++index) {
            // Taken off the head of the queue as it is handled, so an entity queued meanwhile
            // waits for the next tick.
            Entity entity = m_RemoveEntityList.remove(0);
            EntityData entityData = m_GlobalEntityDataMap.get(entity);
            if (entityData != null) {
                // Links are cleared before the record is unmapped and pooled, so the octree keeps
                // no reference to a recycled record.
                entityData.ClearOctreeNodes();
                m_GlobalEntityDataMap.remove(entity);
                RestoreEntityDataNode(entityData);
            }
        }
    }

    /**
     * Records and roots return to their pools before the pools are un-initialized. Queued chunk
     * events are cleared without going back to their pool.
     */
    private synchronized static void UnLoadGlobalData() {
        // 移除所有的数据
        m_RemoveEntityList.clear();
        m_JoinEntityList.clear();

        for (EntityData entityData : m_GlobalEntityDataMap.values()) {
            RestoreEntityDataNode(entityData);
        }

        m_GlobalEntityDataMap.clear();

        for (OctreeNode octreeNode : m_GlobalChunkOctreeNodeMap.values()) {
            RestoreOctreeNode(octreeNode);
        }

        m_GlobalChunkOctreeNodeMap.clear();

        SearchHelper.UnInitializeBoxBoundsPoolStructure();
        m_OctreeNodePoolStructure.UnInitialize();
        m_EntityDataStructure.UnInitialize();

        m_ChunkEventStructure.UnInitialize();
        m_GlobalChunkEventList.clear();
    }

    /**
     * Runs in two passes. The first scans every root, collecting flagged positions and refreshing
     * the rest. Restores happen only after the scan, so with three roots of which one is flagged,
     * two are refreshed and one is restored and unmapped.
     */
    private synchronized static void UpdateGlobalChunkData() {
        ArrayList<ChunkPos> removeList = m_TempChunkPosList.get();
        for (Map.Entry<ChunkPos, OctreeNode> entry : m_GlobalChunkOctreeNodeMap.entrySet()) {
            OctreeNode octreeNode = entry.getValue();
            if (octreeNode.CheckRootNodeNeedRestore()) {
                removeList.add(entry.getKey());
            } else {
                octreeNode.UpdateRootNodeAllEntity();
            }
        }

        final int count = removeList.size();

        for (int index = 0; index < count; ++index) {
            ChunkPos chunkPos = removeList.get(index);
            OctreeNode octreeNode = m_GlobalChunkOctreeNodeMap.get(chunkPos);
            RestoreOctreeNode(octreeNode);
            m_GlobalChunkOctreeNodeMap.remove(chunkPos);
        }

        removeList.clear();
        m_TempChunkPosList.set(removeList);
    }

    @SubscribeEvent
    public static void OnEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only levels whose m_5776_ is false are tracked. The entity is queued here and handled on
        // the tick thread.
        if (!event.getLevel().m_5776_()) {
            m_JoinEntityList.addIfAbsent(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void OnEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (!event.getLevel().m_5776_()) {
            m_RemoveEntityList.addIfAbsent(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void OnServerStopping(ServerStoppingEvent event) {
        // The tick stops before its data is dropped, so no tick runs on the emptied data.
        StopAsyncTask();
        // This method and UpdateGlobalData both take the class lock, so a tick already in progress
        // finishes before the data is dropped.
        UnLoadGlobalData();
        // From here on, any RunTickAsync that still starts returns at once.
        m_MinecraftServer = null;
    }

    @SubscribeEvent
    public static void OnServerStarting(ServerStartingEvent event) {
        // The server is set before scheduling so that the first run, which has no delay, does not
        // return early.
        m_MinecraftServer = event.getServer();
        StartAsyncTask();
    }

    /**
     * Returns the calling thread's list, the same instance each time until a Restore call replaces
     * it.
     */
    public static ArrayList<Entity> GetObjectPoolEntityList() {
        return m_TempEntityList.get();
    }

    /**
     * Clears the list and makes it the thread's list. Null is ignored, and the current list stays
     * in place.
     */
    public static void RestoreObjectPoolEntityList(ArrayList<Entity> list) {
        if (list == null) {
            return;
        }

        list.clear();
        m_TempEntityList.set(list);
    }

    public static ArrayList<ChunkPos> GetObjectPoolChunkPosList() {
        return m_TempChunkPosList.get();
    }

    public static void RestoreObjectPoolChunkPosList(ArrayList<ChunkPos> list) {
        if (list == null) {
            return;
        }

        list.clear();
        m_TempChunkPosList.set(list);
    }

    /**
     * 将一个区块事件加入全局区块事件列表
     * @param chunkEvent
     */
    public static void PushChunkEvent(ChunkEvent chunkEvent) {
        // The event is handled in step 5 of a later tick. Pushing the same instance twice queues
        // it only once.
        m_GlobalChunkEventList.addIfAbsent(chunkEvent);
    }

    /**
     * 将一个区块事件从全局区块事件列表中移除
     * @param chunkEvent
     */
    public static void PopChunkEvent(ChunkEvent chunkEvent) {
        // An event popped before the drain reaches it is skipped and not returned to the pool.
        m_GlobalChunkEventList.remove(chunkEvent);
    }

    public static ArrayList<EntityData> GetObjectPoolEntityDataList() {
        return m_TempEntityDataList.get();
    }

    public static void RestoreObjectPoolEntityDataList(ArrayList<EntityData> list) {
        if (list == null) {
            return;
        }
        list.clear();
        m_TempEntityDataList.set(list);
    }

    private static final int TICKS_PER_SECOND = 5;
    /**
     * 1000 / 5 gives a period of 200 ms.
     */
    private static final long PERIOD_MS = 1000L / TICKS_PER_SECOND;
    private static ScheduledExecutorService scheduler;
    private static boolean m_Running = false;

    private static MinecraftServer m_MinecraftServer = null;

    /**
     * Called by the scheduler. It does nothing while no server is set.
     */
    public static void RunTickAsync() {
        if (m_MinecraftServer == null) {
            return;
        }

        // 更新. A tick that throws is reported and the next one still runs, since the executor
        // cancels every later run of a task that throws.
        try {
            UpdateGlobalData();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single thread is a daemon, so it does not keep the JVM alive. Because fixed-rate runs on
     * one thread never overlap, a slow tick delays the next one.
     */
    public synchronized static void StartAsyncTask() {
        if (m_Running) {
            return;
        }

        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "OctreeNodeManagerAsyncTickThread");
            t.setDaemon(true);
            return t;
        });

        scheduler.scheduleAtFixedRate(OctreeNodeManager::RunTickAsync, 0, PERIOD_MS, TimeUnit.MILLISECONDS);

        m_Running = true;
    }

    public synchronized static void StopAsyncTask() {
        if (!m_Running) {
            return;
        }

        // Cancels later runs and interrupts the current one without waiting for it. The next start
        // creates a new executor.
        scheduler.shutdownNow();
        m_Running = false;
    }

    /**
     * Reports whether the tick thread was started, not whether the pools are initialized.
     */
    public static boolean CheckInitialize() {
        return m_Running;
    }
}
