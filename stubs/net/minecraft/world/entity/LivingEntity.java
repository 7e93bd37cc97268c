// Stand-in for the host (Minecraft 1.20.1): an entity with body yaw, death time and attributes.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity
{
    /** Body yaw in degrees: 0 faces +Z, 90 faces -X. */
    public float f_20883_;
    public int f_20919_;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    /** The entity has exactly the attributes given, each at its default value. */
    public LivingEntity(Level level, double x, double y, double z, float width, float height, Attribute... attributes)
    {
        super(level, x, y, z, width, height);
        for (Attribute attribute : attributes)
        {
            this.attributes.put(attribute, new AttributeInstance(attribute));
        }
    }

    public boolean m_21224_()
    {
        return !m_6084_();
    }

    public AttributeInstance m_21051_(Attribute attribute)
    {
        return attributes.get(attribute);
    }
}
