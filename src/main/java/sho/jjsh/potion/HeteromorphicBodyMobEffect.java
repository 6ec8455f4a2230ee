/*
 * Defines a beneficial mob effect that, while active, adds flat bonuses to four attributes of its
 * holder. Each time those bonuses are attached, it also runs
 * HeteromorphicBodyEffectStartedProcedure on the entity. On the client the effect is hidden from
 * both the inventory effect list and the on-screen effect icons, so the holder gets the stats
 * without any visible marker.
 */
package sho.jjsh.potion;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

import sho.jjsh.procedures.HeteromorphicBodyEffectStartedProcedure;

/**
 * 이형화 신체 전용 수치.
 * <ul>
 *   <li>최대 체력 +20</li>
 *   <li>공격력 +11</li>
 *   <li>갑옷 +11</li>
 *   <li>갑옷 강인도 +20</li>
 * </ul>
 */
public class HeteromorphicBodyMobEffect extends MobEffect {
	/**
	 * Each attribute uses its own fixed UUID, and the four must stay distinct, because the
	 * modifiers are added and later removed by that identity.
	 */
	private static final String HEALTH_MODIFIER_UUID = "9143c64c-2b2d-4b8c-9f3e-1a2b3c4d5e01";
	private static final String ATTACK_MODIFIER_UUID = "9143c64c-2b2d-4b8c-9f3e-1a2b3c4d5e02";
	private static final String ARMOR_MODIFIER_UUID = "9143c64c-2b2d-4b8c-9f3e-1a2b3c4d5e03";
	private static final String TOUGHNESS_MODIFIER_UUID = "9143c64c-2b2d-4b8c-9f3e-1a2b3c4d5e04";

	public HeteromorphicBodyMobEffect() {
		super(MobEffectCategory.BENEFICIAL, 0x5C1F1F);
		// The amounts are the level-one values, since the game scales them by amplifier + 1. For
		// this first attribute, amplifier 0 gives +20 and amplifier 1 gives +40.
		this.m_19472_(Attributes.f_22276_, HEALTH_MODIFIER_UUID, 20.0, AttributeModifier.Operation.ADDITION);
		this.m_19472_(Attributes.f_22281_, ATTACK_MODIFIER_UUID, 11.0, AttributeModifier.Operation.ADDITION);
		this.m_19472_(Attributes.f_22284_, ARMOR_MODIFIER_UUID, 11.0, AttributeModifier.Operation.ADDITION);
		this.m_19472_(Attributes.f_22285_, TOUGHNESS_MODIFIER_UUID, 20.0, AttributeModifier.Operation.ADDITION);
	}

	@Override
	public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
		// The super call attaches the modifiers first, so the procedure below runs with the
		// bonuses already in place.
		super.m_6385_(entity, attributeMap, amplifier);
		sho.jjsh.procedures.HeteromorphicBodyEffectStartedProcedure.execute(entity);
	}

	@Override
	public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
		consumer.accept(new IClientMobEffectExtensions() {
			@Override
			public boolean isVisibleInInventory(MobEffectInstance effect) {
				return false;
			}

			@Override
			public boolean renderInventoryText(MobEffectInstance mobEffectInstance, EffectRenderingInventoryScreen<?> screen, GuiGraphics guiGraphics, int x, int y, int blitOffset) {
				return false;
			}

			@Override
			public boolean isVisibleInGui(MobEffectInstance effect) {
				return false;
			}
		});
	}
}
