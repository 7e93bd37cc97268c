// Stand-in for the host (Minecraft 1.20.1): the client options, at their defaults.
package net.minecraft.client;

public class Options
{
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>(1.0);

    public OptionInstance<Integer> m_231837_()
    {
        return fov;
    }

    public OptionInstance<Double> m_231925_()
    {
        return fovEffectScale;
    }
}
