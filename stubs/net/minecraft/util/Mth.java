// Stand-in for the host (Minecraft 1.20.1): math helpers.
package net.minecraft.util;

public class Mth
{
    public static double m_14139_(double t, double a, double b)
    {
        return a + t * (b - a);
    }

    /**
     * Exact, unlike the game's table lookup.
     */
    public static float m_14089_(float radians)
    {
        return (float) Math.cos(radians);
    }

    public static float m_14031_(float radians)
    {
        return (float) Math.sin(radians);
    }
}
