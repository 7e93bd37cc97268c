package com.quavetec.llpswlib.octree;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface IEntityCallback
{
    /**
     * Single-method callback that receives any Entity.
     */
    public void Execute(Entity entity);
}
