// Stand-in for the host (Minecraft 1.20.1): a server level and the server it belongs to.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level
{
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server)
    {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_()
    {
        return server;
    }
}
