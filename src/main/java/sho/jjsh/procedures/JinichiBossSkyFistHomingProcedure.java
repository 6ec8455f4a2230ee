/*
 * Steers the boss's sky fists toward the boss's current target. runAiThenHoming first runs the
 * shared fist AI. Then, on the server only, it computes a jittered, always-descending velocity for
 * tagged fists and stores it under three persistent-data keys. restoreVelocityAfterMoveTick
 * reapplies the stored values after the movement tick. With no valid owner or target, the fist's
 * current velocity is stored instead, so the restore step leaves its motion unchanged.
 */
package sho.jjsh.procedures;

import java.util.UUID;

import net.mcreator.jujutsucraft.entity.EntityJinichiDomain1Entity;
import net.mcreator.jujutsucraft.entity.EntityJinichiDomain2Entity;
import net.mcreator.jujutsucraft.entity.FistEntity;
import net.mcreator.jujutsucraft.procedures.AIFistProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * 在 {@link net.mcreator.jujutsucraft.procedures.AIFistProcedure} 之后，为 Boss 领域天降拳写入
 * 朝向 Boss 当前目标的速度并存入 NBT，供移动 tick 后恢复。
 */

public final class JinichiBossSkyFistHomingProcedure {
    private JinichiBossSkyFistHomingProcedure() {
    }

    /**
     * Base size in blocks of the random aim offset; each call scales it by a factor from 0.75 to
     * 1.25.
     */
    private static final double HOMING_SPREAD = 6.0D;

    private static final String VX = "jjshSkyFistVx";
    private static final String VY = "jjshSkyFistVy";
    private static final String VZ = "jjshSkyFistVz";

    public static void runAiThenHoming(LevelAccessor world, Entity entity) {
        AIFistProcedure.execute(world, entity);
        // The base AI still runs on the client, but homing runs only on the server.
        if (world.m_5776_()) {
            return;
        }
        if (!(world instanceof ServerLevel level) || !(entity instanceof FistEntity fist)) {
            return;
        }
        if (!fist.m_6084_() || fist.m_213877_()) {
            return;
        }
        if (!fist.getPersistentData().m_128471_("jjshBossDomainSkyFist")) {
            return;
        }
        applyHomingVelocity(level, fist);
    }

    /** 排除 Boss 自身、已死亡实体、盔甲架与领域实体。 */
    static boolean isSkyFistHomingVictim(LivingEntity le, LivingEntity owner) {
        // Also applied to the boss's target, so a target that is the boss itself, dead, an armor
        // stand or either domain entity is not chased.
        if (le == owner || !le.m_6084_()) {
            return false;
        }
        if (le instanceof ArmorStand) {
            return false;
        }
        return !(le instanceof EntityJinichiDomain1Entity) && !(le instanceof EntityJinichiDomain2Entity);
    }

    private static void applyHomingVelocity(ServerLevel level, FistEntity fist) {
        LivingEntity owner = resolveOwner(level, fist.getPersistentData().m_128461_("OWNER_UUID"));
        // Only a living Mob owner has a target to aim at.
        if (owner == null || !owner.m_6084_() || !(owner instanceof Mob mob)) {
            storeVelocity(fist, fist.m_20184_());
            return;
        }
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !isSkyFistHomingVictim(target, owner)) {
            storeVelocity(fist, fist.m_20184_());
            return;
        }

        RandomSource rnd = level.f_46441_;
        // The speed factor ranges from 0.88 to 1.16. A stored speed of 0.4 with factor 1.0 gives
        // 0.46, and the result never drops below 0.12.
        double speedJitter = 0.88D + rnd.m_188500_() * 0.28D;
        // 速度放大 1.15 倍并加随机抖动
        double speed = Math.max(0.12D, fist.getPersistentData().m_128459_("speed") * 1.15D * speedJitter);
        Vec3 pos = fist.m_20182_();
        double tx = target.m_20185_();
        // Aims at the target's mid-height.
        double ty = target.m_20186_() + target.m_20206_() * 0.5D;
        double tz = target.m_20189_();
        double spread = HOMING_SPREAD * (0.75D + rnd.m_188500_() * 0.5D);
        // Horizontal offsets reach half the spread each way, but vertical offsets only 0.2 of it,
        // so misses scatter mostly sideways around the target.
        Vec3 to = new Vec3(tx - pos.f_82479_, ty - pos.f_82480_, tz - pos.f_82481_)
                .m_82549_(new Vec3(
                        (rnd.m_188500_() - 0.5D) * spread,
                        (rnd.m_188500_() - 0.5D) * spread * 0.4D,
                        (rnd.m_188500_() - 0.5D) * spread));
        double len = to.m_82553_();
        if (len > 1.0E-4D) {
            to = to.m_82490_(1.0D / len);
        } else {
            // A zero-length direction falls back to straight down.
            to = new Vec3(0.0D, -1.0D, 0.0D);
        }
        // Caps the vertical component at -0.2 so the fist keeps falling. A level direction (1, 0,
        // 0) becomes (1, -0.2, 0), which normalises to about (0.981, -0.196, 0) before being
        // scaled by speed.
        Vec3 vel = new Vec3(to.f_82479_, Math.min(to.f_82480_, -0.2D), to.f_82481_);
        double vlen = vel.m_82553_();
        if (vlen > 1.0E-4D) {
            vel = vel.m_82490_(1.0D / vlen).m_82490_(speed);
        } else {
            vel = new Vec3(0.0D, -speed, 0.0D);
        }
        fist.m_20256_(vel);
        storeVelocity(fist, vel);
    }

    private static void storeVelocity(FistEntity fist, Vec3 vel) {
        CompoundTag d = fist.getPersistentData();
        d.m_128347_(VX, vel.f_82479_);
        d.m_128347_(VY, vel.f_82480_);
        d.m_128347_(VZ, vel.f_82481_);
    }

    /**
     * 移动 tick 后从 NBT 恢复之前存下的速度。
     */
    public static void restoreVelocityAfterMoveTick(FistEntity fist) {
        // Client-side, dead or removed fists are left alone.
        if (fist.m_9236_().m_5776_() || !fist.m_6084_() || fist.m_213877_()) {
            return;
        }
        CompoundTag data = fist.getPersistentData();
        if (!data.m_128471_("jjshBossDomainSkyFist")) {
            return;
        }
        // Keys that were never stored read as 0 here, which gives zero velocity.
        fist.m_20334_(data.m_128459_(VX), data.m_128459_(VY), data.m_128459_(VZ));
    }

    /**
     * Same lookup as in the barrier collision procedure: an empty, malformed or unloaded UUID
     * gives null.
     */
    private static LivingEntity resolveOwner(ServerLevel level, String uuidStr) {
        if (uuidStr == null || uuidStr.isEmpty()) {
            return null;
        }
        try {
            Entity e = level.m_8791_(UUID.fromString(uuidStr));
            return e instanceof LivingEntity le ? le : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
