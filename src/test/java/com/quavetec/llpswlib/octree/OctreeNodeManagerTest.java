/*
 * Drives the octree manager through its event handlers and runs its tick by hand under the
 * manager's lock, checking which chunk root each entity lands in, how moves, leaves, deaths and
 * reused pooled data update the chunk lists, and which responders a chunk event reaches. Chunk
 * positions are block coordinates divided by 16 and floored, so x 4.5 is chunk 0, 20.5 chunk 1 and
 * 40.5 chunk 2.
 */
package com.quavetec.llpswlib.octree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * Inherits the per-test server start and stop, the two-pass Tick and the Locked wrapper from
 * OctreeTestBase.
 */
class OctreeNodeManagerTest extends OctreeTestBase
{
    /** A mod's entity that answers chunk events, accepting those of priority 1 or more. */
    static class Responder extends LivingEntity implements IChunkEventResponder
    {
        /**
         * Every event passed to Execute, in order; the tests count it to see how many times an
         * event got through.
         */
        final List<ChunkEvent> m_Received = new ArrayList<>();

        Responder(Level level, double x, double y, double z)
        {
            super(level, x, y, z, 0.6f, 1.8f);
        }

        /**
         * Only events passing this check are expected to reach Execute, which the priority 0 event
         * further down tests.
         */
        public boolean CheckConditions(ChunkEvent refChunkEvent)
        {
            return refChunkEvent.GetPriority() >= 1;
        }

        public void Execute(ChunkEvent refChunkEvent)
        {
            m_Received.add(refChunkEvent);
        }
    }

    @Test
    void ServerEntitiesArePlacedAndLeavingOnesDropped()
    {
        Locked(() -> {
            ServerLevel level = new ServerLevel(server);
            // The Level built with true stands beside the ServerLevel so the test can show that an
            // entity joined there gets no data.
            Level clientLevel = new Level(true);
            LivingEntity zombie = Mob(level, 4.5, 64, 4.5);
            LivingEntity cow = Mob(level, 20.5, 64, 4.5);
            LivingEntity clientZombie = Mob(clientLevel, 4.5, 64, 4.5);
            Join(level, zombie, cow);
            Join(clientLevel, clientZombie);

            assertEquals(new ChunkPos(0, 0), OctreeNodeManager.GetEntityDataByEntity(zombie).GetRootNode().m_RootNodeChunkPos);
            assertEquals(new ChunkPos(1, 0), OctreeNodeManager.GetEntityDataByEntity(cow).GetRootNode().m_RootNodeChunkPos);
            assertNull(OctreeNodeManager.GetEntityDataByEntity(clientZombie));

            // Runs the tick after the leave, then expects only the cow's data gone and the zombie
            // in chunk (0,0) untouched.
            OctreeNodeManager.OnEntityLeaveLevel(new EntityLeaveLevelEvent(cow, level));
            Tick();
            assertNull(OctreeNodeManager.GetEntityDataByEntity(cow));
            assertNotNull(OctreeNodeManager.GetEntityDataByEntity(zombie));
        });
    }

    @Test
    void DeadEntityIsNotPlacedAndEmptyChunkRootIsReleased()
    {
        Locked(() -> {
            ServerLevel level = new ServerLevel(server);
            LivingEntity corpse = Mob(level, 4.5, 64, 4.5);
            // Killed before joining, so the join tick must skip it and chunk (0,0) never gets a
            // root.
            corpse.kill();
            LivingEntity cow = Mob(level, 20.5, 64, 4.5);
            Join(level, corpse, cow);
            assertNull(OctreeNodeManager.GetEntityDataByEntity(corpse));
            assertTrue(OctreeNodeManager.m_GlobalChunkOctreeNodeMap.containsKey(new ChunkPos(1, 0)));

            OctreeNodeManager.OnEntityLeaveLevel(new EntityLeaveLevelEvent(cow, level));
            Tick();
            // With its only entity gone, chunk (1,0)'s root must leave the global map after the
            // tick.
            assertFalse(OctreeNodeManager.m_GlobalChunkOctreeNodeMap.containsKey(new ChunkPos(1, 0)));
            assertFalse(OctreeNodeManager.m_GlobalChunkOctreeNodeMap.containsKey(new ChunkPos(0, 0)));
        });
    }

