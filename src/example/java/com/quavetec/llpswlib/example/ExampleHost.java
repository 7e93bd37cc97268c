package com.quavetec.llpswlib.example;

import com.quavetec.llpswlib.LLPSWLib;
import com.quavetec.llpswlib.octree.ChunkEvent;
import com.quavetec.llpswlib.octree.IChunkEventResponder;
import com.quavetec.llpswlib.octree.OctreeNodeManager;
import com.quavetec.llpswlib.octree.SearchHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays the host: Forge loads llpswlib, a server feeds its octree entities, and a calling mod
 * searches them. Every result printed is computed by llpswlib.
 */
public class ExampleHost
{
    static final Map<Entity, String> m_Names = new LinkedHashMap<>();
    static final List<String> m_Reached = new CopyOnWriteArrayList<>();

    /** An entity of a mod that uses the library: it answers chunk events of priority 1 or more. */
    static class Beacon extends LivingEntity implements IChunkEventResponder
    {
        Beacon(Level level, double x, double y, double z)
        {
            super(level, x, y, z, 0.6f, 1.8f);
        }

        public boolean CheckConditions(ChunkEvent refChunkEvent)
        {
            return refChunkEvent.GetPriority() >= 1;
        }

        public void Execute(ChunkEvent refChunkEvent)
        {
            m_Reached.add(m_Names.get(this));
        }
    }

    public static void main(String[] args) throws Exception
    {
        // As FML does: build the class annotated @Mod("llpswlib").
        Object mod = LLPSWLib.class.getDeclaredConstructor().newInstance();
        System.out.println("Forge built " + mod.getClass().getSimpleName() + " for mod " + LLPSWLib.class.getAnnotation(Mod.class).value());

        // As the server does: a level with entities in chunks (0,0) and (1,0).
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server);
        m_Names.put(new LivingEntity(level, 4.5, 64, 4.5, 0.6f, 1.8f), "zombie");
        LivingEntity skeleton = new LivingEntity(level, 5.0, 64, 4.8, 0.6f, 1.8f);
        m_Names.put(skeleton, "skeleton");
        m_Names.put(new Beacon(level, 10.5, 64, 8.5), "beacon");
        m_Names.put(new LivingEntity(level, 20.5, 64, 4.5, 0.6f, 1.8f), "cow");

        OctreeNodeManager.OnServerStarting(new ServerStartingEvent(server));
        for (Entity entity : m_Names.keySet())
        {
            OctreeNodeManager.OnEntityJoinLevel(new EntityJoinLevelEvent(entity, level));
        }
        WaitTicks();

        Entity zombie = m_Names.keySet().iterator().next();
        System.out.println("around the zombie: " + Names(SearchHelper.SearchAroundEntities(zombie)));
        System.out.println("within 16 blocks of chunk (0,0): " + Names(SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), 16)));

        ChunkEvent chunkEvent = OctreeNodeManager.CreateChunkEventNode();
        chunkEvent.ReBuild(new Vec3(8, 64, 8), 1, 6, level.m_6042_());
        OctreeNodeManager.PushChunkEvent(chunkEvent);
        WaitTicks();
        System.out.println("chunk event at (8, 64, 8), radius 6, reached: " + m_Reached);

        OctreeNodeManager.OnEntityLeaveLevel(new EntityLeaveLevelEvent(skeleton, level));
        WaitTicks();
        System.out.println("after the skeleton left, within 16 blocks of chunk (0,0): " + Names(SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), 16)));

        OctreeNodeManager.OnServerStopping(new ServerStoppingEvent(server));
        System.out.println("after the server stopped, octree tick running: " + OctreeNodeManager.CheckInitialize());
    }

    /** Long enough for the 200 ms octree tick to place joins and then rebuild the chunk lists. */
    static void WaitTicks() throws InterruptedException
    {
        Thread.sleep(600);
    }

    /** The names of a search's entities; the pooled list goes back to the library. */
    static List<String> Names(ArrayList<Entity> entities)
    {
        List<String> names = new ArrayList<>();
        for (Entity entity : entities)
        {
            names.add(m_Names.get(entity));
        }
        OctreeNodeManager.RestoreObjectPoolEntityList(entities);
        return names;
    }
}
