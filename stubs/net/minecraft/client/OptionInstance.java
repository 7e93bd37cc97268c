// Stand-in for the host (Minecraft 1.20.1): one client option's value.
package net.minecraft.client;

public class OptionInstance<T>
{
    private final T value;

    public OptionInstance(T value)
    {
        this.value = value;
    }

    public T m_231551_()
    {
        return value;
    }
}
