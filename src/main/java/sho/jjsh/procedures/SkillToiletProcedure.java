/*
 * Summons four ToiletEntity instances near (x, y, z), each at a random whole-block offset of -1 to
 * 1 on X and Z, with a random facing and two particle bursts. Each summon receives the caster's
 * friend_num, JujutsuSorcerer, CurseUser and owner UUID in its persistent data. A ToiletEntity
 * also gets setOwner, which ToiletOwnerTargetGoal reads. Its max health and attack come from the
 * caster's PlayerCursePowerMAX, and it receives two long effects at amplifier 1. A player caster
 * gets COOLDOWN_TIME before anything spawns, and m_21195_ is called with CURSED_TECHNIQUE at the
 * end.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

import sho.jjsh.entity.ToiletEntity;
import sho.jjsh.init.JjshModEntities;

public class SkillToiletProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null)
            return;
        // Only a ServerLevel continues; the empty branch simply falls through for it.
        if (world instanceof ServerLevel) {
        }
        else
            return;
        // 쿨다운: 크리에이티브 10틱, 그 외 100틱
        if (entity instanceof Player && !entity.m_9236_().m_5776_()) {
            // The cooldown is applied before any spawn attempt, so it is set even if every spawn
            // fails. It lasts 10 ticks with the f_35937_ flag set and 100 ticks otherwise.
            if ((entity instanceof Player _plrCldCheck1 && _plrCldCheck1.m_150110_().f_35937_)) {
                ((LivingEntity) entity).m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 10, 0, false, false));
            } else {
                ((LivingEntity) entity).m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 100, 0, false, false));
            }
        }
        // Makes exactly four attempts. A null spawn result skips the setup for that attempt, but
        // its particles are still sent.
        for (int index0 = 0; index0 < 4; index0++) {
            if (world instanceof ServerLevel _level) {
                // 1. 좌표 무작위성 추가 (X, Z 축으로 -1 ~ +1 범위 랜덤)
                double spawnX = x + Mth.m_216287_(RandomSource.m_216327_(), -1, 1);
                double spawnZ = z + Mth.m_216287_(RandomSource.m_216327_(), -1, 1);
                // The offsets from m_216287_ are whole numbers; the particles add 0.5 to spawnX
                // and spawnZ.
                BlockPos spawnPos = BlockPos.m_274561_(spawnX, y, spawnZ);

                // 2. 엔티티 소환
                Entity toilet = ((EntityType<?>) JjshModEntities.TOILET.get()).m_262496_(_level, spawnPos, MobSpawnType.MOB_SUMMONED);
                // 3. 시선 방향 무작위성: 각 토일렛이 제각각 다른 방향을 보게 함
                if (toilet != null) {
                    // The m_188501_ result is multiplied by 360 to give the yaw in degrees.
                    float randomYaw = world.m_213780_().m_188501_() * 360f;
                    toilet.m_146922_(randomYaw);
                }
                // 4. 소환 파티클
                _level.m_8767_(
                        ParticleTypes.f_123810_,
                        spawnX + 0.5,
                        y + 1,
                        spawnZ + 0.5,
                        20,
                        0.3,
                        0.5,
                        0.3,
                        0.08
                );
                // A second particle burst at the same point, using different counts and spreads.
                _level.m_8767_(
                        ParticleTypes.f_123809_,
                        spawnX + 0.5,
                        y + 1,
                        spawnZ + 0.5,
                        15,
                        0.25,
                        0.4,
                        0.25,
                        0.12
                );
                // NBT 기본 설정
                if (toilet != null) {
                    toilet.getPersistentData().m_128347_("friend_num", entity.getPersistentData().m_128459_("friend_num"));
                    // friend_num_worker receives the caster's friend_num, the same value as
                    // friend_num, rather than a separate key.
                    toilet.getPersistentData().m_128347_("friend_num_worker", entity.getPersistentData().m_128459_("friend_num"));
                    toilet.getPersistentData().m_128359_("OWNER_UUID", entity.m_20148_().toString());

                                          if (toilet instanceof sho.jjsh.entity.ToiletEntity) {
                         ((sho.jjsh.entity.ToiletEntity) toilet).setOwner(entity.m_20148_());
                                           // [Toilet] 플레이어 PlayerCursePowerMAX 기반 체력/공격력 설정 (최대 체력까지 즉시 회복)
                      double powerMax = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                          .map(cap -> cap.PlayerCursePowerMAX)
                          .orElse(1000.0);
                      // Example: PowerMAX 1000, which is also the fallback, gives health 50 and
                      // attack 5. Health is filled to m_21233_ only after the base values are set,
                      // so this order must be kept.
                      double health = powerMax * 0.05D;
                      double attack = powerMax * 0.005D;
                      ToiletEntity ToiletBase = (ToiletEntity) toilet;
                      ToiletBase.m_21051_(Attributes.f_22276_).m_22100_(health);
                      ToiletBase.m_21051_(Attributes.f_22281_).m_22100_(attack);
                      // 즉시 회복 (체력 풀로 회복하려면 getMaxHealth를 사용하는 것이 안전)
                      ToiletBase.m_21153_(ToiletBase.m_21233_());
                      
                      // [Toilet] 저항(Resistance II)과 힘(Strength II) 효과 부여
                      int longTicks = Integer.MAX_VALUE;
                      // Both effects are looked up by id on every summon; a lookup that returns
                      // null skips only that effect. Each lasts Integer.MAX_VALUE ticks at
                      // amplifier 1.
                      MobEffect resistance = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:resistance"));
                      MobEffect strength = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:strength"));
                      if (resistance != null) ToiletBase.m_7292_(new MobEffectInstance(resistance, longTicks, 1, false, false, false));
                      if (strength != null) ToiletBase.m_7292_(new MobEffectInstance(strength, longTicks,   1, false, false, false));
                }
                    //플레이어 소환인걸 알린다. 
                    toilet.getPersistentData().m_128379_("Player", true);
                    //소환한 플레이어가 주술사 인가, 주술사 이고 저주를 내리는가. 소환물들이 저주를 내릴지 안내릴지 여부
                    toilet.getPersistentData().m_128379_("JujutsuSorcerer", entity.getPersistentData().m_128471_("JujutsuSorcerer"));
                    // These flags are written for every non-null summon, not only for a
                    // ToiletEntity.
                    toilet.getPersistentData().m_128379_("CurseUser", entity.getPersistentData().m_128471_("CurseUser"));

                    // [Toilet] 플레이어 대상 소환물은 타겟 UUID를 강제하지 않음(스마트 타겟팅 사용)
                }
                                  // [Toilet] 소환 순간 소환자가 Mob이면 그 공격 대상을 타겟으로 설정
                  if (toilet instanceof Mob toiletMob) {
                      // Only a Mob caster supplies a preset target, through m_5448_; for a player
                      // caster, no target is set here.
                      LivingEntity preferred = null;
                      if (entity instanceof Mob casterMob) {
                          preferred = casterMob.m_5448_();
                      }
                      if (preferred != null) {
                          toiletMob.m_6710_(preferred);
                      }
                  }
             }
        }
        // Runs once, after all four attempts, for any living caster.
        if (entity instanceof LivingEntity _entity)
            _entity.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
    }
}
