// Stand-in for the host (Forge 47): the field-of-view hook; the stand-in has no listeners, so the value is unchanged.
package net.minecraftforge.client;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

public class ForgeHooksClient
{
    public static double getFieldOfView(GameRenderer renderer, Camera camera, double partialTick, double fov, boolean usedConfiguredFov)
    {
        return fov;
    }
}
