/*
 * Checks RenderHelper's camera-facing pose, skin name, field of view and screen projection against
 * stub client objects. The first test turns the shared Minecraft singleton's main camera in place
 * and resets it to identity right after the helper runs, so later tests see the default camera.
 * The other cases use an 800 by 600 renderer whose identity camera looks down +Z.
 */
package com.quavetec.llpswlib.util;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

class RenderHelperTest
{
    final Minecraft minecraft = Minecraft.m_91087_();
    final Camera camera = new Camera(new Quaternionf(), null, FogType.NONE);
    final GameRenderer renderer = new GameRenderer(camera, false, 800, 600);

    @Test
    void HelpersFaceTheCameraNameTheSkinAndProject()
    {
        // The stub hands out the very quaternion the singleton's camera holds, so rotating it
        // turns the main camera 90 degrees about Y.
        Quaternionf cameraRotation = minecraft.f_91063_.m_109153_().m_253121_();
        cameraRotation.rotationY((float) Math.toRadians(90));
        PoseStack poseStack = new PoseStack();
        RenderHelper.LookAtCameraOnRender(poseStack);
        // Reset at once, since the singleton outlives this test.
        cameraRotation.identity();
        // The camera now turns +Z into +X; the pose is expected to send +Z to -X.
        Vector3f facing = poseStack.pose.transformDirection(new Vector3f(0, 0, 1));
        assertEquals(-1, facing.x, 1e-5);
        assertEquals(0, facing.z, 1e-5);

        ServerPlayer player = new ServerPlayer(new ServerLevel(null), 0, 64, 0, false, 0);
        assertEquals("minecraft:skins/" + player.m_20148_(), RenderHelper.GetPlayerSkin(player).toString());

        // 70 is the stub's default fov option, and no panorama, death or fluid applies here.
        assertEquals(70, RenderHelper.GetFov(renderer, minecraft, camera, 0, true), 1e-9);
        float[] info = new float[4];
        // A point 10 straight ahead is expected at the window centre (400, 300), with 10 in the
        // last slot and false returned, unlike the behind-camera case.
        assertFalse(RenderHelper.ProjectToScreen(info, minecraft, renderer, new Vec3(0, 0, 10), new Vec3(0, 0, 0), camera, 800, 600));
        assertArrayEquals(new float[] {400, 300, 0, 10}, info, 1e-3f);
    }

    @Test
    void FovFollowsPanoramaDeathAndWater()
    {
        // Panoramic mode gives a fixed 90.
        assertEquals(90, RenderHelper.GetFov(new GameRenderer(camera, true, 800, 600), minecraft, camera, 0, true));
        LivingEntity dying = new LivingEntity(new ServerLevel(null), 0, 64, 0, 0.6f, 1.8f);
        dying.kill();
        dying.f_20919_ = 20;
        // A dead camera entity with death time 20 is expected to narrow 70 to 65.
        assertEquals(65, RenderHelper.GetFov(renderer, minecraft, new Camera(new Quaternionf(), dying, FogType.NONE), 0, true), 1e-3);
        // 60 is 70 × 6/7, the water factor at the full effect scale 1.0.
        assertEquals(60, RenderHelper.GetFov(renderer, minecraft, new Camera(new Quaternionf(), null, FogType.WATER), 0, true), 1e-3);
    }

    @Test
    void PointBehindTheCameraGoesPastTheScreenEdge()
    {
        float[] info = new float[4];
        // A point behind the camera is expected past the edge at (900, 600), with true returned.
        assertTrue(RenderHelper.ProjectToScreen(info, minecraft, renderer, new Vec3(-1, 0, -10), new Vec3(0, 0, 0), camera, 800, 600));
        assertEquals(900, info[0]);
        assertEquals(600, info[1]);
    }
}
