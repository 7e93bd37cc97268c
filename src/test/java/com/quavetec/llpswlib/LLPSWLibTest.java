/*
 * Checks that the mod id agrees across the @Mod annotation, mods.toml and the octree manager's
 * event-bus subscription, then runs one lifecycle: server start turns the manager on, a joined
 * entity gets tracked by the scheduled tick, and server stop turns the manager off and drops the
 * entity's data.
 */
package com.quavetec.llpswlib;

import static org.junit.jupiter.api.Assertions.*;

import com.quavetec.llpswlib.octree.OctreeNodeManager;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;

class LLPSWLibTest
{
    @Test
    void ForgeBuildsTheModAndServerEventsRunTheOctreeTick() throws Exception
    {
        // Reads the whole descriptor as UTF-8 text and matches a plain substring, so the key must
        // appear exactly as modId="..." with no spaces around the equals sign.
        String modsToml = new String(getClass().getResourceAsStream("/META-INF/mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        String modId = LLPSWLib.class.getAnnotation(Mod.class).value();
        assertTrue(modsToml.contains("modId=\"" + modId + "\""));
        assertEquals(modId, OctreeNodeManager.class.getAnnotation(Mod.EventBusSubscriber.class).modid());
        assertNotNull(LLPSWLib.class.getDeclaredConstructor().newInstance());

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server);
        LivingEntity zombie = new LivingEntity(level, 4.5, 64, 4.5, 0.6f, 1.8f);
        OctreeNodeManager.OnServerStarting(new ServerStartingEvent(server));
        assertTrue(OctreeNodeManager.CheckInitialize());
        OctreeNodeManager.OnEntityJoinLevel(new EntityJoinLevelEvent(zombie, level));
        // The scheduled 200 ms tick, not the test, places the entity.
        long deadline = System.currentTimeMillis() + 3000;
        // Polls every 20 ms for at most 3 seconds and stops as soon as data appears; the assertion
        // after it fails if the tick never placed the entity.
        while (OctreeNodeManager.GetEntityDataByEntity(zombie) == null && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
        }
        assertNotNull(OctreeNodeManager.GetEntityDataByEntity(zombie));

        OctreeNodeManager.OnServerStopping(new ServerStoppingEvent(server));
        assertFalse(OctreeNodeManager.CheckInitialize());
        assertNull(OctreeNodeManager.GetEntityDataByEntity(zombie));
    }
}
