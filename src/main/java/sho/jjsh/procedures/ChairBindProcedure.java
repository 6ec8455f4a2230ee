/*
 * Binds each Monster or Player found in a box around (x, y, z) by spawning one ChairEntity per
 * target. Each chair is tagged in persistent NBT with the caster UUID, the target UUID and a
 * BindTicks value of 0. Every chair the level accepts counts as a bind and deals 5% of the
 * caster's PlayerCursePowerMAX as damage; when the capability is absent, 1000 is used, giving 50
 * damage. Afterwards m_21195_ is called with CURSED_TECHNIQUE on a living caster, and a player
 * caster with at least one bind gets COOLDOWN_TIME.
 */
package sho.jjsh.procedures;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import sho.jjsh.entity.ChairEntity;
import sho.jjsh.init.JjshModEntities;

/**
 * 스킬 [bind] – '바인드' 구현
 * - 월드 좌표 기준 반경 8블록 이내의 모든 몬스터 또는 유저에게 의자(ChairEntity)를 소환해 대상 위치에 귀속
 * - 귀속 성공 시 대상에게 시전자 PlayerCursePowerMAX의 5% 피해
 * - 플레이어 시전자가 하나 이상 귀속에 성공하면 쿨다운 부여 (크리에이티브 10틱, 그 외 80틱)
 */
public class ChairBindProcedure {

    private static final double RADIUS = 8.0d;

    public static void execute(LevelAccessor world, double x, double y, double z, Entity caster) {
        if (caster == null) return;
        if (!(world instanceof ServerLevel level)) return;

        EntityType<ChairEntity> chairType = JjshModEntities.CHAIR.get();
        Vec3 center = new Vec3(x, y, z);
        // Each of the three sizes passed is RADIUS * 2 = 16.0, and the candidates are not narrowed
        // any further by distance.
        AABB aabb = AABB.m_165882_(center, RADIUS * 2, RADIUS * 2, RADIUS * 2);

        // Excludes the caster itself, existing chairs, and anything failing the m_6084_ or
        // m_20159_ checks; only a Monster or a Player survives.
        List<Entity> candidates = level.m_6443_(Entity.class, aabb,
                e -> e instanceof LivingEntity
                        && e.m_6084_()
                        && !e.m_7306_(caster)
                        && !e.m_20159_()
                        && !(e instanceof ChairEntity)
                        && (e instanceof Monster || e instanceof Player));

        int bound = 0;
        for (Entity target : candidates) {
            // 의자 엔티티 소환
            Entity chair = chairType.m_20615_(level);
            // A chair that cannot be created is skipped and does not count toward bound.
            if (chair == null) continue;

            // 대상 위치에 즉시 귀속
            chair.m_7678_(target.m_20185_(), target.m_20186_(), target.m_20189_(), target.m_146908_(), 0f);
            chair.m_146922_(target.m_146908_());
            chair.m_5616_(target.m_146908_());

            // ChairEntity 전용 NBT 설정
            chair.getPersistentData().m_128359_("OWNER_UUID", caster.m_20148_().toString());
            chair.getPersistentData().m_128359_("TARGET_UUID", target.m_20148_().toString());
            // These keys are written before m_7967_ adds the chair, so they are present from the
            // moment the chair enters the level.
            chair.getPersistentData().m_128405_("BindTicks", 0);

            if (level.m_7967_(chair)) {
                bound++;
                
                // 바인드 성공 즉시 피해 주기 (PlayerCursePowerMAX의 5%)
                if (target instanceof LivingEntity livingTarget && chair instanceof LivingEntity chairLiving) {
                    // Damage is applied only when the chair is itself a LivingEntity; the damage
                    // source is built from the chair, not from the caster.
                    double powerMax = caster.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                            .map(cap -> cap.PlayerCursePowerMAX)
                            .orElse(1000.0);
                    float damage = (float) (powerMax * 0.05); // 5% 피해
                    livingTarget.m_6469_(level.m_269111_().m_269333_(chairLiving), damage);
                }
            }
        }

        // 쿨다운 부여: 플레이어 시전자가 최소 1개 이상 귀속에 성공한 경우에만
        if (caster instanceof LivingEntity le) {
            // Runs only when m_5776_ is false. The cooldown lasts 10 ticks when the f_35937_
            // ability flag is set and 80 ticks otherwise.
            if (!le.m_9236_().m_5776_()) {
                le.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
                if (bound > 0 && caster instanceof Player playerCd) {
                    int cooldownTicks = playerCd.m_150110_().f_35937_ ? 10 : 80;
                    le.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), cooldownTicks, 0, false, false));
                }
            }
        }
    }
}
