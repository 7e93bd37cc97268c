// Stand-in for the host (Minecraft 1.20.1): the point a ray pick reached.
package net.minecraft.world.phys;

public abstract class HitResult
{
    private final Vec3 location;

    protected HitResult(Vec3 location)
    {
        this.location = location;
    }

    public Vec3 m_82450_()
    {
        return location;
    }
}