    @Test
    void MovedEntityIsPlacedAgainAndLeavesItsOldChunk()
    {
        Locked(() -> {
            ServerLevel level = new ServerLevel(server);
            LivingEntity zombie = Mob(level, 4.5, 64, 4.5);
            LivingEntity cow = Mob(level, 10.5, 64, 10.5);
            Join(level, zombie, cow);

            // Moving by setPos alone, with no leave or join event, must be noticed by the next
            // tick: x 40.5 puts the zombie in chunk (2,0).
            zombie.setPos(40.5, 64, 4.5);
            Tick();
            EntityData data = OctreeNodeManager.GetEntityDataByEntity(zombie);
            assertEquals(new ChunkPos(2, 0), data.GetRootNode().m_RootNodeChunkPos);
            // The stored bounds must also be refreshed to what the entity's m_20191_() returns
            // after the move.
            assertEquals(zombie.m_20191_(), data.GetEntityAABBBounds());
            // Radius 0 is expected to cover just the named chunk, so chunk (0,0) must now list the
            // cow alone and chunk (2,0) the zombie alone.
            assertEquals(List.of(cow), Copy(SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), 0)));
            assertEquals(List.of(zombie), Copy(SearchHelper.SearchRadiusAroundEntities(new ChunkPos(2, 0), 0)));
        });
    }

    @Test
    void LeftEntitysPooledDataIsNotListedInItsOldChunk()
    {
        Locked(() -> {
            ServerLevel level = new ServerLevel(server);
            LivingEntity zombie = Mob(level, 4.5, 64, 4.5);
            LivingEntity cow = Mob(level, 10.5, 64, 10.5);
            Join(level, zombie, cow);
            OctreeNodeManager.OnEntityLeaveLevel(new EntityLeaveLevelEvent(zombie, level));
            Tick();
            // The pool of 100 hands the zombie's data out again to the last of these.
            List<Entity> others = new ArrayList<>();
            // The hundred mobs stand at x 40.5 with z from 4.5 to 14.4 in steps of 0.1, all in
            // chunk (2,0), away from the zombie's old chunk.
            for (int index = 0; index < 100; index++)
            {
                others.add(Mob(level, 40.5, 64, 4.5 + index * 0.1));
            }
            Join(level, others.toArray(new Entity[0]));
            // Reused data must not bring the zombie's old entry back: chunk (0,0) still lists only
            // the cow.
            assertEquals(List.of(cow), Copy(SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), 0)));
        });
    }

    @Test
    void EntityInTheLastBlockOfAChunkIsPlaced()
    {
        Locked(() -> {
            ServerLevel level = new ServerLevel(server);
            // Block 15 is the last of chunk 0 on both axes, so this checks that the upper edge of
            // the chunk still counts as inside.
            LivingEntity zombie = Mob(level, 15.5, 64, 15.5);
            Join(level, zombie);
            assertNotNull(OctreeNodeManager.GetEntityDataByEntity(zombie));
            assertEquals(List.of(zombie), Copy(SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), 0)));
        });
    }

    @Test
    void ChunkEventReachesAcceptingRespondersInRadiusAndDimension()
    {
        Locked(() -> {
            ServerLevel level = new ServerLevel(server);
            ServerLevel nether = new ServerLevel(server);
            Responder near = new Responder(level, 10.5, 64, 8.5);
            Responder far = new Responder(level, 14.5, 64, 14.5);
            // Same position as the event but a different ServerLevel; the event carries
            // level.m_6042_() and must not reach it.
            Responder otherDimension = new Responder(nether, 8.5, 64, 8.5);
            Join(level, near, far);
            Join(nether, otherDimension);

            ChunkEvent chunkEvent = OctreeNodeManager.CreateChunkEventNode();
            // A first ReBuild of a fresh event reports a change.
            assertTrue(chunkEvent.ReBuild(new Vec3(8, 64, 8), 1, 6, level.m_6042_()));
            OctreeNodeManager.PushChunkEvent(chunkEvent);
            // Calling the tick directly: near at (10.5, 8.5) is about 2.5 blocks from (8, 8),
            // inside radius 6, while far at (14.5, 14.5) is about 9.2 away.
            OctreeNodeManager.UpdateGlobalData();
            assertEquals(1, near.m_Received.size());
            assertTrue(far.m_Received.isEmpty());
            assertTrue(otherDimension.m_Received.isEmpty());

            ChunkEvent refused = OctreeNodeManager.CreateChunkEventNode();
            // Priority 0 fails the responder's check, and the pushed then popped event must never
            // run, so the count stays at 1.
            refused.ReBuild(new Vec3(8, 64, 8), 0, 6, level.m_6042_());
            OctreeNodeManager.PushChunkEvent(refused);
            ChunkEvent withdrawn = OctreeNodeManager.CreateChunkEventNode();
            withdrawn.ReBuild(new Vec3(8, 64, 8), 2, 6, level.m_6042_());
            OctreeNodeManager.PushChunkEvent(withdrawn);
            OctreeNodeManager.PopChunkEvent(withdrawn);
            OctreeNodeManager.UpdateGlobalData();
            assertEquals(1, near.m_Received.size());
        });
    }

    @Test
    void ChunkEventPushedWhileTheTickDrainsWaitsForTheNextTick()
    {
        Locked(() -> {
            ServerLevel level = new ServerLevel(server);
            ChunkEvent second = OctreeNodeManager.CreateChunkEventNode();
            second.ReBuild(new Vec3(8, 64, 8), 2, 6, level.m_6042_());
            // Pushes the second event from inside Execute, while the tick is draining the queue
            // holding the first.
            Responder responder = new Responder(level, 8.5, 64, 8.5)
            {
                @Override
                public void Execute(ChunkEvent refChunkEvent)
                {
                    super.Execute(refChunkEvent);
                    if (m_Received.size() == 1)
                    {
                        OctreeNodeManager.PushChunkEvent(second);
                    }
                }
            };
            Join(level, responder);

            ChunkEvent first = OctreeNodeManager.CreateChunkEventNode();
            first.ReBuild(new Vec3(8, 64, 8), 1, 6, level.m_6042_());
            OctreeNodeManager.PushChunkEvent(first);
            OctreeNodeManager.UpdateGlobalData();
            // The tick that ran the first event must not also run the one pushed during it; the
            // following tick does.
            assertEquals(1, responder.m_Received.size());
            OctreeNodeManager.UpdateGlobalData();
            assertEquals(2, responder.m_Received.size());
        });
    }

    @Test
    void ATickThatThrowsKeepsTheScheduledTickAlive()
    {
        Locked(() -> {
            ServerLevel level = new ServerLevel(server);
            Responder responder = new Responder(level, 8.5, 64, 8.5)
            {
                @Override
                public void Execute(ChunkEvent refChunkEvent)
                {
                    super.Execute(refChunkEvent);
                    // Records before throwing, so a count of 1 shows the event was delivered and
                    // the tick still returned normally.
                    throw new IllegalStateException("a responder's own fault");
                }
            };
            Join(level, responder);

            ChunkEvent chunkEvent = OctreeNodeManager.CreateChunkEventNode();
            chunkEvent.ReBuild(new Vec3(8, 64, 8), 1, 6, level.m_6042_());
            OctreeNodeManager.PushChunkEvent(chunkEvent);
            // The executor cancels every later run of a task that throws.
            assertDoesNotThrow(OctreeNodeManager::RunTickAsync);
            assertEquals(1, responder.m_Received.size());
        });
    }

    @Test
    void PriorityDecidesReplacementAndReBuildReportsChanges()
    {
        // Runs without the lock or a level: ReBuild and CheckAllowReplace work on the events
        // alone, with null as the dimension.
        ChunkEvent low = OctreeNodeManager.CreateChunkEventNode();
        ChunkEvent high = OctreeNodeManager.CreateChunkEventNode();
        Vec3 position = new Vec3(0, 64, 0);
        low.ReBuild(position, 1, 5, null);
        high.ReBuild(position, 3, 5, null);
        // The answers follow priority, 1 against 3, and a null argument gives true.
        assertTrue(low.CheckAllowReplace(high));
        assertFalse(high.CheckAllowReplace(low));
        assertTrue(high.CheckAllowReplace(null));
        // ReBuild returns false for identical arguments and true once the radius goes from 5 to 7.
        assertFalse(low.ReBuild(position, 1, 5, null));
        assertTrue(low.ReBuild(position, 1, 7, null));
    }
}
