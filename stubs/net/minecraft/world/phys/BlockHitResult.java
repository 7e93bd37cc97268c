// Stand-in for the host (Minecraft 1.20.1): where a ray meets a solid block, or its end point on a miss.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult
{
    public BlockHitResult(Vec3 location)
    {
        super(location);
    }
}
