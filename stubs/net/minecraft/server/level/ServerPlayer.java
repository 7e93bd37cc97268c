// Stand-in for the host (Minecraft 1.20.1): a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player
{
    public ServerPlayer(ServerLevel level, double x, double y, double z, boolean creative, int experienceLevel)
    {
        super(level, x, y, z, creative, experienceLevel);
    }
}
