// Stand-in for the host (Minecraft 1.20.1): an immutable 3D vector; the math is real.
package net.minecraft.world.phys;

public class Vec3
{
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z)
    {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public double m_7096_()
    {
        return f_82479_;
    }

    public double m_7098_()
    {
        return f_82480_;
    }

    public double m_7094_()
    {
        return f_82481_;
    }

    public Vec3 m_82549_(Vec3 other)
    {
        return new Vec3(f_82479_ + other.f_82479_, f_82480_ + other.f_82480_, f_82481_ + other.f_82481_);
    }

    public Vec3 m_82546_(Vec3 other)
    {
        return new Vec3(f_82479_ - other.f_82479_, f_82480_ - other.f_82480_, f_82481_ - other.f_82481_);
    }

    public Vec3 m_82490_(double scale)
    {
        return new Vec3(f_82479_ * scale, f_82480_ * scale, f_82481_ * scale);
    }

    /** Unit length; a zero vector stays zero. */
    public Vec3 m_82541_()
    {
        double length = Math.sqrt(m_82526_(this));
        // Only an exactly zero length gives zero here, unlike Minecraft, which gives zero for any
        // length below 1.0E-4; tiny vectors here are still scaled to unit length.
        return length == 0 ? new Vec3(0, 0, 0) : m_82490_(1.0 / length);
    }

    public double m_82526_(Vec3 other)
    {
        return f_82479_ * other.f_82479_ + f_82480_ * other.f_82480_ + f_82481_ * other.f_82481_;
    }

    public double m_82554_(Vec3 other)
    {
        return Math.sqrt(m_82557_(other));
    }

    public double m_82557_(Vec3 other)
    {
        Vec3 offset = m_82546_(other);
        return offset.m_82526_(offset);
    }

    /** Linear blend from this (t 0) to the other vector (t 1). */
    public Vec3 m_165921_(Vec3 to, double t)
    {
        return new Vec3(f_82479_ + (to.f_82479_ - f_82479_) * t, f_82480_ + (to.f_82480_ - f_82480_) * t, f_82481_ + (to.f_82481_ - f_82481_) * t);
    }
}
