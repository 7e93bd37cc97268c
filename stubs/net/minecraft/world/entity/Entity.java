// Stand-in for the host (Minecraft 1.20.1): an entity of a level; its box follows its position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity
{
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final float width;
    private final float height;
    private Vec3 position;
    private boolean alive = true;

    /** Places a new entity in the level. */
    public Entity(Level level, double x, double y, double z, float width, float height)
    {
        this.level = level;
        this.width = width;
        this.height = height;
        this.position = new Vec3(x, y, z);
        // Joins the level here; the game's constructor leaves that to addFreshEntity.
        level.addEntity(this);
    }

    public void setPos(double x, double y, double z)
    {
        position = new Vec3(x, y, z);
    }

    public void kill()
    {
        alive = false;
    }

    public Level m_9236_()
    {
        return level;
    }

    public boolean m_6084_()
    {
        return alive;
    }

    public AABB m_20191_()
    {
        double half = width / 2.0;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half, position.f_82479_ + half, position.f_82480_ + height, position.f_82481_ + half);
    }

    public Vec3 m_20182_()
    {
        return position;
    }

    public double m_20185_()
    {
        return position.f_82479_;
    }

    public double m_20186_()
    {
        return position.f_82480_;
    }

    public double m_20189_()
    {
        return position.f_82481_;
    }

    public BlockPos m_20183_()
    {
        return BlockPos.m_274446_(position);
    }

    public ChunkPos m_146902_()
    {
        return new ChunkPos(m_20183_());
    }

    public UUID m_20148_()
    {
        return uuid;
    }

    /**
     * Always true here; the game's Entity returns false and LivingEntity true while not removed.
     */
    public boolean m_6087_()
    {
        return true;
    }
}
