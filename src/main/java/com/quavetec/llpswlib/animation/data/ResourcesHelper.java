package com.quavetec.llpswlib.animation.data;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;

public class ResourcesHelper
{
    /**
     * Animation data is read on the client, so this is the client's resource manager.
     */
    public static ResourceManager GetResourceManager()
    {
        return Minecraft.m_91087_().m_91098_();
    }
}
