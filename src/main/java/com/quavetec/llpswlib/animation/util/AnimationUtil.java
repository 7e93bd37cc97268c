/*
 * Computes a bone's pose at a point in an animation by blending keyframe vectors offset by the
 * bone's initial rotation, in three playback modes: looping, holding the last keyframe, and
 * playing once. A fourth method subtracts a pivot, rotated in three steps, from a final position.
 * The three pose methods test the same kinds of case in a similar order: the tail after the last
 * keyframe, a segment ending at the last keyframe, the lead-in to the first keyframe, and then a
 * plain blend between previousFrame and currentFrame. The caller supplies the surrounding
 * keyframes and the runtime, and lastFrame is read on every call.
 */
package com.quavetec.llpswlib.animation.util;

import com.quavetec.llpswlib.animation.data.AnimationKeyframe;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class AnimationUtil
{
    /**
     * 获取 循环 播放的动画骨骼旋转角度
     * @param animationTime  动画的总播放时间
     * @param boneInitRotation 骨骼在站立状态的初始旋转角度
     * @param previousFrame 当前关键帧前一帧
     * @param currentFrame 当前关键帧
     * @param lastFrame 动画最后一帧
     * @param firstFrame 动画第一帧
     * @param runtime 当前关键帧运行时间
     */
    public static Vec3 GetLoopAnimationBoneTransform(float animationTime, Vec3 boneInitRotation, AnimationKeyframe previousFrame, AnimationKeyframe currentFrame, AnimationKeyframe lastFrame, AnimationKeyframe firstFrame, float runtime)
    {
        Vec3 left = null;
        Vec3 right = null;
        float lastRate = 0;
        float lastFrameTime = lastFrame.GetTime();

        // Tail of a loop: runtime has passed the last keyframe, so the pose moves from the last
        // keyframe toward the first keyframe over the time left up to animationTime.
        if (runtime > lastFrameTime && (currentFrame == null || animationTime > lastFrameTime))// 当前帧是最后关键帧
        {
            // Fraction of the tail elapsed, e.g. last keyframe at 2.0, animationTime 4.0 and
            // runtime 3.0 give (3-2)/(4-2) = 0.5.
            lastRate = (runtime - lastFrameTime) / (animationTime - lastFrameTime);// 当前帧到最后一帧的插值
            Vec3 newRotation = boneInitRotation.m_82549_(firstFrame.GetVector().GetVec3());// 最后帧最终状态

            left = boneInitRotation.m_82549_(lastFrame.GetVector().GetVec3());// 最后一帧的旋转度
            right = left.m_165921_(newRotation, lastRate);             // 最后帧最终状态和最后一帧的插值运算
            return right;
        }
        else if (lastFrame == currentFrame && animationTime <= lastFrameTime)// 当前关键帧到末尾的计算
        {
            // Segment into the final keyframe when that keyframe sits at or past the animation's
            // end; rate runs from 0 at previousFrame to 1 at the last keyframe, e.g. previous at
            // 1.0, last at 2.0 and runtime 1.5 give 0.5.
            float previousFrameTime = previousFrame.GetTime();
            float rate = (runtime - previousFrameTime) / (lastFrameTime - previousFrameTime);
            Vec3 prevEndPos = boneInitRotation.m_82549_(previousFrame.GetVector().GetVec3());
            Vec3 endPos = boneInitRotation.m_82549_(lastFrame.GetVector().GetVec3());
            Vec3 finalEndPos = boneInitRotation.m_82549_(firstFrame.GetVector().GetVec3());
            
            // The same rate drives both blends: first from the last keyframe's pose toward the
            // first keyframe's, then from the previous pose toward that result, so the first
            // keyframe already feeds into this segment.
            right = endPos.m_165921_(finalEndPos, rate);
            return prevEndPos.m_165921_(right, rate);
        }
        else if (firstFrame == currentFrame)
        {
            // Lead-in to the first keyframe: rate is runtime over the first keyframe's time, e.g.
            // a first keyframe at 0.5 and runtime 0.25 give 0.5, blending from boneInitRotation
            // toward that keyframe's pose.
            float firstFrameTime = currentFrame.GetTime();
            // Operands are in the opposite order to the other branches: the keyframe vector calls
            // m_82549_ with boneInitRotation.
            Vec3 endPos = currentFrame.GetVector().GetVec3().m_82549_(boneInitRotation);
            // A first keyframe at time zero, or below this tiny threshold, would make the rate
            // below divide by zero, so its pose is returned outright.
            if (firstFrameTime < 0.00000000000001f)
            {
                return endPos;
            }
            float rate = runtime / firstFrameTime;
            
            return boneInitRotation.m_165921_(endPos, rate);
        }
        else if (currentFrame == null && lastFrameTime >= animationTime)
        {
            return boneInitRotation.m_82549_(lastFrame.GetVector().GetVec3());// 文件存在重播进度大于总进度
        }
        else
        {
            // General case between two keyframes; previousFrame and currentFrame must both be
            // non-null and at different times, or the rate divides by zero.
            float prevFrameTime = previousFrame.GetTime();
            float nextFrameTime = currentFrame.GetTime();
            Vec3 prevEndPos = boneInitRotation.m_82549_(previousFrame.GetVector().GetVec3());
            Vec3 nextEndPos = boneInitRotation.m_82549_(currentFrame.GetVector().GetVec3());

            // E.g. keyframes at 1.0 and 3.0 with runtime 2.5 give (2.5-1)/(3-1) = 0.75.
            float rate = (runtime - prevFrameTime) / (nextFrameTime - prevFrameTime);
            return prevEndPos.m_165921_(nextEndPos, rate);
        }
    }

    /**
     * 获取 保持动画骨骼旋转角度
     * @param animationTime  动画的总播放时间
     * @param boneInitRotation 骨骼在站立状态的初始旋转角度
     * @param previousFrame 当前关键帧前一帧
     * @param currentFrame 当前关键帧
     * @param lastFrame 动画最后一帧
     * @param firstFrame 动画第一帧
     * @param runtime 当前关键帧运行时间
     */
    public static Vec3 GetKeepLastAnimationBoneTransform(float animationTime, Vec3 boneInitRotation, AnimationKeyframe previousFrame, AnimationKeyframe currentFrame, AnimationKeyframe lastFrame, AnimationKeyframe firstFrame, float runtime)
    {
        // Same branch order as the looping method, but the tail after the last keyframe holds that
        // keyframe's pose instead of blending back toward the first keyframe.
        float lastFrameTime = lastFrame.GetTime();
        if (runtime > lastFrameTime && (currentFrame == null || animationTime > lastFrameTime))// 当前帧是最后关键帧
        {
            return boneInitRotation.m_82549_(lastFrame.GetVector().GetVec3());// 最后帧最终状态
        }
        else if (lastFrame == currentFrame && animationTime <= lastFrameTime)// 当前关键帧到末尾的计算
        {
            // One blend from the previous pose to the last keyframe's pose, without the first
            // keyframe's part that the looping method adds.
            float rate = (runtime - previousFrame.GetTime()) / (lastFrameTime - previousFrame.GetTime());
            return boneInitRotation.m_82549_(previousFrame.GetVector().GetVec3()).m_165921_(boneInitRotation.m_82549_(lastFrame.GetVector().GetVec3()), rate);
        }
        else if (firstFrame == currentFrame)
        {
            // Same lead-in as the looping method, including the zero-time guard that avoids
            // dividing by zero.
            float firstFrameTime = currentFrame.GetTime();
            Vec3 endPos = currentFrame.GetVector().GetVec3().m_82549_(boneInitRotation);
            if (firstFrameTime < 0.00000000000001f)
            {
                return endPos;
            }
            float rate = runtime / firstFrameTime;
            
            return boneInitRotation.m_165921_(endPos, rate);
        }
        else if (currentFrame == null && lastFrameTime >= animationTime)
        {
            return boneInitRotation.m_82549_(lastFrame.GetVector().GetVec3());// 文件存在重播进度大于总进度
        }
        else
        {
            float prevFrameTime = previousFrame.GetTime();
            float nextFrameTime = currentFrame.GetTime();

            Vec3 prevEndPos = boneInitRotation.m_82549_(previousFrame.GetVector().GetVec3());
            Vec3 nextEndPos = boneInitRotation.m_82549_(currentFrame.GetVector().GetVec3());

            float rate = (runtime - prevFrameTime) / (nextFrameTime - prevFrameTime);
            return prevEndPos.m_165921_(nextEndPos, rate);
        }
    }

    /**
     * 获取 只播放一次 动画骨骼旋转角度
     * @param animationTime  动画的总播放时间
     * @param boneInitRotation 骨骼在站立状态的初始旋转角度
     * @param previousFrame 当前关键帧前一帧
     * @param currentFrame 当前关键帧
     * @param lastFrame 动画最后一帧
     * @param firstFrame 动画第一帧
     * @param runtime 当前关键帧运行时间
     */
    public static Vec3 GetOnceAnimationBoneTransform(float animationTime, Vec3 boneInitRotation, AnimationKeyframe previousFrame, AnimationKeyframe currentFrame, AnimationKeyframe lastFrame, AnimationKeyframe firstFrame, float runtime)
    {
        float lastFrameTime = lastFrame.GetTime();
        // Once runtime reaches animationTime the bone returns to the first keyframe's pose; this
        // check comes before all others, so it wins over the tail branch too.
        if (runtime >= animationTime)
        {
            return boneInitRotation.m_82549_(firstFrame.GetVector().GetVec3());
        }

        // Between the last keyframe and the end the last pose is held; with no special segment
        // into the last keyframe, that segment falls to the general blend below.
        if (runtime > lastFrameTime && (currentFrame == null || animationTime > lastFrameTime))// 当前帧是最后关键帧
        {
            return boneInitRotation.m_82549_(lastFrame.GetVector().GetVec3());
        }

        else if (firstFrame == currentFrame)
        {
            // Same lead-in to the first keyframe as in the other two modes.
            float firstFrameTime = currentFrame.GetTime();
            Vec3 endPos = currentFrame.GetVector().GetVec3().m_82549_(boneInitRotation);
            if (firstFrameTime < 0.00000000000001f)
            {
                return endPos;
            }
            float rate = runtime / firstFrameTime;
            
            return boneInitRotation.m_165921_(endPos, rate);
        }
        else if (currentFrame == null && lastFrameTime >= animationTime)
        {
            return boneInitRotation.m_82549_(lastFrame.GetVector().GetVec3());// 文件存在重播进度大于总进度
        }
        else
        {
            float prevFrameTime = previousFrame.GetTime();
            float nextFrameTime = currentFrame.GetTime();

            Vec3 prevEndPos = boneInitRotation.m_82549_(previousFrame.GetVector().GetVec3());
            Vec3 nextEndPos = boneInitRotation.m_82549_(currentFrame.GetVector().GetVec3());

            float rate = (runtime - prevFrameTime) / (nextFrameTime - prevFrameTime);
            return prevEndPos.m_165921_(nextEndPos, rate);
        }
    }

    /** 3D空间坐标点逆运算：将局部位移依次绕 Z、Y、X 轴旋转后从最终位置中减去
     * @param rotation 各轴旋转弧度
     * @param finalPos 最终位置
     * @param pivot 局部位移
     */
    public static Vec3 ReverseTransform(Vec3 rotation,Vec3 finalPos, Vec3 pivot)
    {
        // 读取各轴旋转弧度
       double theta_x =rotation.m_7096_();
       double theta_y =rotation.m_7098_();
       double theta_z =rotation.m_7094_();

   
        // 计算旋转矩阵  
        double cos_x = Mth.m_14089_((float) theta_x);
        // Each angle, this one and the one above included, is narrowed to float for the Mth calls,
        // so these values carry float precision though they are stored as double.
        double sin_x = Mth.m_14031_((float) theta_x);
        double cos_y = Mth.m_14089_((float) theta_y);
        double sin_y = Mth.m_14031_((float) theta_y);
        double cos_z = Mth.m_14089_((float) theta_z);
        double sin_z = Mth.m_14031_((float) theta_z);
   
        // 依次绕 Z、Y、X 轴旋转局部位移
        Vec3 rotatedCenter =pivot;
        // Each step reads rotatedCenter as the step before left it, so reordering the three blocks
        // changes the result; each step also leaves one component untouched: f_82481_ here,
        // f_82480_ in the second and f_82479_ in the third.
        double xRot = rotatedCenter.f_82479_*cos_z - rotatedCenter.f_82480_*sin_z;
        double yRot = rotatedCenter.f_82479_*sin_z + rotatedCenter.f_82480_*cos_z;
        rotatedCenter = new Vec3(xRot, yRot, rotatedCenter.f_82481_);

        xRot = rotatedCenter.f_82479_*cos_y + rotatedCenter.f_82481_*sin_y;
        double zRot = -rotatedCenter.f_82479_*sin_y + rotatedCenter.f_82481_*cos_y;
        rotatedCenter = new Vec3(xRot, rotatedCenter.f_82480_, zRot);

          yRot = rotatedCenter.f_82480_*cos_x - rotatedCenter.f_82481_*sin_x;
          zRot =  rotatedCenter.f_82480_*sin_x + rotatedCenter.f_82481_*cos_x;
         
         rotatedCenter = new Vec3(rotatedCenter.f_82479_, yRot, zRot );
   
        
        // 计算最终位置  
        return new Vec3( finalPos.f_82479_ - rotatedCenter.f_82479_, finalPos.f_82480_ - rotatedCenter.f_82480_, finalPos.f_82481_ - rotatedCenter.f_82481_);
    }
}
