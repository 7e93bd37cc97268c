// Stand-in for the host (Minecraft 1.20.1): finds the renderer of an entity.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher
{
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity)
    {
        return new EntityRenderer<Entity>();
    }
}
