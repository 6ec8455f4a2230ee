/*
 * Holds one entity at the chair's position for a limited number of ticks, then removes the chair.
 * The target is picked by a UUID string kept in the chair's persistent data. The tick override
 * reads that id and advances a tick counter, which it mirrors into the same persistent data so the
 * count survives a reload. Each tick it moves the matching live entity onto the chair, copies the
 * chair's m_146908_ rotation onto it and reapplies a slowness effect. The chair removes itself
 * once the counter reaches its limit or once no live entity with that id is found in range. A
 * single looping GeckoLib animation is attached.
 */
package sho.jjsh.entity;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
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

public class ChairEntity extends Monster implements GeoEntity {
	// NBT 키 (여기에 UUID 저장)
	private static final String TARGET_UUID = "TARGET_UUID";
	// 묶인 틱 수를 저장하는 NBT 키
	private static final String BIND_TICKS = "BindTicks";
	// 몇 틱 뒤 결박 해제할지 (20틱 = 1초)
	private static final int BIND_DURATION_TICKS = 100;
	/**
	 * The search box in the tick is built with edges of twice this value, 64, around the chair's
	 * position. A target outside that box counts as lost and the chair is removed.
	 */
	private static final double TARGET_SEARCH_RADIUS = 32.0D;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	// 몇 틱간 묶여있었는지
	private int bindTicks = -1;

	/**
	 * The packet's contents are not read; this only delegates to the type registered as CHAIR.
	 */
	public ChairEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(JjshModEntities.CHAIR.get(), world);
	}

	public ChairEntity(EntityType<ChairEntity> type, Level world) {
		super(type, world);
		// AI 비활성화
		this.m_21557_(true);
		// 디스폰 방지
		this.m_21530_();
		this.f_19794_ = false;
		this.m_20331_(true); // 무적
		this.m_20242_(true); // 중력 무시
	}

	/**
	 * Uses Forge's NetworkHooks spawn packet so the receiving side can build the entity through
	 * the PlayMessages.SpawnEntity constructor.
	 */
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		// 목표 등록 없음
	}

	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public boolean m_5829_() {
		return true;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Everything after this runs only when m_5776_() is false: counting, positioning and
		// removal are all skipped on the other side.
		if (this.m_9236_().m_5776_())
			return;
		String targetUuid = this.getPersistentData().m_128461_(TARGET_UUID);
		// A chair with no stored target id idles: its counter is not advanced and it is never
		// removed by this method.
		if (targetUuid.isEmpty()) {
			return;
		}
		// NBT에서 틱 로드 (한 번만)
		if (this.bindTicks < 0) {
			// The -1 sentinel makes the stored count load only once per instance, so a reloaded
			// chair resumes its count rather than restarting; after that the field is the source
			// and the NBT is only a copy.
			this.bindTicks = this.getPersistentData().m_128451_(BIND_TICKS);
		}
		// 엔티티 tick마다 1씩 증가 (1tick = 1 step)
		this.bindTicks++;
		// 갱신된 틱을 NBT에 저장
		this.getPersistentData().m_128405_(BIND_TICKS, this.bindTicks);
		// Example: if the stored count reads as zero, the first tick makes it 1, and the tick that
		// reaches 100 removes the chair before positioning, so the target is held for 99 ticks.
		if (this.bindTicks >= BIND_DURATION_TICKS) {
			// 결박 시간이 끝났으므로 의자 제거
			this.m_146870_();
			return;
		}
		Vec3 pos = this.m_20182_();
		AABB search = AABB.m_165882_(pos, TARGET_SEARCH_RADIUS * 2, TARGET_SEARCH_RADIUS * 2, TARGET_SEARCH_RADIUS * 2);
		boolean foundTarget = false;
		// Every entity in the box except the chair is accepted by the predicate; matching is done
		// below by comparing UUID strings.
		for (Entity entity : this.m_9236_().m_6249_(this, search, e -> true)) {
			final String uuidStr = entity.m_20148_().toString();
			if (!uuidStr.equals(targetUuid))
				continue;
			// A dead match is skipped like a non-match, so if the only match is dead, foundTarget
			// stays false and the chair is removed.
			if (!entity.m_6084_())
				continue;
			foundTarget = true;
			// 위치 고정
			entity.m_6021_(this.m_20185_(), this.m_20186_(), this.m_20189_());
			entity.m_146922_(this.m_146908_());
			entity.m_5616_(this.m_146908_());
			// 살아있는 대상에 이동 제한 효과 부여
			if (entity instanceof LivingEntity living && !living.m_9236_().m_5776_()) {
				// Slowness 255레벨 줘서 사실상 이동 완전 제한
				living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 255, false, false));
			}
			// 플레이어는 연결을 통해 위치 동기화
			if (entity instanceof ServerPlayer sp) {
				// Passes the chair's m_146908_ value and the player's own m_146909_ value, so only
				// the first rotation is forced on players.
				sp.f_8906_.m_9774_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), entity.m_146909_());
			}
			// Only the first live match is handled per tick.
			break;
		}
		// Also covers a target that left the search box or was never present nearby.
		if (!foundTarget) {
			this.m_146870_();
		}
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
	}

	private PlayState animPredicate(AnimationState event) {
		// Always the same looping clip named "0", whatever the chair's state.
		event.getController().setAnimation(RawAnimation.begin().thenLoop("0"));
		return PlayState.CONTINUE;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "controller", 0, this::animPredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22276_, 1.0);
		builder = builder.m_22268_(Attributes.f_22279_, 0.0);
		builder = builder.m_22268_(Attributes.f_22277_, 0.0);
		return builder;
	}
}
