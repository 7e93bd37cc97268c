/*
 * Holds three mutable floats that Gson fills from the JSON keys x, y and z, read and written one
 * axis at a time and convertible to a Minecraft Vec3.
 */
package com.quavetec.llpswlib.animation.data;

import com.google.gson.annotations.SerializedName;

import net.minecraft.world.phys.Vec3;

/**
 * Mutable point of three floats: an octree node's corner or centre, or a keyframe's bone rotation.
 */
public class Vector3f
{
    @SerializedName("x")
    protected float m_X;
    @SerializedName("y")
    protected float m_Y;
    @SerializedName("z")
    protected float m_Z;

    public Vector3f(float x, float y, float z)
    {
        m_X = x;
        m_Y = y;
        m_Z = z;
    }

    public float GetX()
    {
        return m_X;
    }

    public float GetY()
    {
        return m_Y;
    }

    public float GetZ()
    {
        return m_Z;
    }

    public void SetX(float x)
    {
        m_X = x;
    }

    public void SetY(float y)
    {
        m_Y = y;
    }

    public void SetZ(float z)
    {
        m_Z = z;
    }

    /**
     * Builds a fresh Vec3 from the current floats on each call, so later setter calls leave an
     * already returned Vec3 unchanged.
     */
    public Vec3 GetVec3()
    {
        return new Vec3(m_X, m_Y, m_Z);
    }
}
