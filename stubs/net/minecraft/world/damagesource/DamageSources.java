// Stand-in for the host (Minecraft 1.20.1): makes a level's damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources
{
    /** A mob-attack damage source naming the attacker. */
    public DamageSource m_269333_(LivingEntity mob)
    {
        return new DamageSource("mob", mob);
    }
}
