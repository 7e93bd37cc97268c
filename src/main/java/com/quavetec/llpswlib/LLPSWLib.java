package com.quavetec.llpswlib;

import net.minecraftforge.fml.common.Mod;

/**
 * The mod's entry point, built by Forge; OctreeNodeManager subscribes to the Forge bus by itself.
 */
@Mod("llpswlib")
public class LLPSWLib
{
}
