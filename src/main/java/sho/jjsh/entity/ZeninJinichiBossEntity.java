/*
 * A boss form of Jinichi that runs all of its logic on the server tick. Each tick it applies
 * movement, refreshes short buffs, reconciles its bookkeeping flags with the effects it actually
 * has, and then drives its open domain, reverse cursed technique and simple domain in that order.
 * All state lives in persistent NBT and is shared with the base class's own keys ("skill",
 * "select", "cnt1" to "cnt3"). The open domain can start only once per entity, because nothing in
 * this class resets the used flag. It starts when the target is alive and either health is low or
 * the target has a domain expanded. The domain counts down, fires sky fists and checks clashes,
 * and when it ends, dies or is removed, it clears its NBT and the fists and domain structures that
 * carry its UUID.
 */
package sho.jjsh.entity;

import net.mcreator.jujutsucraft.entity.EntityJinichiDomain1Entity;
import net.mcreator.jujutsucraft.entity.EntityJinichiDomain2Entity;
import net.mcreator.jujutsucraft.entity.FistEntity;
import net.mcreator.jujutsucraft.entity.ZeninJinichiEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure;
import net.mcreator.jujutsucraft.procedures.KeySimpleDomainOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.SimpleDomainEffectExpiresProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PlayMessages;

import sho.jjsh.init.JjshModEntities;
import sho.jjsh.procedures.JinichiBossDomainClashHelper;
import sho.jjsh.procedures.JinichiBossMobilityProcedure;
import sho.jjsh.procedures.JinichiBossOpenDomainProcedure;
import sho.jjsh.procedures.JinichiBossOpenDomainSkyFistProcedure;

public class ZeninJinichiBossEntity extends ZeninJinichiEntity {
	/**
	 * Has the same string value as DOMAIN_ACTIVE_KEY, so outside code reads the same flag.
	 */
	public static final String JJSH_BOSS_OPEN_DOMAIN_ACTIVE_KEY = "jjshBossDomainActive";

	private static final String DOMAIN_ACTIVE_KEY = "jjshBossDomainActive";
	private static final String DOMAIN_USED_KEY = "jjshBossDomainUsed";

	private static final String RCT_ACTIVE_KEY = "jjshBossRctActive";
	private static final String SIMPLE_DOMAIN_ACTIVE_KEY = "jjshBossSimpleDomainActive";
	private static final String OPEN_DOMAIN_TICKS_KEY = "jjshBossOpenDomainTicks";
	private static final String OPEN_DOMAIN_FIST_COOLDOWN_KEY = "jjshBossOpenDomainFistCooldown";
	/**
	 * The base class selects its own domain by setting "skill" to this value with "select" at 22;
	 * both values are needed for isOriginalDomainSelected to match.
	 */
	private static final double ORIGINAL_JINICHI_DOMAIN_SKILL = 2220.0D;
	private static final double ORIGINAL_JINICHI_DOMAIN_SELECT = 22.0D;
	private static final double BOSS_OPEN_DOMAIN_SELECT = 22.0D;
	/**
	 * Written to "skill_domain" while the boss domain runs; syncBossState and isDomainBusy use it
	 * to recognise that state.
	 */
	private static final double BOSS_OPEN_DOMAIN_SKILL_DOMAIN = 80.0D;
	/**
	 * The countdown length; the domain effect lasts this plus the animation delay, 1235 ticks.
	 */
	private static final int OPEN_DOMAIN_DURATION_TICKS = 1200;
	private static final int OPEN_DOMAIN_ANIMATION_TICKS = 35;
	/**
	 * Once the animation delay passes, a fist is fired on every third tick.
	 */
	private static final int OPEN_DOMAIN_FIST_INTERVAL_TICKS = 3;
	private static final double DOMAIN_TRIGGER_HEALTH_RATIO = 0.40D;
	private static final double RCT_TRIGGER_HEALTH_RATIO = 0.50D;

	/**
	 * Amplifiers start at zero, so 24 gives Strength level 25.
	 */
	private static final int DABURA_STRENGTH_AMPLIFIER = 24;
	private static final int DABURA_RESISTANCE_AMPLIFIER = 3;
	private static final int DABURA_SPEED_AMPLIFIER = 1;
	/**
	 * Each buff lasts 2 ticks and is reapplied every tick, so the buffs drop off within 2 ticks
	 * once ticking stops.
	 */
	private static final int DABURA_BUFF_REFRESH_TICKS = 2;

