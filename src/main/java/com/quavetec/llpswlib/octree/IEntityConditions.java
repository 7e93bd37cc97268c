/*
 * Single-method test on an entity, usable as a lambda since it is a functional interface.
 */
package com.quavetec.llpswlib.octree;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface IEntityConditions
{
    /**  检测entity实体是否是符合执行Execute对象，例如测试实体是否可见*/
    public boolean Execute(Entity entity);
}
