// Stand-in for the host (Minecraft 1.20.1): the players on a server; add one to m_11314_().
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList
{
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_()
    {
        return players;
    }
}
