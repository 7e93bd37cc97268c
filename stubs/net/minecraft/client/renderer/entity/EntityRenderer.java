// Stand-in for the host (Minecraft 1.20.1): an entity's renderer; its texture is the skin named by the entity's UUID.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity>
{
    public ResourceLocation m_5478_(T entity)
    {
        return new ResourceLocation("minecraft", "skins/" + entity.m_20148_());
    }
}
