/*
 * A coin projectile moves under its own velocity with per-tick drag and turns to face its motion.
 * It is discarded on the server when it hits something, touches the ground or reaches its
 * lifetime. While it lives, it pulls its owning player toward itself. Each tick runs in this
 * order: a server-side hit check, the move, drag, rotation, then despawn checks, particles and the
 * pull. Nothing is written to or read from saved data, and the model plays one looping animation.
 */
package sho.jjsh.entity;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class LoveRendezvousCoinEntity extends Projectile implements GeoEntity {

	/**
	 * Compared with the entity's own tick count, so a coin lasts 40 ticks at most (about two
	 * seconds at 20 ticks per second).
	 */
	private static final int DESPAWN_TICKS = 40;
	/**
	 * Multiplies velocity once per tick: after 10 ticks the speed is 0.99^10, about 0.904 of the
	 * launch speed.
	 */
	private static final double AIR_DRAG = 0.99;
	private static final double PULL_ACCEL = 0.80;
	private static final double PULL_MAX_SPEED = 1.4;

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public LoveRendezvousCoinEntity(EntityType<? extends LoveRendezvousCoinEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (!this.m_9236_().f_46443_) {
			// The hit is tested before the coin moves, so anything already in its path this tick
			// ends it first.
			HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
			if (hit.m_6662_() != HitResult.Type.MISS) {
				this.m_6532_(hit);
			}
		}

		Vec3 delta = this.m_20184_();
		this.m_6478_(MoverType.SELF, delta);
		// Drag is applied after the move, so the first tick travels at full launch speed.
		this.m_20256_(this.m_20184_().m_82490_(AIR_DRAG));
		this.updateRotationFromVelocity(this.m_20184_());

		if (!this.m_9236_().f_46443_) {
			// The return skips particles and the pull for a coin that is being removed.
			if (this.m_20096_() || this.f_19797_ >= DESPAWN_TICKS) {
				this.m_146870_();
				return;
			}
			if (this.m_9236_() instanceof ServerLevel serverLevel) {
				serverLevel.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE.get(), this.m_20185_(), this.m_20186_() + 0.05, this.m_20189_(), 3, 0.06, 0.06, 0.06, 0.01);
			}
			Entity owner = this.m_19749_();
			// Only a living, non-spectator player owner is pulled; any other owner gets no pull.
			if (owner instanceof ServerPlayer sp && sp.m_6084_() && !sp.m_5833_()) {
				this.applyPullTo(sp);
			}
		}
	}

	private void applyPullTo(ServerPlayer player) {
		Vec3 toCoin = this.m_20182_().m_82546_(player.m_20182_());
		double distanceSquared = toCoin.m_82556_();
		// Below 0.01 blocks of separation the direction cannot be normalized reliably, so no pull
		// is applied.
		if (distanceSquared < 1.0E-4) {
			return;
		}
		Vec3 dir = toCoin.m_82541_();
		// Example: with the coin 5 blocks east and a still player, next is (0.8, 0, 0); if the
		// player still has that velocity on the next tick, next becomes (1.6, 0, 0) and is scaled
		// by 1.4/1.6 to (1.4, 0, 0).
		Vec3 next = player.m_20184_().m_82549_(dir.m_82490_(PULL_ACCEL));
		double speed = next.m_82553_();
		if (speed > PULL_MAX_SPEED) {
			next = next.m_82490_(PULL_MAX_SPEED / speed);
		}
		player.m_20256_(next);
		// Flags the player's motion as changed so the server sends the new velocity to that
		// player's client.
		player.f_19864_ = true;
	}

	private void updateRotationFromVelocity(Vec3 delta) {
		// A near-stationary coin keeps its last facing instead of snapping to an undefined angle.
		if (delta.m_82556_() < 1.0E-6) {
			return;
		}
		float horizontal = (float) Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
		float yaw = (float) (Mth.m_14136_(delta.f_82479_, delta.f_82481_) * (180.0 / Math.PI));
		float pitch = (float) (Mth.m_14136_(delta.f_82480_, horizontal) * (180.0 / Math.PI));
		this.m_146922_(yaw);
		this.m_146926_(pitch);
		// Setting the previous rotation to the current one stops the client from interpolating a
		// turn between ticks.
		this.f_19859_ = yaw;
		this.f_19860_ = pitch;
		this.m_5618_(yaw);
		this.m_5616_(yaw);
	}

	@Override
	protected void m_6532_(HitResult result) {
		super.m_6532_(result);
		if (!this.m_9236_().f_46443_) {
			this.m_146870_();
		}
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		super.m_5790_(result);
		if (!this.m_9236_().f_46443_) {
			this.m_146870_();
		}
	}

	@Override
	public boolean m_6087_() {
		// The coin cannot be picked or targeted by other entities.
		return false;
	}

	@Override
	protected boolean m_5603_(Entity entity) {
		Entity owner = this.m_19749_();
		// The owner is excluded so the coin does not end the moment it leaves the thrower.
		if (entity == owner) {
			return false;
		}
		return super.m_5603_(entity);
	}

	@Override
	protected void m_7378_(CompoundTag compound) {
	}

	@Override
	protected void m_7380_(CompoundTag compound) {
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Always plays animation "1" on a loop with no transition ticks.
		controllers.add(new AnimationController<>(this, "controller", 0, state -> {
			state.setAndContinue(RawAnimation.begin().thenLoop("1"));
			return PlayState.CONTINUE;
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public double getTick(Object entity) {
		// GeckoLib advances the animation by the entity's tick count.
		return f_19797_;
	}
}
