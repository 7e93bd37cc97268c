// Stand-in for the host (Minecraft 1.20.1): one entity's value of an attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance
{
    private double value;

    public AttributeInstance(Attribute attribute)
    {
        this.value = attribute.defaultValue;
    }

    public double m_22135_()
    {
        return value;
    }

    public void m_22100_(double value)
    {
        this.value = value;
    }
}
