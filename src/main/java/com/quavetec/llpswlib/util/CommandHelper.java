/*
 * Runs a command string with a command source taken from the server that owns the given level, and
 * does nothing when that level yields no server.
 */
package com.quavetec.llpswlib.util;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class CommandHelper
{
    public static void ExecuteCommand(ServerLevel world,String command)
    {
        MinecraftServer server = world.m_7654_();
        if (server == null)return;
        CommandSourceStack commandSourceStack = server.m_129893_();
        server.m_129892_().m_230957_(commandSourceStack, command);
    }
}
