// Stand-in for the host (Minecraft 1.20.1): an entity attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute
{
    final double defaultValue;

    public Attribute(double defaultValue)
    {
        this.defaultValue = defaultValue;
    }
}
