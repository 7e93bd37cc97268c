/*
 * Loads a three-keyframe animation from the mod's resources and checks, for each playback mode,
 * the bone rotation blended at chosen times, plus the pivot correction of ReverseTransform.
 */
package com.quavetec.llpswlib.animation.util;

import static org.junit.jupiter.api.Assertions.*;

import com.quavetec.llpswlib.animation.data.AnimationKeyframe;

import java.io.FileNotFoundException;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

class AnimationUtilTest
{
    /** Keyframes at 1, 2 and 4 of a 6 long animation, turning x to 10, 20 and 40. */
    final AnimationKeyframe[] m_Frames = JsonHelper.GetArray(new ResourceLocation("llpswlib", "animations/wave.json"), AnimationKeyframe.class);
    final AnimationKeyframe m_First = m_Frames[0];
    final AnimationKeyframe m_Last = m_Frames[2];
    /**
     * The standing pose adds 90 on y to every blended result, while the keyframes turn only x.
     */
    final Vec3 m_Standing = new Vec3(0, 90, 0);

    static void assertVec(double x, double y, double z, Vec3 actual)
    {
        // Compares the three fields in x, y, z order with a tolerance of 1e-5 to absorb float
        // rounding in the blends.
        assertArrayEquals(new double[] {x, y, z}, new double[] {actual.f_82479_, actual.f_82480_, actual.f_82481_}, 1e-5);
    }

    @Test
    void KeyframesLoadFromTheModsResources()
    {
        assertEquals(3, m_Frames.length);
        assertEquals(2, m_Frames[1].GetTime());
        assertVec(40, 0, 0, m_Last.GetVector().GetVec3());

        // A missing file surfaces as a RuntimeException whose cause is a FileNotFoundException
        // carrying the resource location as its message.
        RuntimeException missing = assertThrows(RuntimeException.class, () -> JsonHelper.GetArray(new ResourceLocation("llpswlib", "animations/none.json"), AnimationKeyframe.class));
        assertInstanceOf(FileNotFoundException.class, missing.getCause());
        assertEquals("llpswlib:animations/none.json", missing.getCause().getMessage());
    }

    @Test
    void LoopedAnimationBlendsBetweenKeyframes()
    {
        // Time 1.5 lies halfway between the keyframes at 1 (x 10) and 2 (x 20), so x is 15.
        assertVec(15, 90, 0, AnimationUtil.GetLoopAnimationBoneTransform(6, m_Standing, m_First, m_Frames[1], m_Last, m_First, 1.5f));
    }

    @Test
    void BeforeTheFirstKeyframeEveryModeBlendsFromTheStandingPose()
    {
        // At 0.5, halfway from time 0 to the first keyframe at 1, x goes from the standing 0
        // toward 10, giving 5 in all three modes.
        assertVec(5, 90, 0, AnimationUtil.GetLoopAnimationBoneTransform(6, m_Standing, null, m_First, m_Last, m_First, 0.5f));
        assertVec(5, 90, 0, AnimationUtil.GetKeepLastAnimationBoneTransform(6, m_Standing, null, m_First, m_Last, m_First, 0.5f));
        assertVec(5, 90, 0, AnimationUtil.GetOnceAnimationBoneTransform(6, m_Standing, null, m_First, m_Last, m_First, 0.5f));
    }

    @Test
    void BetweenKeyframesEveryModeBlendsTheTwo()
    {
        // Time 3 is halfway from 2 (x 20) to 4 (x 40), giving 30.
        assertVec(30, 90, 0, AnimationUtil.GetKeepLastAnimationBoneTransform(6, m_Standing, m_Frames[1], m_Last, m_Last, m_First, 3));
        // An animation that ends on its last keyframe still blends over the final segment.
        assertVec(30, 90, 0, AnimationUtil.GetKeepLastAnimationBoneTransform(4, m_Standing, m_Frames[1], m_Last, m_Last, m_First, 3));
        assertVec(30, 90, 0, AnimationUtil.GetOnceAnimationBoneTransform(6, m_Standing, m_Frames[1], m_Last, m_Last, m_First, 3));
    }

    @Test
    void PastTheLastKeyframeEachModeDoesItsOwnThing()
    {
        // Loop blends from the last pose, standing rotation included, back toward the first.
        assertVec(25, 90, 0, AnimationUtil.GetLoopAnimationBoneTransform(6, m_Standing, null, null, m_Last, m_First, 5));
        // Where Loop gives 25, halfway from 40 at time 4 toward 10 at the wrap at 6, KeepLast and
        // Once hold the last keyframe's 40.
        assertVec(40, 90, 0, AnimationUtil.GetKeepLastAnimationBoneTransform(6, m_Standing, null, null, m_Last, m_First, 5));
        assertVec(40, 90, 0, AnimationUtil.GetOnceAnimationBoneTransform(6, m_Standing, null, null, m_Last, m_First, 5));
        // At the animation's full length of 6, Once yields the first keyframe's x of 10.
        assertVec(10, 90, 0, AnimationUtil.GetOnceAnimationBoneTransform(6, m_Standing, null, null, m_Last, m_First, 6));
    }

    @Test
    void ReverseTransformTakesTheRotatedPivotFromTheFinalPosition()
    {
        // The expected values equal the position minus the rotated pivot: a quarter turn about y
        // carries (1, 0, 0) to (0, 0, -1), giving (5, 5, 6), and a quarter turn about z carries it
        // to (0, 1, 0), giving (5, 4, 5).
        assertVec(5, 5, 6, AnimationUtil.ReverseTransform(new Vec3(0, Math.PI / 2, 0), new Vec3(5, 5, 5), new Vec3(1, 0, 0)));
        assertVec(5, 4, 5, AnimationUtil.ReverseTransform(new Vec3(0, 0, Math.PI / 2), new Vec3(5, 5, 5), new Vec3(1, 0, 0)));
    }
}
