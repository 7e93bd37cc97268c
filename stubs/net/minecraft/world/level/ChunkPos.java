// Stand-in for the host (Minecraft 1.20.1): a chunk's column position, 16 by 16 blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos
{
    private final int x;
    private final int z;

    public ChunkPos(int x, int z)
    {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos)
    {
        this(pos.x >> 4, pos.z >> 4);
    }

    public int m_45604_()
    {
        return x * 16;
    }

    public int m_45605_()
    {
        return z * 16;
    }

    public int m_45608_()
    {
        return x * 16 + 15;
    }

    public int m_45609_()
    {
        return z * 16 + 15;
    }

    public int m_151390_()
    {
        return x * 16 + 8;
    }

    public int m_151393_()
    {
        return z * 16 + 8;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ChunkPos pos && pos.x == x && pos.z == z;
    }

    @Override
    public int hashCode()
    {
        // A different formula from the game's ChunkPos; equal positions still share a hash.
        return 31 * x + z;
    }
}
