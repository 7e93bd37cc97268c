/*
 * Exercises GameHelper against the stub level: player searches by distance and view, body facing,
 * ray picks that blocks can cut, damage sources, explosions, attribute reads and writes with their
 * fallbacks, exact number comparison and chunk lookup. JUnit builds a new instance for each test,
 * so each test starts with a fresh server, a level and a mob standing at (0.5, 64, 0.5). Players
 * enter both the level, through the Entity constructor, and the server's player list, through
 * Player.
 */
package com.quavetec.llpswlib.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

class GameHelperTest
{
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server);
    final LivingEntity mob = Mob(level, 0.5, 64, 0.5);

    /**
     * Gives the mob four attributes at their stub defaults 2, 20, 0.7 and 0, and a 0.6 by 1.8 box.
     */
    static LivingEntity Mob(Level level, double x, double y, double z)
    {
        return new LivingEntity(level, x, y, z, 0.6f, 1.8f, Attributes.f_22281_, Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22284_);
    }

    /**
     * Every player made here has experience level 7, which the stats test expects back.
     */
    ServerPlayer Player(double x, double z, boolean creative)
    {
        ServerPlayer player = new ServerPlayer(level, x, 64, z, creative, 7);
        server.m_6846_().m_11314_().add(player);
        return player;
    }

    @Test
    void FindsTheNearestPlayerAndTheOneInView()
    {
        // At (0.5, 5.5) the player is 5 blocks from the mob along +Z: inside range 6, its squared
        // distance 25 is under 36, and it is straight ahead of yaw 0, which faces +Z.
        ServerPlayer player = Player(0.5, 5.5, false);
        assertSame(player, GameHelper.GetNearestPlayer(mob, 6));
        assertSame(player, GameHelper.GetSqrNearestPlayerByView(mob, 36, 0.5));
    }

    @Test
    void PlayerSearchesSkipDeadCreativeDistantAndUnseenPlayers()
    {
        // Each is excluded for its own reason: dead at distance 1, creative at distance 2, and at
        // distance 9 beyond range 6 (81 is over 36).
        Player(0.5, 1.5, false).kill();
        Player(0.5, 2.5, true);
        Player(0.5, 9.5, false);
        assertNull(GameHelper.GetNearestPlayer(mob, 6));
        assertNull(GameHelper.GetSqrNearestPlayerByView(mob, 36, 0.5));

        // At z = -4.5 the player is in range (25 under 36) but behind a mob facing +Z, so only the
        // view search is checked.
        Player(0.5, -4.5, false);
        assertNull(GameHelper.GetSqrNearestPlayerByView(mob, 36, 0.5));
        // A mob in a plain client-side Level, which has no server, finds no player.
        assertNull(GameHelper.GetNearestPlayer(Mob(new Level(true), 0.5, 64, 0.5), 6));
    }

    @Test
    void BodyFacingFollowsYawAndBoundsTheView()
    {
        // Yaw 90 turns the facing from +Z to -X, so the expected direction is (-1, 0, 0) up to
        // rounding.
        mob.f_20883_ = 90;
        Vec3 facing = GameHelper.GetEntityBodyFacingDirection(mob);
        assertEquals(-1, facing.f_82479_, 1e-9);
        assertEquals(0, facing.f_82481_, 1e-9);
        // Relative to the mob the first target sits at (-5, +2), mostly along -X and so in view;
        // the second at (0, +5) lies 90 degrees off the facing and is out of view.
        assertTrue(GameHelper.CheckEntityInBodyView(mob, Mob(level, -4.5, 64, 2.5)));
        assertFalse(GameHelper.CheckEntityInBodyView(mob, Mob(level, 0.5, 64, 5.5)));
    }

    @Test
    void RayPicksFindEntitiesUntilABlockCutsTheRay()
    {
        // The eye is 1.5 above the mob's feet; the mobs' boxes span y 64 to 65.8, so a ray along
        // +X at 65.5 passes through near (x 4.2 to 4.8) and far (x 9.2 to 9.8).
        Vec3 eye = new Vec3(0.5, 65.5, 0.5);
        LivingEntity near = Mob(level, 4.5, 64, 0.5);
        LivingEntity far = Mob(level, 9.5, 64, 0.5);
        // Both mobs lie on the segment to x 12; the single pick is expected to return near, the
        // first one met.
        assertSame(near, GameHelper.GetEntitiesByHitResult(eye, new Vec3(12, 65.5, 0.5), mob));
        // Both mobs are expected on the ray, nearer first.
        assertEquals(List.of(near, far), GameHelper.GetLivingEntitiesByHitResult(2, 10, new Vec3(1, 0, 0), eye, mob));

        // The block spans x 2 to 3 and y 65 to 66, so it meets the ray at x = 2, before either
        // mob, and both picks then give null.
        level.addSolidBlock(2, 65, 0);
        assertNull(GameHelper.GetEntitiesByHitResult(eye, new Vec3(12, 65.5, 0.5), mob));
        assertNull(GameHelper.GetLivingEntitiesByHitResult(2, 10, new Vec3(1, 0, 0), eye, mob));
    }

    @Test
    void DamageSourceNamesTheMobAndExplosionsPickTheirInteraction()
    {
        // The stub DamageSource prints the attacker's UUID, so finding the mob's UUID shows the
        // mob is the named attacker.
        assertTrue(GameHelper.getMobDamageSource(mob).toString().contains(mob.m_20148_().toString()));

        // The level records explosions in call order: ExplosionFun with true expects BLOCK, with
        // false NONE and a null source, and EntityExplosionFun with true expects MOB.
        GameHelper.ExplosionFun(true, level, mob, 1, 64, 2, 3f);
        GameHelper.ExplosionFun(false, level, null, 1, 64, 2, 3f);
        GameHelper.EntityExplosionFun(true, level, mob, 1, 64, 2, 4f);
        Level.Explosion first = level.explosions.get(0);
        assertSame(mob, first.source());
        // A distance of 0 from (1, 64, 2) means the explosion sits exactly at the coordinates
        // given.
        assertEquals(0, first.position().m_82557_(new Vec3(1, 64, 2)));
        assertEquals(3f, first.power());
        assertEquals(Level.ExplosionInteraction.BLOCK, first.interaction());
        assertEquals(Level.ExplosionInteraction.NONE, level.explosions.get(1).interaction());
        assertNull(level.explosions.get(1).source());
        assertEquals(Level.ExplosionInteraction.MOB, level.explosions.get(2).interaction());
    }

    @Test
    void StatsAreReadAndWrittenThroughAttributes()
    {
        // The setters write the mob's attribute instances, so reading f_22276_ directly sees max
        // health 40.
        GameHelper.SetLivingEntityAttack(mob, 6);
        GameHelper.SetMaxHealth(mob, 40);
        GameHelper.SetLivingEntitySpeed(mob, 0.3);
        assertEquals(6, GameHelper.GetLivingEntityAttack(mob));
        assertEquals(40, mob.m_21051_(Attributes.f_22276_).m_22135_());
        assertEquals(0.3, GameHelper.GetLivingEntitySpeed(mob));
        // The f_22284_ attribute starts at 0, which counts as no equipment; setting it to 5 flips
        // the check and is read back as defense 5.
        assertFalse(GameHelper.CheckHaveEquipment(mob));
        mob.m_21051_(Attributes.f_22284_).m_22100_(5);
        assertTrue(GameHelper.CheckHaveEquipment(mob));
        assertEquals(5, GameHelper.GetLivingEntityDefense(mob));

        ServerPlayer player = Player(3, 3, false);
        assertEquals(7, GameHelper.GetPlayerXpLevel(player));
        // Both stub flags, may-fly and flying, must end up set.
        GameHelper.SetPlayerFly(true, player);
        assertTrue(player.m_150110_().f_35936_ && player.m_150110_().f_35935_);
    }

    @Test
    void MissingEntityOrAttributeFallsBack()
    {
        // Built with no attributes, so every attribute lookup on it returns null.
        LivingEntity bare = new LivingEntity(level, 0, 64, 0, 0.6f, 1.8f);
        // With no speed attribute the getter falls back to 0.1, not the stub default 0.7; the
        // setter creates nothing and the attack getter reads 0 instead of failing.
        assertEquals(0.1f, GameHelper.GetLivingEntitySpeed(bare));
        GameHelper.SetLivingEntitySpeed(bare, 0.5);
        assertNull(bare.m_21051_(Attributes.f_22279_));
        GameHelper.SetLivingEntityAttack(bare, 5);
        assertEquals(0, GameHelper.GetLivingEntityAttack(bare));
        // A null entity or player gives -1.
        assertEquals(-1, GameHelper.GetLivingEntityAttack(null));
        assertEquals(-1, GameHelper.GetPlayerXpLevel(null));
    }

    @Test
    void ComparesExactlyAndFindsTheChunkOfAPoint()
    {
        // In doubles 0.1 + 0.2 is not exactly 0.3, so an exact comparison is false; NaN equal to
        // NaN and 0 unequal to -0 are the answers Double.compare and Float.compare give, unlike
        // ==.
        assertFalse(GameHelper.DoubleCompare(0.1 + 0.2, 0.3));
        assertTrue(GameHelper.DoubleCompare(Double.NaN, Double.NaN));
        assertFalse(GameHelper.FloatCompare(0f, -0f));
        // x -0.5 falls in chunk -1 rather than being truncated to chunk 0, and z 17 falls in chunk
        // 1, which covers 16 to 31.
        assertEquals(new ChunkPos(-1, 1), GameHelper.CalculationVec3ToChunkPos(new Vec3(-0.5, 64, 17)));
    }
}
