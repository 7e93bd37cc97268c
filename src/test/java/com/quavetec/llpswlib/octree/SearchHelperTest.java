/*
 * Places a small cluster of mobs around one entity and checks the neighbour searches, each in its
 * pooled-list and callback forms, the chunk radius search, and when searches give null. The mobs
 * are fields built fresh for each test and join only inside that test's Locked body.
 */
package com.quavetec.llpswlib.octree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

class SearchHelperTest extends OctreeTestBase
{
    final ServerLevel level = new ServerLevel(server);
    /**
     * Below and above sit 1.5 blocks under and over self, less than the 1.8 height, so their boxes
     * meet self's; ahead is 1.1 along z and aside 0.95 along z, both more than the 0.6 width, so
     * neither touches.
     */
    final LivingEntity self = Mob(level, 4.5, 65, 4.5);
    final LivingEntity below = Mob(level, 4.5, 63.5, 4.5);
    final LivingEntity above = Mob(level, 4.5, 66.5, 4.5);
    final LivingEntity ahead = Mob(level, 4.5, 65, 5.6);
    final LivingEntity aside = Mob(level, 5.05, 65, 5.45);

    /** What the callback form of a search hands to its callback. */
    static List<Entity> Collected(Consumer<IEntityCallback> search)
    {
        List<Entity> result = new ArrayList<>();
        search.accept(result::add);
        return result;
    }

    @Test
    void AroundSearchFindsLiveNeighboursButNotSelf()
    {
        Locked(() -> {
            // Joined while alive and killed before the search, so the search must drop it for
            // being dead, not for being untracked.
            LivingEntity corpse = Mob(level, 4.6, 65, 4.6);
            Join(level, self, below, above, ahead, aside, corpse);
            corpse.kill();
            // Only the entities touching self's box count; ahead and aside stand apart from it.
            List<Entity> found = Copy(SearchHelper.SearchAroundEntities(self));
            assertEquals(2, found.size());
            assertTrue(found.containsAll(List.of(below, above)));
            // The callback form must hand over the same entities in the same order as the pooled
            // list.
            assertEquals(found, Collected(callback -> SearchHelper.SearchAroundEntities(self, callback)));
        });
    }

    @Test
    void BelowAboveAndForwardSearchesKeepTheirSide()
    {
        Locked(() -> {
            Join(level, self, below, above, ahead, aside);
            Vec3 forward = new Vec3(0, 0, 1);
            assertEquals(List.of(below), Copy(SearchHelper.SearchAroundBelowEntities(self)));
            assertEquals(List.of(below), Collected(callback -> SearchHelper.SearchAroundBelowEntities(self, callback)));
            assertEquals(List.of(above), Copy(SearchHelper.SearchAroundAboveEntities(self)));
            assertEquals(List.of(above), Collected(callback -> SearchHelper.SearchAroundAboveEntities(self, callback)));
            // From self, ahead lies straight along forward while aside lies at (0.55, 0, 0.95),
            // whose direction has a cosine of about 0.87 with forward; the expectations fit a
            // cutoff where 0.95 admits only ahead and 0.5 admits both.
            assertEquals(List.of(ahead), Copy(SearchHelper.SearchAroundForwardEntities(forward, self, 0.95f)));
            assertEquals(List.of(ahead), Collected(callback -> SearchHelper.SearchAroundForwardEntities(forward, self, callback, 0.95f)));
            assertEquals(2, Copy(SearchHelper.SearchAroundForwardEntities(forward, self, 0.5f)).size());
        });
    }

    @Test
    void SearchesNeedARunningOctreeAndATrackedEntity()
    {
        Locked(() -> {
            // Self has not joined yet, so even a running octree gives null.
            assertNull(SearchHelper.SearchAroundEntities(self));
            // After the manager stops, both the neighbour and the radius search give null.
            OctreeNodeManager.OnServerStopping(new ServerStoppingEvent(server));
            assertNull(SearchHelper.SearchAroundEntities(self));
            assertNull(SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), 16));
        });
    }

    @Test
    void RadiusSearchCoversTheChunksWithinTheRadius()
    {
        Locked(() -> {
            LivingEntity east = Mob(level, 20.5, 64, 4.5);
            LivingEntity farEast = Mob(level, 52.5, 64, 4.5);
            Join(level, self, east, farEast);
            Function<Double, List<Entity>> radius = blocks -> Copy(SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), blocks));
            // Chunk (1,0)'s middle is 16 blocks from chunk (0,0)'s, so radius 15 finds self alone
            // and radius 16 adds east; farEast at x 52.5, in chunk (3,0), stays out.
            assertEquals(List.of(self), radius.apply(15.0));
            List<Entity> found = radius.apply(16.0);
            assertEquals(2, found.size());
            assertTrue(found.containsAll(List.of(self, east)));
            List<Entity> collected = Collected(callback -> SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), 16, callback));
            assertEquals(2, collected.size());
        });
    }

    @Test
    void RadiusSearchWalksOneSnapshotWhileTheTickRebuildsTheChunk()
    {
        Locked(() -> {
            LivingEntity leaver = Mob(level, 10.5, 64, 10.5);
            Join(level, self, below, above, leaver);
            List<Entity> found = new ArrayList<>();
            // On the first callback the leaver leaves and two ticks rebuild chunk (0,0)'s list
            // mid-search; the other three must still all be handed over.
            SearchHelper.SearchRadiusAroundEntities(new ChunkPos(0, 0), 0, entity -> {
                if (found.isEmpty())
                {
                    OctreeNodeManager.OnEntityLeaveLevel(new EntityLeaveLevelEvent(leaver, level));
                    Tick();
                }
                found.add(entity);
            });
            assertTrue(found.containsAll(List.of(self, below, above)));
        });
    }

    @Test
    void ChunksInRadiusAreThoseWhoseMiddleIsWithinIt()
    {
        List<ChunkPos> chunks = new ArrayList<>();
        SearchHelper.GetChunksInWorldRadius(new ChunkPos(0, 0), 16).forEach(chunks::add);
        // At radius 16 the four edge neighbours, with middles 16 away, are in, while the
        // diagonals, about 22.6 away, are out.
        assertEquals(5, chunks.size());
        assertTrue(chunks.containsAll(List.of(new ChunkPos(0, 0), new ChunkPos(-1, 0), new ChunkPos(1, 0), new ChunkPos(0, -1), new ChunkPos(0, 1))));
    }
}
