// Stand-in for the host (Minecraft 1.20.1): the one client, with its renderer, options and resources.
package net.minecraft.client;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.material.FogType;

import org.joml.Quaternionf;

public class Minecraft
{
    /**
     * Built at class load here; the game sets it when the client starts.
     */
    private static final Minecraft instance = new Minecraft();

    public final GameRenderer f_91063_ = new GameRenderer(new Camera(new Quaternionf(), null, FogType.NONE), false, 854, 480);
    public final Options f_91066_ = new Options();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ResourceManager resourceManager = new ResourceManager();

    public static Minecraft m_91087_()
    {
        return instance;
    }

    public EntityRenderDispatcher m_91290_()
    {
        return entityRenderDispatcher;
    }

    public ResourceManager m_91098_()
    {
        return resourceManager;
    }
}
