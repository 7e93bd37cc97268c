// Stand-in for the host (Minecraft 1.20.1): a level's dimension, one object per level.
package net.minecraft.world.level.dimension;

public class DimensionType
{
}
