/*
 * Client-side rendering math that turns a pose stack toward the camera, looks up a player's
 * texture through its renderer, computes the field of view and projects a world position into
 * window pixels. ProjectToScreen calls GetFov with partial tick 0 and the FOV setting to build the
 * projection matrix. It then combines that matrix with a view matrix made from the camera to place
 * a point on screen.
 */
package com.quavetec.llpswlib.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ForgeHooksClient;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class RenderHelper
{

    /**
     * Applies the camera's rotation first and then a 180-degree turn about Axis.f_252436_.
     * Rotations do not commute, so swapping the two calls changes the result.
     */
    public static void LookAtCameraOnRender(PoseStack poseStack)
    {
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_(); // 获取摄像机
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180)); // 修正反转

    }
    /**
     * 获取玩家真正皮肤(模型.材质)
     */
    public static ResourceLocation GetPlayerSkin(Player player){
        EntityRenderDispatcher renderManager = Minecraft.m_91087_().m_91290_();
        EntityRenderer<? super Player> playerRenderer =  renderManager.m_114382_(player);
        return playerRenderer.m_5478_(player);
    }

    public static double GetFov(GameRenderer gameRenderer,Minecraft minecraft,Camera camera, float partialTick, boolean useFOVSetting)
    {
        // Returns 90 outright when m_172715_ is true. Otherwise it starts from 70, or from the
        // option value when useFOVSetting is set, then applies the death and fluid adjustments and
        // passes the result through ForgeHooksClient.getFieldOfView.
        if (gameRenderer.m_172715_()) {
            return 90.0;
        } else {
            double fov = 70.0;
            if (useFOVSetting) {
                fov = minecraft.f_91066_.m_231837_().m_231551_();
            }

            if (camera.m_90592_() instanceof LivingEntity livingEntity && livingEntity.m_21224_()) {
                // Death progress is capped at 20. At 20 the FOV is divided by about 1.077, so 70
                // becomes about 65; at 0 it is unchanged.
                float deathProgress = Math.min(livingEntity.f_20919_ + partialTick, 20.0F);
                fov /= (1.0F - 500.0F / (deathProgress + 500.0F)) * 2.0F + 1.0F;
            }

            FogType fogtype = camera.m_167685_();
            if (fogtype == FogType.LAVA || fogtype == FogType.WATER) {
                fov *= Mth.m_14139_(minecraft.f_91066_.m_231925_().m_231551_(), 1.0, 0.8571428656578064);
            }

            return ForgeHooksClient.getFieldOfView(gameRenderer, camera, partialTick, fov, useFOVSetting);
        }
    }
    //确定距离的屏幕点给用户
    public static boolean ProjectToScreen(final float[] info,Minecraft minecraft,@NotNull final GameRenderer renderer, @NotNull final Vec3 targetPos, @NotNull final Vec3 cameraPos, @NotNull final Camera camera, final int windowWidth, final int windowHeight)
    {
        // Calculate the projection matrix :)
        final Matrix4f projectionMatrix = renderer.m_253088_(
                GetFov(renderer,minecraft,camera,0,true)
        );

        // Calculate the view matrix
        final Matrix4f viewMatrix = new Matrix4f()
                .rotation(camera.m_253121_().conjugate(new Quaternionf()))
                .translate(
                        (float) -cameraPos.f_82479_,
                        (float) -cameraPos.f_82480_,
                        (float) -cameraPos.f_82481_
                )
                ;

        // mat is projection times view: the target has cameraPos subtracted, is rotated by the
        // inverse of the camera orientation and is then projected. JOML's Vector4f.mul(Matrix4f)
        // multiplies the matrix by the vector.
        final Matrix4f mat = new Matrix4f().mul(projectionMatrix).mul(viewMatrix);
        final Vector4f target4f = new Vector4f(
                (float) targetPos.f_82479_,
                (float) targetPos.f_82480_,
                (float) targetPos.f_82481_,
                1.0f
        ).mul(mat)
                ;
        //中心在屏幕光标点上
        float targetX =  (int) ((target4f.x()/target4f.w() * 0.5f + 0.5f) * windowWidth);
        float targetY =  (int) ((target4f.y()/target4f.w() * 0.5f + 0.5f) * windowHeight);
        // Clip-space x and y are divided by w, mapped from -1..1 to 0..size and truncated to whole
        // pixels. For example, x/w of 0.5 on a 1920-wide window gives 1440, which is 480 from the
        // centre at 960.
        float distanceToCenter =  Vector2f.distance(targetX,targetY, (float) (windowWidth*0.5), (float) (windowHeight*0.5));
        //选中实体距离
        float distanceToTarget = Vector3f.distance((float) targetPos.f_82479_,(float) targetPos.f_82480_,(float) targetPos.f_82481_,(float) cameraPos.f_82479_,(float) cameraPos.f_82480_,(float) cameraPos.f_82481_);
        //检查是否在背后
        boolean bBackOf = target4f.w > 0;
        // When w is positive the point is replaced by one 100 pixels past a side edge on the
        // bottom row, with the side chosen by the sign of clip-space x. distanceToCenter was
        // computed before this and still refers to the projected point.
        if (bBackOf)
        {
            //原点是屏幕中心点所在
            if (target4f.x < 0)
            {
                //放在右屏幕边上
                targetX = windowWidth + 100;
                targetY = windowHeight;
            }
            else
            {
                targetX = -100;
                targetY =  windowHeight;
            }
        }

        // info needs at least four slots: screen x, screen y, pixel distance to the window centre
        // and world distance from camera to target.
        info[0] = targetX;
        info[1] = targetY;
        info[2] = distanceToCenter;
        info[3] = distanceToTarget;

        return bBackOf;

    }
}
