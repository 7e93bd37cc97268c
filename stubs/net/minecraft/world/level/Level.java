// Stand-in for the host (Minecraft 1.20.1): a level that holds the entities and solid blocks put into it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level
{
    /** Each explosion this level was asked for, in order. */
    public final List<Explosion> explosions = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<AABB> solidBlocks = new ArrayList<>();
    private final DimensionType dimensionType = new DimensionType();
    private final DamageSources damageSources = new DamageSources();
    private final boolean clientSide;

    public Level(boolean clientSide)
    {
        this.clientSide = clientSide;
    }

    public void addEntity(Entity entity)
    {
        entities.add(entity);
    }

    public void addSolidBlock(int x, int y, int z)
    {
        solidBlocks.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
    }

    public boolean m_5776_()
    {
        return clientSide;
    }

    public DimensionType m_6042_()
    {
        return dimensionType;
    }

    /**
     * Fixed here; the game reads these build limits from the dimension type.
     */
    public int m_141937_()
    {
        return -64;
    }

    public int m_151558_()
    {
        return 320;
    }

    /** The nearest point where the segment meets a solid block, else a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context)
    {
        // Only boxes added through addSolidBlock can stop the ray; the game's clip checks each
        // block's shape along the segment.
        Vec3 nearest = context.to;
        for (AABB block : solidBlocks)
        {
            Vec3 hit = block.m_82371_(context.from, context.to).orElse(null);
            if (hit != null && hit.m_82557_(context.from) < nearest.m_82557_(context.from)) nearest = hit;
        }
        return new BlockHitResult(nearest);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> entityClass, AABB box)
    {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities)
        {
            if (entityClass.isInstance(entity) && touches(entity.m_20191_(), box)) result.add(entityClass.cast(entity));
        }
        return result;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test)
    {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : m_45976_(Entity.class, box))
        {
            if (entity != except && test.test(entity)) result.add(entity);
        }
        return result;
    }

    public void m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction)
    {
        // Only recorded; the game's explode also breaks blocks and hurts entities.
        explosions.add(new Explosion(source, new Vec3(x, y, z), power, interaction));
    }

    public DamageSources m_269111_()
    {
        return damageSources;
    }

    private static boolean touches(AABB a, AABB b)
    {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_ && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    public record Explosion(Entity source, Vec3 position, float power, ExplosionInteraction interaction)
    {
    }

    public enum ExplosionInteraction
    {
        NONE,
        BLOCK,
        MOB
    }
}