	public ZeninJinichiBossEntity(PlayMessages.SpawnEntity packet, Level level) {
		// The packet is ignored; the registered boss type is used instead.
		this(JjshModEntities.ZENIN_JINICHI_BOSS.get(), level);
	}

	public ZeninJinichiBossEntity(EntityType<? extends ZeninJinichiEntity> type, Level level) {
		super((EntityType) type, level);
		setTexture("zenin_jinichi");
		// The base class's procedures read these flags: reverse cursed technique is allowed, and
		// the "PRESS_M" state starts released.
		this.getPersistentData().m_128379_("entity_can_use_rct", true);
		this.getPersistentData().m_128379_("PRESS_M", false);
	}

	@Override
	public boolean m_5545_(LevelAccessor level, MobSpawnType spawnType) {
		// The boss can spawn only from a command, and the base spawn rules must pass too.
		return spawnType == MobSpawnType.COMMAND && super.m_5545_(level, spawnType);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		if (this.m_9236_().m_5776_()) {
			return;
		}

		// Flags are synced before the domain runs so that stale state is cleared first. The domain
		// runs before the reverse cursed technique and simple domain so that isDomainBusy sees
		// this tick's domain state.
		JinichiBossMobilityProcedure.tick(this);
		tickDaburaStyleBuffs();
		syncBossState();
		tickBossDomain();
		tickReverseCursedTechnique();
		tickSimpleDomain();
	}

