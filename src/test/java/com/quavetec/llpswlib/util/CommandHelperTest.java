/*
 * Runs a command through a level whose stub server records it, then checks that a level with no
 * server makes CommandHelper.ExecuteCommand return without throwing.
 */
package com.quavetec.llpswlib.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

class CommandHelperTest
{
    @Test
    void CommandRunsAsTheServerAndNotWithoutOne()
    {
        MinecraftServer server = new MinecraftServer();
        CommandHelper.ExecuteCommand(new ServerLevel(server), "/time set day");
        // The stub Commands drops the leading slash before recording, so the slash-free line
        // proves the command reached the server.
        assertEquals(List.of("time set day"), server.m_129892_().ran);
        assertDoesNotThrow(() -> CommandHelper.ExecuteCommand(new ServerLevel(null), "time set day"));
    }
}
