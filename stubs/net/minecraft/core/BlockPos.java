// Stand-in for the host (Minecraft 1.20.1): an integer block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos
{
    public final int x;
    public final int y;
    public final int z;

    public BlockPos(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block holding the point. */
    public static BlockPos m_274446_(Vec3 point)
    {
        return new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_), (int) Math.floor(point.f_82481_));
    }

    /** The block's centre. */
    public Vec3 m_252807_()
    {
        return new Vec3(x + 0.5, y + 0.5, z + 0.5);
    }
}
