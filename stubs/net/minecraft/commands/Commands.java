// Stand-in for the host (Minecraft 1.20.1): the server's commands; it records and prints each one it ran.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

public class Commands
{
    public final List<String> ran = new ArrayList<>();

    /** Runs a command line; the leading "/" is optional. */
    public void m_230957_(CommandSourceStack source, String command)
    {
        String line = command.startsWith("/") ? command.substring(1) : command;
        ran.add(line);
        System.out.println("[server] ran command: " + line);
    }
}
