// Stand-in for the host (Minecraft 1.20.1): the segment of a ray pick against blocks.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext
{
    final Vec3 from;
    final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity)
    {
        this.from = from;
        this.to = to;
    }

    public enum Block
    {
        COLLIDER
    }

    public enum Fluid
    {
        NONE
    }
}
