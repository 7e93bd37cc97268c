// Stand-in for the host (Minecraft 1.20.1): a server with its players and commands.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer
{
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public PlayerList m_6846_()
    {
        return playerList;
    }

    public CommandSourceStack m_129893_()
    {
        return new CommandSourceStack();
    }

    public Commands m_129892_()
    {
        return commands;
    }
}
