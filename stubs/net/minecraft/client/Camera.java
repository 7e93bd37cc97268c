// Stand-in for the host (Minecraft 1.20.1): a camera; its rotation turns (0,0,1) into its forward direction.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;

import org.joml.Quaternionf;

public class Camera
{
    private final Quaternionf rotation;
    private final Entity entity;
    private final FogType fogType;

    public Camera(Quaternionf rotation, Entity entity, FogType fogType)
    {
        this.rotation = rotation;
        this.entity = entity;
        this.fogType = fogType;
    }

    public Quaternionf m_253121_()
    {
        return rotation;
    }

    public Entity m_90592_()
    {
        return entity;
    }

    /**
     * Fixed here; the game's Camera reads the fluid at its position.
     */
    public FogType m_167685_()
    {
        return fogType;
    }
}
