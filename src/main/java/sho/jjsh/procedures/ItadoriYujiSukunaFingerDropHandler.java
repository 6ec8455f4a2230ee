/*
 * Adds one Sukuna Finger to an Itadori Yuji's death drops, with a chance set by a game rule,
 * spawned at the entity's position.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

/**
 * Adds a Sukuna Finger drop to Itadori Yuji from {@link LivingDropsEvent} using a configurable %.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ItadoriYujiSukunaFingerDropHandler {
	private ItadoriYujiSukunaFingerDropHandler() {
	}

	@SubscribeEvent
	public static void onLivingDrops(LivingDropsEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		if (!(event.getEntity() instanceof ItadoriYujiEntity yuji))
			return;
		int percent = yuji.m_9236_().m_46469_().m_46215_(Jjsh.ITADORI_SUKUNA_FINGER_DROP_PERCENT);
		// A chance of zero or less turns the drop off without using a random roll.
		if (percent <= 0)
			return;
		// The roll is 0 to 99, so percent 25 drops on rolls 0 to 24, which is 25 in 100; 100 or
		// more always drops.
		if (yuji.m_217043_().m_188503_(100) >= percent)
			return;
		ItemStack finger = new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), 1);
		event.getDrops().add(new ItemEntity(yuji.m_9236_(), yuji.m_20185_(), yuji.m_20186_(), yuji.m_20189_(), finger));
	}
}