	private void tickDaburaStyleBuffs() {
		this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, DABURA_BUFF_REFRESH_TICKS, DABURA_STRENGTH_AMPLIFIER, false, false));
		this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DABURA_BUFF_REFRESH_TICKS, DABURA_RESISTANCE_AMPLIFIER, false, false));
		this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, DABURA_BUFF_REFRESH_TICKS, DABURA_SPEED_AMPLIFIER, false, false));
	}

	private void syncBossState() {
		CompoundTag data = this.getPersistentData();

		// Resets only when neither the flag nor the effect is present. "skill_domain" is cleared
		// only if it holds the boss value, so values from other sources are left alone.
		if (!data.m_128471_(DOMAIN_ACTIVE_KEY) && !this.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
			if (data.m_128459_("skill_domain") == BOSS_OPEN_DOMAIN_SKILL_DOMAIN) {
				data.m_128347_("skill_domain", 0.0D);
			}
			data.m_128405_(OPEN_DOMAIN_TICKS_KEY, 0);
			data.m_128405_(OPEN_DOMAIN_FIST_COOLDOWN_KEY, 0);
			data.m_128379_(DOMAIN_ACTIVE_KEY, false);
		}

		// If the effect ended on its own, the tracking flag and "PRESS_M" are cleared so the
		// technique can be triggered again.
		if (data.m_128471_(RCT_ACTIVE_KEY) && !this.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
			data.m_128379_(RCT_ACTIVE_KEY, false);
			data.m_128379_("PRESS_M", false);
		}

		if (data.m_128471_(SIMPLE_DOMAIN_ACTIVE_KEY) && !this.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) {
			data.m_128379_(SIMPLE_DOMAIN_ACTIVE_KEY, false);
		}
	}

	private void tickBossDomain() {
		CompoundTag data = this.getPersistentData();

		// An active domain is handled exclusively; none of the start or suppress paths run while
		// it lasts.
		if (data.m_128471_(DOMAIN_ACTIVE_KEY)) {
			tickOpenDomain(data);
			return;
		}

		if (shouldStartBossDomain(data)) {
			startDomain(data);
			return;
		}

		// Catches the base class choosing its own domain and runs the boss domain in its place.
		if (shouldConvertBaseDomainSelection(data)) {
			startDomain(data);
			return;
		}

		// Reached once the boss domain has been used or its conditions are not met: the base
		// domain choice is wiped every tick, so the base domain never runs.
		if (isOriginalDomainSelected(data)) {
			suppressOriginalDomainSelection(data);
		}
	}

	private boolean shouldTriggerBossDomainByHpOrEnemyDomain() {
		// With the 600 max health set in createAttributes, this triggers at 240 or less.
		if (this.m_21223_() <= this.m_21233_() * DOMAIN_TRIGGER_HEALTH_RATIO) {
			return true;
		}
		LivingEntity target = this.m_5448_();
		return target != null && target.m_6084_() && target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
	}

	private boolean shouldStartBossDomain(CompoundTag data) {
		return !data.m_128471_(DOMAIN_USED_KEY)
				&& this.m_5448_() != null
				&& this.m_5448_().m_6084_()
				&& !this.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
				&& data.m_128459_("skill") == 0.0D
				&& shouldTriggerBossDomainByHpOrEnemyDomain();
	}

	private boolean shouldConvertBaseDomainSelection(CompoundTag data) {
		return isOriginalDomainSelected(data)
				&& !data.m_128471_(DOMAIN_USED_KEY)
				&& this.m_5448_() != null
				&& this.m_5448_().m_6084_()
				&& !this.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
				&& shouldTriggerBossDomainByHpOrEnemyDomain();
	}

	private boolean isOriginalDomainSelected(CompoundTag data) {
		return data.m_128459_("skill") == ORIGINAL_JINICHI_DOMAIN_SKILL && data.m_128459_("select") == ORIGINAL_JINICHI_DOMAIN_SELECT;
	}

	private void suppressOriginalDomainSelection(CompoundTag data) {
		data.m_128347_("skill", 0.0D);
		// On the suppress path "select" is already 22; from startDomain it may hold any value and
		// is then left as it is.
		if (data.m_128459_("select") == ORIGINAL_JINICHI_DOMAIN_SELECT) {
			data.m_128347_("select", 0.0D);
		}
		data.m_128347_("cnt1", 0.0D);
		data.m_128347_("cnt3", 0.0D);
		// Ends any technique the base class had started for this selection.
		this.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
	}

	private void startDomain(CompoundTag data) {
		suppressOriginalDomainSelection(data);

		data.m_128379_(DOMAIN_ACTIVE_KEY, true);
		data.m_128379_(DOMAIN_USED_KEY, true);
		data.m_128347_("select", BOSS_OPEN_DOMAIN_SELECT);
		data.m_128347_("skill_domain", BOSS_OPEN_DOMAIN_SKILL_DOMAIN);
		data.m_128347_("cnt1", 0.0D);
		data.m_128347_("cnt2", 1.0D);
		data.m_128347_("cnt3", 0.0D);
		data.m_128379_("Failed", false);
		data.m_128379_("Cover", false);
		data.m_128379_("DomainDefeated", false);
		data.m_128379_("StartDomainAttack", false);
		data.m_128379_("DomainAttack", false);
		data.m_128405_(OPEN_DOMAIN_TICKS_KEY, OPEN_DOMAIN_DURATION_TICKS);
		// The first fist waits for the opening animation: the cooldown starts at 35.
		data.m_128405_(OPEN_DOMAIN_FIST_COOLDOWN_KEY, OPEN_DOMAIN_ANIMATION_TICKS);

		// The effect covers both the countdown and the animation delay.
		this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), OPEN_DOMAIN_DURATION_TICKS + OPEN_DOMAIN_ANIMATION_TICKS, 0, false, false));

		JinichiBossOpenDomainProcedure.execute(this.m_9236_(), this);
	}

	private void tickOpenDomain(CompoundTag data) {
		// These keys are rewritten every tick so that base-class code cannot move the boss off its
		// domain state.
		data.m_128379_(DOMAIN_ACTIVE_KEY, true);
		data.m_128347_("select", BOSS_OPEN_DOMAIN_SELECT);
		data.m_128347_("skill_domain", BOSS_OPEN_DOMAIN_SKILL_DOMAIN);
		data.m_128347_("cnt2", 1.0D);

		int remaining = Math.max(0, data.m_128451_(OPEN_DOMAIN_TICKS_KEY) - 1);
		data.m_128405_(OPEN_DOMAIN_TICKS_KEY, remaining);

		boolean failed = data.m_128471_("Failed") || data.m_128471_("DomainDefeated");
		// If the effect was lost early, the domain ends on failure, expiry or death; otherwise the
		// effect is restored to cover the remaining ticks plus a margin of 10.
		if (!this.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
			if (failed || remaining <= 0 || !this.m_6084_()) {
				endDomain(data);
				return;
			}

			this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), remaining + 10, 0, false, false));
		}

		// Because the cooldown starts at 35, the first fist fires on the 35th domain tick. After
		// that it is reset to 3, then counts 2, 1, 0, so a fist fires every third tick.
		int fistCooldown = Math.max(0, data.m_128451_(OPEN_DOMAIN_FIST_COOLDOWN_KEY) - 1);
		data.m_128405_(OPEN_DOMAIN_FIST_COOLDOWN_KEY, fistCooldown);
		if (remaining > 0 && fistCooldown <= 0) {
			JinichiBossOpenDomainSkyFistProcedure.execute(this.m_9236_(), this);
			data.m_128405_(OPEN_DOMAIN_FIST_COOLDOWN_KEY, OPEN_DOMAIN_FIST_INTERVAL_TICKS);
		}

		JinichiBossDomainClashHelper.tickBossVersusDomains(this);

		// Ends the domain on the tick the countdown reaches zero, even while the effect is still
		// present.
		if (remaining <= 0 || !this.m_6084_()) {
			endDomain(data);
		}
	}

	private void clearBossFists() {
		if (this.m_9236_().m_5776_()) {
			return;
		}
		String ownerUuid = this.m_20149_();
		// Searches 96 blocks on each side of the boss's bounding box. Fists are matched by their
		// "OWNER_UUID" string equalling this entity's UUID string.
		AABB box = this.m_20191_().m_82377_(96.0D, 96.0D, 96.0D);
		for (FistEntity fist : this.m_9236_().m_6443_(FistEntity.class, box, f -> ownerUuid.equals(f.getPersistentData().m_128461_("OWNER_UUID")))) {
			fist.m_146870_();
		}
	}

	private void endDomain(CompoundTag data) {
		// DOMAIN_USED_KEY is left set, so the boss domain cannot start again for this entity.
		data.m_128379_(DOMAIN_ACTIVE_KEY, false);
		data.m_128379_("StartDomainAttack", false);
		data.m_128379_("DomainAttack", false);
		data.m_128379_("DomainDefeated", false);
		data.m_128379_("Failed", false);
		data.m_128379_("Cover", false);
		data.m_128347_("skill", 0.0D);
		data.m_128347_("select", 0.0D);
		data.m_128347_("skill_domain", 0.0D);
		data.m_128347_("cnt1", 0.0D);
		data.m_128347_("cnt2", 0.0D);
		data.m_128347_("cnt3", 0.0D);
		data.m_128405_(OPEN_DOMAIN_TICKS_KEY, 0);
		data.m_128405_(OPEN_DOMAIN_FIST_COOLDOWN_KEY, 0);
		this.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		this.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		this.clearBossFists();
		clearBossDomainStructures();
	}

	private void clearBossDomainStructures() {
		if (this.m_9236_().m_5776_()) {
			return;
		}
		// Uses a larger 128-block search than for fists; both structure types are matched by the
		// same "OWNER_UUID" tag.
		AABB box = this.m_20191_().m_82377_(128.0D, 128.0D, 128.0D);
		String ownerUuid = this.m_20149_();
		for (EntityJinichiDomain1Entity e : this.m_9236_().m_6443_(EntityJinichiDomain1Entity.class, box, c -> ownerUuid.equals(c.getPersistentData().m_128461_("OWNER_UUID")))) {
			e.m_146870_();
		}
		for (EntityJinichiDomain2Entity e : this.m_9236_().m_6443_(EntityJinichiDomain2Entity.class, box, r -> ownerUuid.equals(r.getPersistentData().m_128461_("OWNER_UUID")))) {
			e.m_146870_();
		}
	}

	@Override
	public void m_6667_(DamageSource source) {
		// Cleanup runs before the base death handling, while the boss's position and bounding box
		// are still current.
		this.clearBossFists();
		this.clearBossDomainStructures();
		super.m_6667_(source);
	}

	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		this.clearBossFists();
		this.clearBossDomainStructures();
		super.m_142687_(reason);
	}

	/**
	 * Any one of these four signals counts as busy, so a domain that is still starting or winding
	 * down blocks the other techniques.
	 */
	private boolean isDomainBusy(CompoundTag data) {
		return data.m_128471_(DOMAIN_ACTIVE_KEY)
				|| data.m_128451_(OPEN_DOMAIN_TICKS_KEY) > 0
				|| data.m_128459_("skill_domain") == BOSS_OPEN_DOMAIN_SKILL_DOMAIN
				|| this.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
	}

	private void tickReverseCursedTechnique() {
		CompoundTag data = this.getPersistentData();
		// Example: at 600 max health, it is used at 300 health or less, only when no base skill is
		// running and no domain is busy.
		boolean shouldUseRct = !isDomainBusy(data)
				&& this.m_21223_() <= this.m_21233_() * RCT_TRIGGER_HEALTH_RATIO
				&& this.getPersistentData().m_128459_("skill") == 0.0D;

		if (shouldUseRct && !data.m_128471_(RCT_ACTIVE_KEY)) {
			KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(this);
			// The flag is set only if the press produced the effect or set "PRESS_M"; otherwise
			// the press is retried on the next tick.
			data.m_128379_(RCT_ACTIVE_KEY, this.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()) || this.getPersistentData().m_128471_("PRESS_M"));
			return;
		}

		// Releases the technique once its conditions stop holding, then clears the flag so it can
		// be pressed again later.
		if ((!shouldUseRct || data.m_128471_(DOMAIN_ACTIVE_KEY)) && data.m_128471_(RCT_ACTIVE_KEY)) {
			KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(this);
			data.m_128379_(RCT_ACTIVE_KEY, false);
		}

		if (data.m_128471_(RCT_ACTIVE_KEY) && !this.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
			data.m_128379_(RCT_ACTIVE_KEY, false);
			data.m_128379_("PRESS_M", false);
		}
	}

	private void tickSimpleDomain() {
		CompoundTag data = this.getPersistentData();
		boolean enemyDomainActive = hasEnemyDomainTarget();
		boolean hasCooldown = this.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get());
		// Used only against a target whose domain is expanded, and only while the simple domain is
		// off cooldown.
		boolean shouldUseSimpleDomain = !isDomainBusy(data)
				&& enemyDomainActive
				&& !hasCooldown
				&& this.getPersistentData().m_128459_("skill") == 0.0D;

		if (shouldUseSimpleDomain && !data.m_128471_(SIMPLE_DOMAIN_ACTIVE_KEY)) {
			KeySimpleDomainOnKeyPressedProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
			// The flag follows whether the effect was actually granted, so a press that fails is
			// retried on the next tick.
			data.m_128379_(SIMPLE_DOMAIN_ACTIVE_KEY, this.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()));
			return;
		}

		if (data.m_128471_(SIMPLE_DOMAIN_ACTIVE_KEY) && (!shouldUseSimpleDomain || !this.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()))) {
			// The amplifier is read before the effect is removed; 1.0 is used when the effect is
			// already gone.
			double amplifier = this.m_21124_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()) != null
					? this.m_21124_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()).m_19564_()
					: 1.0D;
			this.m_21195_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
			SimpleDomainEffectExpiresProcedure.execute(this, amplifier);
			data.m_128379_(SIMPLE_DOMAIN_ACTIVE_KEY, false);
		}
	}

	private boolean hasEnemyDomainTarget() {
		// Only player and monster targets are checked; any other target counts as having no
		// domain, unlike the check in shouldTriggerBossDomainByHpOrEnemyDomain.
		if (this.m_5448_() instanceof Player player) {
			return player.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		}
		if (this.m_5448_() instanceof Monster monster) {
			return monster.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		}
		return false;
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Sets movement speed 1.0, max health 600, attack damage 15, armor 8, follow range 32,
		// knockback resistance 0.75 and attack knockback 1.0 on top of the monster defaults.
		AttributeSupplier.Builder builder = Monster.m_33035_();
		builder = builder.m_22268_(Attributes.f_22279_, 1.0);
		builder = builder.m_22268_(Attributes.f_22276_, 600.0);
		builder = builder.m_22268_(Attributes.f_22281_, 15.0);
		builder = builder.m_22268_(Attributes.f_22284_, 8.0);
		builder = builder.m_22268_(Attributes.f_22277_, 32.0);
		builder = builder.m_22268_(Attributes.f_22278_, 0.75);
		builder = builder.m_22268_(Attributes.f_22282_, 1.0);
		return builder;
	}
}
