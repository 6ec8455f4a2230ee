/*
 * Defines the ring-shaped companion to JinichiDomainCoreEntity, a GeckoLib-animated mob tied to a
 * ZeninJinichiBossEntity's active domain. After the inherited tick it calls m_20334_ with zeros.
 * Where m_9236_().f_46443_ is false, it compares the OWNER_UUID string in its persistent data with
 * a live boss and calls m_146870_ when that fails. Since OWNER_UUID is not written here, a ring
 * spawned without it is removed on its first such tick. JinichiDomainRingModel takes the texture
 * from getTextureResource.
 */
package sho.jjsh.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

import sho.jjsh.init.JjshModEntities;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class JinichiDomainRingEntity extends PathfinderMob implements GeoEntity {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	/**
	 * Forge's spawn message constructor discards the packet and takes the type from
	 * JjshModEntities.JINICHI_DOMAIN_RING, which must already be registered.
	 */
	public JinichiDomainRingEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(JjshModEntities.JINICHI_DOMAIN_RING.get(), level);
	}

	public JinichiDomainRingEntity(EntityType<? extends JinichiDomainRingEntity> type, Level level) {
		super(type, level);
		m_21557_(true);
		m_20331_(true);
		f_19794_ = true;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Returning Forge's spawning packet is what routes client creation through the SpawnEntity
		// constructor above.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		m_20334_(0, 0, 0);
		// The guard keeps shouldDiscard, with its ServerLevel cast, to ticks where f_46443_ is
		// false; ownership is rechecked on each of them.
		if (!m_9236_().f_46443_ && shouldDiscard())
			m_146870_();
	}

	// Discard once the owning boss is missing, dead, or no longer has its domain active.
	private boolean shouldDiscard() {
		String ownerUuid = getPersistentData().m_128461_("OWNER_UUID");
		// An empty owner string ends the ring before any parsing happens.
		if (ownerUuid.isEmpty())
			return true;

		Entity owner;
		try {
			// A string that is not a valid UUID throws IllegalArgumentException, and the catch
			// turns that into a discard.
			owner = ((ServerLevel) m_9236_()).m_8791_(UUID.fromString(ownerUuid));
		} catch (IllegalArgumentException ignored) {
			return true;
		}

		// The ring stays only if the found entity is a ZeninJinichiBossEntity, m_6084_ is true and
		// jjshBossDomainActive is set. For example, an owner entity of any other class fails the
		// instanceof test and the ring is discarded.
		return !(owner instanceof ZeninJinichiBossEntity boss && boss.m_6084_() && boss.getPersistentData().m_128471_("jjshBossDomainActive"));
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_20068_() {
		return true;
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
	}

	@Override
	public EntityDimensions m_6972_(Pose pPose) {
		// The ring passes 0.5F where the core entity passes 1F, the only difference between their
		// m_6972_ overrides.
		return super.m_6972_(pPose).m_20388_(0.5F);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Matches the core entity's builder apart from f_22276_, which is 50.0 here against 100.0
		// there.
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0)
				.m_22268_(Attributes.f_22276_, 50.0).m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22281_, 0)
				.m_22268_(Attributes.f_22277_, 1.0);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// One "idle" controller with a 4-tick transition keeps looping "idle", which the animation
		// file chosen by JinichiDomainRingModel must contain.
		controllers.add(new AnimationController<>(this, "idle", 4, state -> {
			state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			return PlayState.CONTINUE;
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	public ResourceLocation getTextureResource() {
		// Same texture path as JinichiDomainCoreEntity, so both domain parts render with one
		// image.
		return new ResourceLocation("jujutsucraft", "textures/entities/jinichi_domain.png");
	}
}
