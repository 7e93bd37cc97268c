// Stand-in for the host (Minecraft 1.20.1): an axis-aligned box; the geometry is real.
package net.minecraft.world.phys;

import java.util.Arrays;
import java.util.Optional;

public class AABB
{
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
    {
        this.f_82288_ = Math.min(minX, maxX);
        this.f_82289_ = Math.min(minY, maxY);
        this.f_82290_ = Math.min(minZ, maxZ);
        this.f_82291_ = Math.max(minX, maxX);
        this.f_82292_ = Math.max(minY, maxY);
        this.f_82293_ = Math.max(minZ, maxZ);
    }

    /** The box stretched toward the vector: each axis grows on the side the vector points to. */
    public AABB m_82369_(Vec3 vector)
    {
        return new AABB(f_82288_ + Math.min(0, vector.f_82479_), f_82289_ + Math.min(0, vector.f_82480_), f_82290_ + Math.min(0, vector.f_82481_),
                f_82291_ + Math.max(0, vector.f_82479_), f_82292_ + Math.max(0, vector.f_82480_), f_82293_ + Math.max(0, vector.f_82481_));
    }

    /** Where the segment from..to enters the box from outside; empty when it misses or starts inside. */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to)
    {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        boolean inside = true;
        double enter = 0;
        double exit = 1;
        for (int axis = 0; axis < 3; axis++)
        {
            inside &= start[axis] > min[axis] && start[axis] < max[axis];
            if (delta[axis] == 0)
            {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
                continue;
            }
            double near = (min[axis] - start[axis]) / delta[axis];
            double far = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(near, far));
            exit = Math.min(exit, Math.max(near, far));
        }
        if (inside || enter > exit) return Optional.empty();
        return Optional.of(from.m_165921_(to, enter));
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof AABB box && Arrays.equals(values(), box.values());
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(values());
    }

    private double[] values()
    {
        return new double[] {f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_};
    }
}
