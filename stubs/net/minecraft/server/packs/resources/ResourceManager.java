// Stand-in for the host (Minecraft 1.20.1): reads assets/<namespace>/<path> from the class path, as mod resources are packed.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.net.URL;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager
{
    public Resource m_215593_(ResourceLocation location) throws FileNotFoundException
    {
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + location.toString().replace(':', '/'));
        if (url == null) throw new FileNotFoundException(location.toString());
        return new Resource(url);
    }
}
