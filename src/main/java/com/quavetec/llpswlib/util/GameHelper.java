/*
 * Helpers for living entities that do several jobs. They find players by range and by the XZ
 * direction a mob's body faces, and collect entities along a ray that is cut short at the first
 * block collider. They also spawn explosions and read or write attribute values, experience level
 * and flight flags. The player searches walk the server's player list and return the first match
 * in list order. The ray helpers clip against blocks first and then test each candidate's bounding
 * box. Every method is static and keeps no state, and null inputs are handled only where a method
 * checks for them.
 */
package com.quavetec.llpswlib.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class GameHelper {

    /**
     * Returns the first player in list order that passes both checks and lies within distance of
     * the mob, not necessarily the closest one; returns null when m_5776_ is true, when the list
     * is empty or when no player qualifies.
     */
    public static Player GetNearestPlayer(LivingEntity mob , double distance)
    {
        Level world = mob.m_9236_();
        // This return must come before the cast below, which assumes the level is a ServerLevel.
        if (world.m_5776_()) return null;

        ServerLevel serverWorld = (ServerLevel)world;
        MinecraftServer minecraftServer = serverWorld.m_7654_();
        PlayerList playerList = minecraftServer.m_6846_();
        List<ServerPlayer> playerLists = playerList.m_11314_();
        if (playerLists == null) return null;
        int count = playerLists.size();
        if (count <= 0) return null;

        for (int index = 0; index < count; index++)
        {
            Player player = playerLists.get(index);
            if (player.m_6084_() == false) continue;
            if (player.m_7500_()) continue;
            double tempDistance = player.m_20182_().m_82554_(mob.m_20182_());
            if (tempDistance <= distance)
            {
                return player;
            }
        }

        return null;

    }

    /**
     * Returns the first player, in list order, within sqrDistance whose horizontal direction from
     * mob lies inside the cone set by dotProduct; null otherwise.
     */
    public static Player GetSqrNearestPlayerByView(LivingEntity mob , double sqrDistance,double dotProduct)
    {
        Level world = mob.m_9236_();
        if (world.m_5776_()) return null;

        ServerLevel serverWorld = (ServerLevel)world;
        MinecraftServer minecraftServer = serverWorld.m_7654_();
        PlayerList playerList = minecraftServer.m_6846_();
        List<ServerPlayer> playerLists = playerList.m_11314_();
        if (playerLists == null) return null;
        int count = playerLists.size();
        if (count <= 0) return null;

        //去除垂直方向，简化计算
        // 获取玩家面向方向的二维投影（忽略Y轴）
        for (int index = 0; index < count; index++)
        {
            Player player = playerLists.get(index);
            if (player.m_6084_() == false) continue;
            if (player.m_7500_()) continue;

            double tempSqr = player.m_20182_().m_82557_(mob.m_20182_());
            if (tempSqr <= sqrDistance)
            {
                // The facing vector is (-sin yaw, cos yaw) for the yaw in f_20883_: yaw 0 gives
                // (0, 0, 1) and yaw 90 gives (-1, 0, 0). It has length 1, so once the offset is
                // normalized the dot product is the cosine of the angle between the two.
                float bodyYaw = mob.f_20883_;
                double radians = Math.toRadians(bodyYaw);
                double dx = -Math.sin(radians);
                double dz = Math.cos(radians);
                // 计算位置差
                double mobX = mob.m_20185_();
                double mobZ = mob.m_20189_();
                double playerX = player.m_20185_();
                double playerZ = player.m_20189_();
                double diffX = playerX - mobX;
                double diffZ = playerZ - mobZ;

                // 计算夹角余弦值
                Vec3 toTarget = new Vec3(diffX, 0, diffZ).m_82541_();
                double cosTheta = toTarget.m_82526_(new Vec3(dx, 0, dz)); // 点积

                // The test is strictly greater: a dotProduct of 0.5 accepts players within 60
                // degrees either side of the facing, and 0 accepts the whole front half.
                if(cosTheta>dotProduct)
                {
                    return  player;
                }
            }
        }

        return null;

    }

    /**
     * Gives a unit vector in the XZ plane for the body yaw, using the same formula as the view
     * search above; Y is always 0, so pitch plays no part.
     */
    public static Vec3 GetEntityBodyFacingDirection(LivingEntity livingEntity) {
        float bodyYaw = livingEntity.f_20883_;
        double radians = Math.toRadians(bodyYaw);
        double dx = -Math.sin(radians);
        double dz = Math.cos(radians);
        double dy = 0;
        return new Vec3(dx, dy, dz);
    }

    /**
     * Compares X and Z positions only; the 0.4 threshold accepts targets within about 66 degrees
     * either side of the body facing, since acos(0.4) is about 66.4 degrees.
     */
    public static boolean CheckEntityInBodyView(LivingEntity attacker, LivingEntity target) {
        // 1. 构建二维平面向量（XZ平面）
        Vec3 attackerPos = new Vec3(attacker.m_20185_(), 0, attacker.m_20189_());

        Vec3 attackerLook = GetEntityBodyFacingDirection(attacker);

        Vec3 targetPos = new Vec3(target.m_20185_(), 0, target.m_20189_());

        // 2. 计算归一化方向向量
        Vec3 toTarget = targetPos.m_82546_(attackerPos);
        toTarget = toTarget.m_82541_();

        // 3. 点积计算视野相关性
        double dot = toTarget.m_82526_(attackerLook);

        // 4. 阈值判断
        return dot > 0.4d;
    }


    /**
     * Casts from position along lookVec for distance, stops at the first block collider, and
     * gathers living entities near that point that a straight line from position can reach;
     * returns null rather than an empty list when none are found.
     */
    public static List<LivingEntity> GetLivingEntitiesByHitResult(double radius ,double distance,
                                                                  Vec3 lookVec, Vec3 position,Entity mySelf){
        // 计算结束位置
        Vec3 end = position.m_82549_(lookVec.m_82490_(distance));
        // Example: position (0, 64, 0), lookVec (1, 0, 0) and distance 10 give end (10, 64, 0)
        // before the block clip. lookVec is scaled as given, so it must have length 1 for distance
        // to be in blocks. With radius 2 the search box then spans (8, 62, -2) to (12, 66, 2).
        Level world = mySelf.m_9236_();
        // 从起点到终点的射线检测，确保不穿墙
        BlockHitResult blockHit = world.m_45547_(new ClipContext(
                position, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, mySelf));
        // 如果检测到方块，调整终点
        end = blockHit.m_82450_();

        // 定义一个AABB用于查找可能碰撞的实体
        // 使用较大的范围限制搜索范围以提高性能
        AABB searchBox = new AABB(
                end.f_82479_ - radius,
                end.f_82480_ - radius,
                end.f_82481_ - radius,
                end.f_82479_ + radius,
                end.f_82480_ + radius,
                end.f_82481_ + radius
        );

        // 获取在AABB范围内的所有可能实体
        List<LivingEntity> possibleEntities = world.m_45976_(LivingEntity.class, searchBox);

        // An empty search box returns null, the same result as when every candidate fails the
        // checks below.
        if (possibleEntities == null || possibleEntities.size() <= 0) return null;

        List<LivingEntity> hitEntities = new ArrayList<>();

        //逐个检查实体是否被方块遮挡
        for (int index = 0; index < possibleEntities.size(); index++) {
            // end is reused for each candidate's point from m_20183_().m_252807_(), so the clipped
            // ray end is no longer used after this line.
            end = possibleEntities.get(index).m_20183_().m_252807_();
            // A second block clip runs from position to the candidate's point; if the collision
            // point is nearer to position than the candidate point, a block stands between them
            // and the candidate is skipped.
            blockHit = world.m_45547_(new ClipContext(
                    position, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, mySelf));
            //跳过被障碍物挡住的实体
            if (blockHit.m_82450_().m_82554_(position) < end.m_82554_(position))
                continue;

            // The box is mySelf's bounding box passed through m_82369_ with the offset from
            // position to the candidate point. Every living entity inside it is tested, not only
            // the candidate itself.
            AABB endBox = mySelf.m_20191_().m_82369_(end.m_82546_(position));
            List<? extends LivingEntity> backEntities = world.m_45976_(LivingEntity.class, endBox);

            for(LivingEntity backEntity : backEntities)
            {
                //算出射线是不是在目标的3dAABB内部 如果在内部 各个方向截一下，取出射线最接近起点的点 作为命中点
                Optional<Vec3> hit = backEntity.m_20191_().m_82371_(position, end);
                // An entity counts only if m_82371_ finds a point of its box on the segment from
                // position to the candidate point, it is not already listed and m_6084_ is true;
                // the contains check stops an entity reached through several candidates from
                // repeating.
                if (hit.orElse(null) != null && !hitEntities.contains(backEntity) && backEntity.m_6084_()) {
                    hitEntities.add(backEntity);
                }
            }
        }

        if (!hitEntities.isEmpty()) return  hitEntities;

        return  null;
    }

    /**
     * Returns the entity whose hit point lies nearest from, after the ray from..to is cut at the
     * first block; null when nothing is hit.
     */
    public static Entity GetEntitiesByHitResult(Vec3 from, Vec3 to, Entity mySelf) {
        Level world = mySelf.m_9236_();
        // 从起点到终点的射线检测，确保不穿墙
        BlockHitResult blockHit = world.m_45547_(new ClipContext(
                from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, mySelf));
        // 如果检测到方块，调整终点
        Vec3 end = blockHit.m_82450_();

        AABB searchBox = mySelf.m_20191_().m_82369_(end.m_82546_(from));

        List<EntityHitResult> possibleEntities = new ArrayList<>();
        // Candidates come from mySelf's box passed through m_82369_ with the offset from from to
        // the clipped end, keeping only entities for which both m_6087_ and m_6084_ are true.
        List<? extends Entity> tempEntities = world.m_6249_(mySelf, searchBox,
                (fp) -> fp.m_6087_()&& fp.m_6084_());
        for(Entity e : tempEntities)
        {
            //算出射线是不是在目标的3dAABB内部 如果在内部 各个方向截一下，取出射线最接近起点的点 作为命中点
            Optional<Vec3> hit = e.m_20191_().m_82371_(from, end);
            // Each entity whose box meets the clipped segment is kept together with that meeting
            // point, so ordering uses the point on its box rather than the entity's position.
            if (hit.isPresent())
            {
                EntityHitResult entityHitResult = new EntityHitResult(e,hit.get());
                possibleEntities.add(entityHitResult);
            }
        }



        if (!possibleEntities.isEmpty()) {
            // 按离from的距离排序（升序）
            possibleEntities.sort((o1, o2) -> o1.m_82450_().m_82557_(from) < o2.m_82450_().m_82557_(from) ? -1 : 1);
            // 设置aim为距离最近的实体
            EntityHitResult hit = possibleEntities.size() > 0 ? possibleEntities.get(0) : null;
            if (hit != null)
            {
                return hit.m_82443_();
            }
        }

        return  null;
    }

    /**
     * 获取生物伤害  根据版本改动
     */
    public static DamageSource getMobDamageSource(LivingEntity self){
        return  self.m_9236_().m_269111_().m_269333_(self);
    }


    /**
     * 爆炸
     * @param destructive 是否有破坏性
     * @param power 威力
     */
    public static void ExplosionFun(boolean destructive, Level world, @Nullable Entity entity, double posX, double posY, double posZ, float power)
    {
        // destructive picks BLOCK or NONE interaction; EntityExplosionFun differs only by using MOB
        // for the destructive case.
        if(destructive){
            world.m_254849_(entity, posX, posY, posZ, power, Level.ExplosionInteraction.BLOCK);
        }
        else {
            world.m_254849_(entity, posX, posY, posZ, power, Level.ExplosionInteraction.NONE);
        }
    }

    /**
     * @param destructive 是否有破坏性
     * @param power 威力
     */
    public static void EntityExplosionFun(boolean destructive, Level world, @Nullable Entity entity, double posX, double posY, double posZ, float power)
    {
        if(destructive){
            world.m_254849_(entity, posX, posY, posZ, power, Level.ExplosionInteraction.MOB);
        }
        else {
            world.m_254849_(entity, posX, posY, posZ, power, Level.ExplosionInteraction.NONE);
        }
    }


    /**
     * 获取生物攻击值.
     */
    public static double GetLivingEntityAttack(LivingEntity entity){
        // -1 marks a null entity; an entity without the attribute, such as a passive mob, has no
        // attack and gives 0.
        if(entity!=null){
            AttributeInstance attack = entity.m_21051_(Attributes.f_22281_);
            if (attack == null) return 0;
            return attack.m_22135_();
        }
        return -1;
    }

    /**
     * 设置生物攻击值.
     */
    public static void SetLivingEntityAttack(LivingEntity entity, double value)
    {
        // A null entity is ignored silently; SetMaxHealth behaves the same way. With the attribute
        // missing, the call does nothing.
        if(entity!=null){
            AttributeInstance attack = entity.m_21051_(Attributes.f_22281_);
            if (attack == null) return;
            attack.m_22100_(value);
        }
    }

    /**
     * 设置血量上限
     */
    public static void SetMaxHealth(LivingEntity entity,double value){
        if(entity!=null){
            // Unlike SetLivingEntityAttack there is no check on the attribute instance, so the
            // entity must carry this attribute.
            AttributeInstance health = entity.m_21051_(Attributes.f_22276_);
            health.m_22100_(value);
        }
    }
    /**
     * 获取生物速度值
     */
    public static double GetLivingEntitySpeed(LivingEntity entity){
        // entity must not be null here; the fallback 0.1f widens to about 0.10000000149 as a
        // double, not exactly 0.1.
        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        if (speed == null) return 0.1f;
        return speed.m_22135_();
    }

    /**
     * 设置生物速度值
     */
    public static void SetLivingEntitySpeed(LivingEntity entity,double value){
        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        speed.m_22100_(value);
    }


    /**
     * 获取生物经验等级
     */
    public static int GetPlayerXpLevel(Player player){
        // -1 marks a null player, as in GetLivingEntityAttack.
        if(player == null)return -1;
        return player.f_36078_;
    }


    /**
     * 获取生物装备值.
     */
    public static double GetLivingEntityDefense(LivingEntity entity){
        // There are no null checks: both the entity and its attribute must exist.
        AttributeInstance defense = entity.m_21051_(Attributes.f_22284_);
        return defense.m_22135_();
    }

    /**
     * 检查生物有没有装备
     */
    public static boolean CheckHaveEquipment(LivingEntity entity){
        // Only a strictly positive value counts, so an entity whose value is exactly 0 has no
        // equipment by this test.
        if(GetLivingEntityDefense(entity)>0){
            return true;
        }
        return false;
    }

    /**
     * 给予飞行能力.
     */
    public static void SetPlayerFly(boolean type,Player player){
        if(player == null)return;
        // Both flags of m_150110_ take the same value, and m_6885_ is called only after both are
        // set.
        player.m_150110_().f_35936_ = type;
        player.m_150110_().f_35935_ = type;
        player.m_6885_();
    }

    /**
     * 浮点数精准对比.
     */
    public static boolean DoubleCompare(double x, double y) {
        // Double.compare differs from ==: it treats NaN as equal to NaN and 0.0 as different from
        // -0.0, so DoubleCompare(0.0, -0.0) is false.
        return Double.compare(x,y) == 0;
    }
    /**
     * 浮点数精准对比.
     */
    public static boolean FloatCompare(float x, float y) {
        // Follows the same rules as DoubleCompare, including for NaN and signed zeros.
        return Float.compare(x,y) == 0;
    }

    /**
     * 根据三维坐标,获取其所在区块坐标
     */
    public static ChunkPos CalculationVec3ToChunkPos(Vec3 vec3) {
        BlockPos blockPos = BlockPos.m_274446_(vec3);
        return new ChunkPos(blockPos);
    }
}
