// Stand-in for the host (Minecraft 1.20.1): a player with game mode, experience level and abilities.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity
{
    private final boolean creative;
    public int f_36078_;
    private final Abilities abilities = new Abilities();

    public Player(Level level, double x, double y, double z, boolean creative, int experienceLevel)
    {
        super(level, x, y, z, 0.6f, 1.8f, Attributes.f_22281_, Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22284_);
        this.creative = creative;
        this.f_36078_ = experienceLevel;
    }

    public boolean m_7500_()
    {
        return creative;
    }

    public Abilities m_150110_()
    {
        return abilities;
    }

    /** In a game this sends the abilities to the client; the stand-in has no client to tell. */
    public void m_6885_()
    {
    }
}
