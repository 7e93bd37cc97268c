// Stand-in for the host (Minecraft 1.20.1): a kind of damage and the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource
{
    private final String type;
    private final Entity entity;

    public DamageSource(String type, Entity entity)
    {
        this.type = type;
        this.entity = entity;
    }

    @Override
    public String toString()
    {
        return type + " by " + entity.m_20148_();
    }
}
