/*
 * Defines a boss monster with a fixed very large health pool, a purple boss bar for tracking
 * players, and GeckoLib animations chosen from a synced string. Each server tick forces the
 * max-health attribute, fills health once for instances not loaded from saved data, keeps an
 * effect active, updates the bar and counts down an animation cooldown. The AI step toggles a
 * doubled-speed modifier by whether a target exists, runs jujutsucraft procedures and maps the
 * numeric "skill" value in persistent data onto an animation name. That name goes into the
 * ANIMATION data field, which three controllers read: movement and attack clips play only while it
 * is "empty".
 */
package sho.jjsh.entity;

import java.util.UUID;

import net.mcreator.jujutsucraft.procedures.AIEightHandledSwrodDivergentSilaDivineGeneralMahoragaProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueMahoragaProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackTargetProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackTargetStartProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import sho.jjsh.init.JjshModEntities;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class JongheoEntity extends Monster implements GeoEntity {
	/**
	 * Holds the current procedure animation name; "empty" and the initial "undefined" both mean
	 * none, and getProcedureAnim folds them together.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(JongheoEntity.class,
			EntityDataSerializers.f_135030_);

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	/**
	 * swinging and lastSwing are used only by attackingPredicate to time one seven-tick punch
	 * window.
	 */
	private boolean swinging;
	private long lastSwing;
	/**
	 * Mirrors the value written to ANIMATION when this class sets it; the tick checks this field
	 * rather than the synced value before clearing.
	 */
	public String animationprocedure = "empty";
	/**
	 * Last name seen by procedurePredicate, used to detect a change and restart the controller.
	 */
	String prevAnim = "empty";

	// ── 체력 초기화 / 애니메이션 상태 ──
	private boolean jjgInitHealthDone = false;
	/**
	 * While above zero, no new skill animation is chosen and the current one is not cleared.
	 */
	private int jjgAnimCooldownTicks = 0;
	/**
	 * Remembers which jab or kick value already started an animation, so a value held over several
	 * AI steps triggers once; reset to 0 when skill is 0.
	 */
	private double jjgLastAnimSkill = 0.0;
	/**
	 * Shared by the server jab choice and the attack controller: false picks punch_right next,
	 * true picks punch_left, and each pick flips it.
	 */
	private boolean jjgLastComboWasRight = false;

	private static final double JJG_MAX_HEALTH = 100000.0;

	// ── 타겟이 있을 때 이동 속도 2배 ──
	private static final UUID JJG_SPRINT_SPEED_UUID = UUID.fromString("a1b2c3d4-5e6f-7890-abcd-ef1234567890");
	/**
	 * MULTIPLY_TOTAL with 1.0 multiplies the final speed by 2, so the base 0.3 becomes 0.6. The
	 * fixed UUID lets the AI step test for this exact modifier before adding or removing it.
	 */
	private static final AttributeModifier SPRINT_SPEED_2X = new AttributeModifier(
			JJG_SPRINT_SPEED_UUID, "jjg_sprint_2x", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);

	/**
	 * Starts with no players; players are added and removed as they begin and stop tracking this
	 * entity.
	 */
	private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
			Component.m_237115_("entity.jjsh.jongheo"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS)
			.m_7003_(false);

	// ── 방어구 수치 ──
	private static final double JJG_ARMOR_MAX = 30.0;
	private static final double JJG_ARMOR_TOUGHNESS = 20.0;

	public JongheoEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(JjshModEntities.JONGHEO.get(), world);
	}

	public JongheoEntity(EntityType<JongheoEntity> type, Level world) {
		super(type, world);
		f_21364_ = 0;
		m_21557_(false);
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// The default "undefined" is read as "empty", so no procedure animation plays until one is
		// set.
		this.f_19804_.m_135372_(ANIMATION, "undefined");
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// Loaded from saved data: keep the stored health.
		jjgInitHealthDone = true;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		// Speed 1.4 and true passed to MeleeAttackGoal. LogicAttackTargetProcedure is checked
		// before the base test both to start and to continue, so a false result ends the attack
		// even mid-chase.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, true) {
			@Override
			public boolean m_8036_() {
				if (!LogicAttackTargetProcedure.execute(JongheoEntity.this))
					return false;
				return super.m_8036_();
			}

			@Override
			public boolean m_8045_() {
				if (!LogicAttackTargetProcedure.execute(JongheoEntity.this))
					return false;
				return super.m_8045_();
			}
		});
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this, new Class[0]));
		// Players within 48. The extra procedure check runs only after the base goal accepts,
		// because of the short-circuiting &&.
		this.f_21346_.m_25352_(3,
				new NearestAttackableTargetGoal<Player>(this, Player.class, 48, false, false, null) {
					@Override
					public boolean m_8036_() {
						return super.m_8036_()
								&& LogicAttackTargetStartProcedure.execute(JongheoEntity.this.m_9236_(), JongheoEntity.this);
					}

					@Override
					public boolean m_8045_() {
						return super.m_8045_()
								&& LogicAttackTargetStartProcedure.execute(JongheoEntity.this.m_9236_(), JongheoEntity.this);
					}
				});
		// Same rules for any monster, but the predicate stops this goal from choosing another
		// JongheoEntity.
		this.f_21346_
				.m_25352_(4,
						new NearestAttackableTargetGoal<Monster>(this, Monster.class, 48, false, false,
								e -> !(e instanceof JongheoEntity)) {
							@Override
							public boolean m_8036_() {
								return super.m_8036_()
										&& LogicAttackTargetStartProcedure.execute(JongheoEntity.this.m_9236_(),
												JongheoEntity.this);
							}

							@Override
							public boolean m_8045_() {
								return super.m_8045_()
										&& LogicAttackTargetStartProcedure.execute(JongheoEntity.this.m_9236_(),
												JongheoEntity.this);
							}
						});
		this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0));
		this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public void m_6457_(ServerPlayer player) {
		super.m_6457_(player);
		this.bossEvent.m_6543_(player);
	}

	@Override
	public void m_6452_(ServerPlayer player) {
		this.bossEvent.m_6539_(player);
		super.m_6452_(player);
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
	}

	@Override
	protected ResourceLocation m_7582_() {
		return new ResourceLocation("jjsh", "entities/jongheo");
	}

	@Override
	public void m_8119_() {
		super.m_8119_();

		// MAX HP 100K
		if (!m_9236_().m_5776_()) {
			AttributeInstance maxHealthAttr = m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
			if (maxHealthAttr != null) {
				// Set every tick, so any other change to this attribute's value is overwritten on
				// the next server tick.
				maxHealthAttr.m_22100_(JJG_MAX_HEALTH);
			}

			// The flag is a plain field that is not saved. An instance not loaded from saved data
			// refills health once, on its first server tick.
			if (!jjgInitHealthDone) {
				m_21153_(m_21233_());
				jjgInitHealthDone = true;
			}

			// 저항 효과 상시 유지
			if (!m_21023_(MobEffects.f_19606_)) {
				// Applied for 200 ticks at amplifier 4 and only when absent, so it is renewed on
				// the tick after it expires.
				m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 4, false, false));
			}
		}

		if (!m_9236_().m_5776_()) {
			// Example: 25000 health of 100000 gives bar progress 0.25.
			this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());

			// jjg animation cooldown
			if (jjgAnimCooldownTicks > 0)
				jjgAnimCooldownTicks--;

			// 쿨다운이 끝나면 스킬 1607 중이 아닐 때 애니메이션 초기화
			if (jjgAnimCooldownTicks == 0 && !animationprocedure.equals("empty")) {
				// Once the cooldown hits zero, a non-empty animation is cleared unless skill is
				// still 1607, so the 1607 animation persists while that value stays set.
				double skill = this.getPersistentData().m_128459_("skill");
				if (skill != 1607.0) {
					animationprocedure = "empty";
					this.f_19804_.m_135381_(ANIMATION, "empty");
				}
			}
		}
	}

	@Override
	protected void m_8024_() {
		super.m_8024_();
		if (!m_9236_().m_5776_()) {
			// target
			if (m_5448_() != null) {
				// Rewritten to 10 on every AI step while a target exists.
				this.getPersistentData().m_128347_("cnt_target", 10.0);
				this.m_6858_(true);
				// Sprint 2배
				AttributeInstance moveSpeed = this.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
				// Added only when absent and removed only when present, so the modifier exists at
				// most once and changes only when target state flips.
				if (moveSpeed != null && !moveSpeed.m_22109_(SPRINT_SPEED_2X)) {
					moveSpeed.m_22118_(SPRINT_SPEED_2X);
				}
			} else {
				this.m_6858_(false);
				// Sprint 해제
				AttributeInstance moveSpeed = this.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
				if (moveSpeed != null && moveSpeed.m_22109_(SPRINT_SPEED_2X)) {
					moveSpeed.m_22130_(SPRINT_SPEED_2X);
				}
			}

			// AI
			AIEightHandledSwrodDivergentSilaDivineGeneralMahoragaProcedure.execute(this.m_9236_(),
					this.m_20185_(), this.m_20186_(), this.m_20189_(), this);

			// Sword Off
			if (!this.m_21205_().m_41619_()
					&& "jujutsucraft:sword_of_extermination"
							.equals(ForgeRegistries.ITEMS.getKey(this.m_21205_().m_41720_()).toString())) {
				// A main-hand item registered as jujutsucraft:sword_of_extermination is replaced
				// with the empty stack each AI step.
				this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
			}

			// Example: with cooldown at zero, 1608 picks a kick and sets cooldown 20, then skill
			// drops to 0, so the read below sees 0 and the call after it returns on the cooldown.
			if (this.getPersistentData().m_128459_("skill") == 1608.0) {
				jjg$applyMahoragaLikeAnimationFromSkill();
				this.getPersistentData().m_128347_("skill", 0.0);
			}

			double skill = this.getPersistentData().m_128459_("skill");
			if (skill == 1607.0) {
				// Set before each CursedTechniqueMahoragaProcedure call, on every AI step while
				// skill stays 1607.
				this.getPersistentData().m_128379_("jjg_air_cannon_2x", true);
				CursedTechniqueMahoragaProcedure.execute(this.m_9236_(),
						this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
			}

			// 스킬 값에 따른 애니메이션 적용
			jjg$applyMahoragaLikeAnimationFromSkill();
		}
	}

	/**
	 * Does nothing while cooldown runs, then branches on the current skill value; any value other
	 * than 0, 1606, 1607, 1608 or 1615 leaves the animation unchanged.
	 */
	private void jjg$applyMahoragaLikeAnimationFromSkill() {
		if (jjgAnimCooldownTicks > 0)
			return;

		double skill = this.getPersistentData().m_128459_("skill");
		if (skill == 0.0) {
			jjgLastAnimSkill = 0.0;
			return;
		}

		// 01606 / 01615 ── jab
		if (skill == 1606.0 || skill == 1615.0) {
			if (jjgLastAnimSkill != skill) {
				jjgLastAnimSkill = skill;
				// Example: flag false gives punch_right and sets the flag true, so the next jab
				// gives punch_left.
				animationprocedure = jjgLastComboWasRight ? "punch_left" : "punch_right";
				jjgLastComboWasRight = "punch_right".equals(animationprocedure);
				jjgAnimCooldownTicks = 18;
				this.f_19804_.m_135381_(ANIMATION, animationprocedure);
			}
			return;
		}

		// 01608
		if (skill == 1608.0) {
			if (jjgLastAnimSkill != skill) {
				jjgLastAnimSkill = skill;
				// A random boolean picks the kick side.
				animationprocedure = this.m_9236_().m_213780_().m_188499_() ? "kick_right" : "kick_left";
				jjgAnimCooldownTicks = 20; // 1초
				this.f_19804_.m_135381_(ANIMATION, animationprocedure);
			}
			return;
		}

		// air_cannon
		if (skill == 1607.0) {
			double cnt2 = this.getPersistentData().m_128459_("cnt2");
			// No repeat check here: a new clip is picked whenever cooldown is zero. cnt2 of 5
			// gives air_cannon2; 0 or 12 gives air_cannon1.
			animationprocedure = (cnt2 >= 1.0 && cnt2 < 10.0) ? "air_cannon2" : "air_cannon1";
			jjgAnimCooldownTicks = 40; // 2초
			this.f_19804_.m_135381_(ANIMATION, animationprocedure);
			return;
		}
	}

	// ── 동기화된 애니메이션 ──
	private String getProcedureAnim() {
		String v = this.f_19804_.m_135370_(ANIMATION);
		return (v == null || "empty".equals(v) || "undefined".equals(v)) ? "empty" : v;
	}

	public String getSyncedAnimation() {
		return getProcedureAnim();
	}

	public void setAnimation(String animation) {
		// Null, empty and "empty" all become "empty", and the field and synced value are updated
		// together.
		String s = (animation == null || animation.isEmpty() || "empty".equals(animation)) ? "empty" : animation;
		animationprocedure = s;
		this.f_19804_.m_135381_(ANIMATION, s);
	}

	private PlayState movementPredicate(AnimationState event) {
		// Returns STOP whenever a procedure animation is active, leaving that clip to the
		// procedure controller. Otherwise the checks run in order and the first match wins, so the
		// walk test comes before death.
		if (getProcedureAnim().equals("empty")) {
			// Moving, or limb swing of magnitude 0.15 or more, counts as walking.
			if ((event.isMoving() || (event.getLimbSwingAmount() <= -0.15F) || (event.getLimbSwingAmount() >= 0.15F))
					&& !this.m_21525_() && !this.m_20142_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			if (this.m_21224_()) {
				return event.setAndContinue(RawAnimation.begin().thenPlay("death"));
			}
			if (this.m_20142_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("sprint"));
			}
			if (this.m_21525_() && event.isMoving()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("sprint"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		// A positive m_21324_ value opens a swing and records game time; the swing ends 7 ticks
		// later. A new punch starts only when the controller has stopped, and it alternates side
		// through the shared combo flag.
		double d1 = this.m_21324_(event.getPartialTick());
		if ((d1 > 0) && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 7L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			String punch = jjgLastComboWasRight ? "punch_left" : "punch_right";
			jjgLastComboWasRight = "punch_right".equals(punch);
			return event.setAndContinue(RawAnimation.begin().thenPlay(punch));
		}
		return PlayState.CONTINUE;
	}

	private PlayState procedurePredicate(AnimationState event) {
		String anim = getProcedureAnim();

		// jjg Animation 재생
		if (!anim.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!anim.equals(prevAnim) && !anim.equals("empty"))) {
			if (!anim.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(anim));
			// If the controller is still stopped after setting the clip, the name is cleared
			// locally and the controller reset.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				animationprocedure = "empty";
				this.f_19804_.m_135381_(ANIMATION, "empty");
				event.getController().forceAnimationReset();
			}
		} else if (anim.equals("empty")) {
			// Clearing prevAnim makes the next non-empty name count as a change.
			prevAnim = "empty";
			return PlayState.STOP;
		}
		prevAnim = anim;
		return PlayState.CONTINUE;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Each controller uses a transition length of 1.
		data.add(new AnimationController<>(this, "movement", 1, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 1, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 1, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		// Matches JJG_MAX_HEALTH, the value the tick forces.
		builder = builder.m_22268_(Attributes.f_22276_, JJG_MAX_HEALTH);
		// ── 방어구 수치 ──
		builder = builder.m_22268_(Attributes.f_22284_, JJG_ARMOR_MAX);
		builder = builder.m_22268_(Attributes.f_22285_, JJG_ARMOR_TOUGHNESS);
		builder = builder.m_22268_(Attributes.f_22281_, 4);
		builder = builder.m_22268_(Attributes.f_22277_, 72);
		builder = builder.m_22268_(Attributes.f_22278_, 0.2);
		return builder;
	}
}
