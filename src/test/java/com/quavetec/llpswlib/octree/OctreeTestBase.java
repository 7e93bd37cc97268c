package com.quavetec.llpswlib.octree;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * Starts the server for each test, as Forge would fire its events, and stops it after.
 */
abstract class OctreeTestBase
{
    static final MinecraftServer server = new MinecraftServer();

    static LivingEntity Mob(Level level, double x, double y, double z)
    {
        return new LivingEntity(level, x, y, z, 0.6f, 1.8f);
    }

    /** Fires the join events, then runs the tick twice (placing, then rebuilding the chunk lists). */
    static void Join(Level level, Entity... entities)
    {
        for (Entity entity : entities)
        {
            OctreeNodeManager.OnEntityJoinLevel(new EntityJoinLevelEvent(entity, level));
        }
        Tick();
    }

    static void Tick()
    {
        OctreeNodeManager.UpdateGlobalData();
        OctreeNodeManager.UpdateGlobalData();
    }

    /** Holds the manager's lock, so the scheduled tick cannot interleave with a test's checks. */
    static void Locked(Runnable body)
    {
        synchronized (OctreeNodeManager.class)
        {
            body.run();
        }
    }

    /** The pooled list a search returns, copied, and the list handed back. */
    static List<Entity> Copy(ArrayList<Entity> pooled)
    {
        List<Entity> result = new ArrayList<>(pooled);
        OctreeNodeManager.RestoreObjectPoolEntityList(pooled);
        return result;
    }

    @BeforeEach
    void StartServer()
    {
        OctreeNodeManager.OnServerStarting(new ServerStartingEvent(server));
    }

    @AfterEach
    void StopServer()
    {
        OctreeNodeManager.OnServerStopping(new ServerStoppingEvent(server));
    }
}
