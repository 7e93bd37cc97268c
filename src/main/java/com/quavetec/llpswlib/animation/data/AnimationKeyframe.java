package com.quavetec.llpswlib.animation.data;

import com.google.gson.annotations.SerializedName;

/**
 * One keyframe of a bone animation, loaded from JSON as {"time": 0.5, "vector": {"x": 0, "y": 0, "z": 0}}.
 */
public class AnimationKeyframe
{
    /** 关键帧在动画中的时间*/
    @SerializedName("time")
    protected float m_Time;

    /** 该时间骨骼的旋转角度*/
    @SerializedName("vector")
    protected Vector3f m_Vector;

    public float GetTime()
    {
        return m_Time;
    }

    public Vector3f GetVector()
    {
        return m_Vector;
    }
}
