// Stand-in for the host (Minecraft 1.20.1): who runs a command.
package net.minecraft.commands;

public class CommandSourceStack
{
}
