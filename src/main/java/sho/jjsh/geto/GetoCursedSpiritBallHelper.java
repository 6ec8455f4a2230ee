/*
 * Keeps the finger count on cursed spirit ball items and on the matching spirit entity in step,
 * pairing them by exact name string. One direction walks every slot of the player's inventory and
 * copies the spirit's count into each ball whose name_data equals the spirit's name. The other
 * reads a ball's name_data and y_data, searches a small box around (0, y, 0) in the given level,
 * and hands the first living entity with that name to GetoSpiritFingerPower.applyFromItemTag.
 * Neither direction does anything when the source holds zero or fewer fingers.
 */
package sho.jjsh.geto;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 저주령 구슬의 손가락 수를 플레이어 인벤토리 / 차원 내 영체와 동기화합니다.
 */
public final class GetoCursedSpiritBallHelper {
	private static final String KEY_NAME_DATA = "name_data";

	private GetoCursedSpiritBallHelper() {
	}

	/** 영체의 손가락 수를 같은 이름의 플레이어 구슬로 복사합니다. */
	public static void copyFingersFromSpiritToPlayerBalls(Player player, Entity spirit) {
		if (player == null || spirit == null) {
			return;
		}
		int fingers = GetoSukunaFingerStorage.get(spirit);
		// A spirit with no fingers never overwrites ball data, so matching balls keep whatever
		// count they already hold.
		if (fingers <= 0) {
			return;
		}
		String spiritName = spirit.m_7755_().getString();
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
			ItemStack stack = player.m_150109_().m_8020_(i);
			// Stacks without a tag are skipped before the name_data lookup below, which reads from
			// that tag.
			if (!isCursedSpiritBall(stack) || !stack.m_41782_()) {
				continue;
			}
			if (!spiritName.equals(stack.m_41783_().m_128461_(KEY_NAME_DATA))) {
				continue;
			}
			GetoSukunaFingerStorage.copyEntityToItem(spirit, stack);
		}
	}

	/** 구슬에서 현재 차원 내 영체로 반영합니다. */
	public static void applyFingersFromBallToDimensionSpirit(ServerLevel dimension, ItemStack ball) {
		if (dimension == null || ball == null || !ball.m_41782_()) {
			return;
		}
		int fingers = GetoSukunaFingerStorage.get(ball);
		if (fingers <= 0) {
			return;
		}
		String nameData = ball.m_41783_().m_128461_(KEY_NAME_DATA);
		double yData = ball.m_41783_().m_128459_("y_data");
		Vec3 center = new Vec3(0.0, yData, 0.0);
		// Inflating a point box by 0.5 gives one block per axis at x=0, z=0, e.g. y_data 12.0
		// searches y 11.5 to 12.5.
		AABB box = new AABB(center, center).m_82400_(0.5);
		for (Entity entity : dimension.m_6443_(Entity.class, box, e -> true)) {
			if (!nameData.equals(entity.m_7755_().getString())) {
				continue;
			}
			if (entity instanceof LivingEntity living) {
				GetoSpiritFingerPower.applyFromItemTag(living, ball);
				// Stops at the first living match; non-living entities with the same name are
				// passed over.
				return;
			}
		}
	}

	private static boolean isCursedSpiritBall(ItemStack stack) {
		return !stack.m_41619_() && stack.m_150930_(JujutsucraftModItems.CURSED_SPIRIT_BALL.get());
	}
}
