/*
 * Puts the Hollow Purple cast on stage and moves it each tick. start() names the two given
 * entities and spawns the two extra actors at their tick 0 timeline spots. tick() finds each
 * entity of this raid whose name is a timeline role and sets its position, visibility and facing
 * from GojoPurpleTimeline, so roles are matched by name alone.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import sho.jjsh.raid.RaidCinematicTimeline.Point;

/** Spawns and drives the actors of the Hollow Purple cinematic. */
public final class GojoPurpleActors {
	private GojoPurpleActors() {
	}

	public static boolean start(ServerLevel level, RaidInstance raid, Entity gojo, Entity hanami) {
		SchoolTransfigurationActors.name(gojo, GojoPurpleTimeline.GOJO);
		SchoolTransfigurationActors.name(hanami, GojoPurpleTimeline.HANAMI);
		if (gojo instanceof LivingEntity living)
			living.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD, net.minecraft.world.item.ItemStack.f_41583_);
		List<Entity> spawned = new ArrayList<>();
		for (String[] entry : new String[][] { { "itadori_yuji", GojoPurpleTimeline.YUJI }, { "todo_aoi", GojoPurpleTimeline.TODO } }) {
			Point p = GojoPurpleTimeline.position(entry[1], 0);
			// Timeline points are relative to the raid centre, with the scene line at centreZ - 5,
			// the same offset tick() uses.
			Entity entity = RaidStoryDirector.actor(level, raid, entry[0], raid.centerX + p.x(), raid.centerY + p.y(), raid.centerZ - 5.0 + p.z());
			if (entity == null) {
				// If a spawn fails, the actors spawned earlier in this call are passed to
				// m_146870_ and false is returned; the two renamed entities keep their names.
				spawned.forEach(Entity::m_146870_);
				return false;
			}
			spawned.add(entity);
			SchoolTransfigurationActors.name(entity, entry[1]);
		}
		return true;
	}

	public static void tick(ServerLevel level, RaidInstance raid, int t) {
		GoodwillForestRuntime.tick(level, raid, t);
		// The search box is the raid area grown by 32. The raid id filter leaves actors of other
		// raids that carry the same role names alone.
		for (Entity entity : level.m_6443_(Entity.class, raid.areaInflated(32),
				candidate -> candidate.m_8077_()
						&& GojoPurpleTimeline.known(candidate.m_7770_().getString())
						&& RaidRaiderHelper.raidIdOf(candidate).filter(raid.raidId::equals).isPresent())) {
			String role = entity.m_7770_().getString();
			Point p = GojoPurpleTimeline.position(role, t);
			entity.m_6021_(raid.centerX + p.x(), raid.centerY + p.y(),
					raid.centerZ - 5.0 + p.z());
			entity.m_6842_(!GojoPurpleTimeline.visible(role, t));
			// From IMPACT on, Hanami's head and chest slots are set again on every tick.
			if (role.equals(GojoPurpleTimeline.HANAMI) && t >= GojoPurpleTimeline.IMPACT
					&& entity instanceof LivingEntity living)
				for (net.minecraft.world.entity.EquipmentSlot slot : new net.minecraft.world.entity.EquipmentSlot[] { net.minecraft.world.entity.EquipmentSlot.HEAD, net.minecraft.world.entity.EquipmentSlot.CHEST })
					living.m_8061_(slot, net.minecraft.world.item.ItemStack.f_41583_);
			float yaw = GojoPurpleTimeline.yaw(role, t);
			entity.m_146922_(yaw);
			if (entity instanceof LivingEntity living) {
				living.m_5618_(yaw);
				living.m_5616_(yaw);
			}
		}
	}
}
