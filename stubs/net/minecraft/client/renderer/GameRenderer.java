// Stand-in for the host (Minecraft 1.20.1): the renderer's main camera and projection for its window.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

import org.joml.Matrix4f;

public class GameRenderer
{
    private final Camera mainCamera;
    private final boolean panoramicMode;
    private final int windowWidth;
    private final int windowHeight;

    public GameRenderer(Camera mainCamera, boolean panoramicMode, int windowWidth, int windowHeight)
    {
        this.mainCamera = mainCamera;
        this.panoramicMode = panoramicMode;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    public Camera m_109153_()
    {
        return mainCamera;
    }

    public boolean m_172715_()
    {
        return panoramicMode;
    }

    /** Perspective for the field of view in degrees and the window's aspect. */
    public Matrix4f m_253088_(double fov)
    {
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) windowWidth / windowHeight, 0.05f, 1024.0f);
    }
}
