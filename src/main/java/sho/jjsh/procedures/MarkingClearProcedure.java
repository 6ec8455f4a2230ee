/*
 * Removes every mark the caster placed within a cube around the given point, restoring names and
 * deleting the mark, route and movement keys, then turns the caster's technique flag off. Marks
 * are matched by the owner UUID string that MarkingApplyProcedure wrote, so other casters' marks
 * are left alone. Clearing the flag also stops MarkingForceTickHandler's power drain, since that
 * handler skips players whose flag is below 0.5.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MarkingClearProcedure {

	private static final double RADIUS = 64.0D;

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;

		if (!(world instanceof ServerLevel level))
			return;

		String owner = entity.m_20148_().toString();
		Vec3 c = new Vec3(x, y, z);
		// ofSize takes full widths, so RADIUS * 2 spans 64 blocks each way from the point; marked
		// entities farther out keep their marks and bracketed names.
		AABB box = AABB.m_165882_(c, RADIUS * 2, RADIUS * 2, RADIUS * 2);

		// 自分がかけた印を解除
		var list = level.m_6443_(Entity.class, box, e -> {
			var pd = e.getPersistentData();
			if (!pd.m_128441_("jjg_marking"))
				return false;
			return owner.equals(pd.m_128461_("jjg_marking_owner"));
		});

		for (Entity e : list) {
			// Replaces the "[marking]" name set on apply with the custom name stored then. Apply stores
			// a player's own name, or the type's name for an unnamed mob; those are left unnamed.
			String originalName = e.getPersistentData().m_128461_("jjg_marking_original_name");
			boolean hadCustomName = !(e instanceof Player) && !originalName.isEmpty()
					&& !originalName.equals(e.m_6095_().m_20676_().getString());
			// A null name removes the bracketed name instead of leaving it in place.
			e.m_6593_(hadCustomName ? Component.m_237113_(originalName) : null);
			e.m_20340_(false);

			// 印
			e.getPersistentData().m_128473_("jjg_marking");
			e.getPersistentData().m_128473_("jjg_marking_original_name");
			e.getPersistentData().m_128473_("jjg_marking_owner");

			// ★ ルート情報
			e.getPersistentData().m_128473_("jjg_marking_route_fwd");
			e.getPersistentData().m_128473_("jjg_marking_route_bwd");

			// ★ 移動制御系も掃除
			e.getPersistentData().m_128473_("jjg_marking_free_until");
			e.getPersistentData().m_128473_("jjg_marking_prev_x");
			e.getPersistentData().m_128473_("jjg_marking_prev_z");
			e.getPersistentData().m_128473_("jjg_marking_prev_tick");
		}

		// OFF
		entity.getPersistentData().m_128347_("jjg_marking_technique_on", 0.0D);

		// ★ 発動者側のルートも消す
		entity.getPersistentData().m_128473_("jjg_marking_route_fwd");
		entity.getPersistentData().m_128473_("jjg_marking_route_bwd");

		if (entity instanceof Player p && !p.m_9236_().m_5776_()) {
			p.m_213846_(Component.m_237115_("jjg.technique.marking.state_off"));
		}

		if (entity instanceof LivingEntity living && !living.m_9236_().m_5776_()) {
			living.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		}
	}
}
