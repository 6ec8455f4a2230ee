/*
 * Resolves a marking target for a player and tags it with a named star mark, recording the caster
 * as owner and the star's route position on both sides. A crouching player marks themself.
 * Otherwise the living entity closest to the centre of the player's view within twelve blocks is
 * chosen. The target's custom name becomes the bracketed star name, and MarkingClearProcedure
 * later reverses this using the keys written here. Non-player callers and failed searches only end
 * the technique by removing the cursed-technique effect.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import sho.jjsh.Jjsh;

public class MarkingApplyProcedure {

	private static final double REACH = 12.0D;
	private static final ResourceLocation FRAME_SET_SOUND_ID = Jjsh.loc("jujutsucraft:frame_set");

	private static final String KEY_ON = "jjg_marking_technique_on";

	// 所持印フラグのキー（slotIndexForMarking の順）
	private static final String[] KEYS_HAS = new String[] {
			"jjg_marking_has_imai",
			"jjg_marking_has_acrux",
			"jjg_marking_has_mimosa",
			"jjg_marking_has_ginan",
			"jjg_marking_has_gacrux"
	};

	/**
	 * A null caster, a null or empty markingName, or a non-server level returns without touching
	 * effects; every later exit removes the CURSED_TECHNIQUE effect from a living caster.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, String markingName) {
		if (entity == null || markingName == null || markingName.isEmpty())
			return;
		if (!(world instanceof ServerLevel level))
			return;
		if (!(entity instanceof Player player)) {
			if (entity instanceof LivingEntity living) {
				living.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
			}
			return;
		}

		Entity target;

		// 1) ターゲット解決
		if (player.m_6047_()) {
			target = player;
		} else {
			Vec3 eye = player.m_146892_();
			Vec3 look = player.m_20154_().m_82541_();

			double reachSq = REACH * REACH;
			// Both vectors are unit length, so dot is the cosine of the angle off the look
			// direction; only candidates above 0.8 (within about 37 degrees) can win.
			double bestScore = 0.8D;
			double bestDistSq = reachSq;
			Entity best = null;

			AABB box = player.m_20191_().m_82400_(REACH);
			var list = level.m_6443_(Entity.class, box, e -> e instanceof LivingEntity && e.m_6084_() && e != player);

			for (Entity e : list) {
				Vec3 to = e.m_146892_().m_82546_(eye);
				double distSq = to.m_82556_();
				// Distances are compared squared against 144 (12 blocks); eyes nearer than 0.1
				// block are skipped because such a tiny offset gives no usable direction.
				if (distSq > reachSq || distSq < 0.01D)
					continue;

				Vec3 dir = to.m_82541_();
				double dot = look.m_82526_(dir);

				// The highest cosine wins regardless of range, and distance only breaks exact
				// ties; e.g. a mob 10 blocks away at 0.95 beats one 3 blocks away at 0.90.
				if (dot > bestScore || (dot > 0.8D && dot == bestScore && distSq < bestDistSq)) {
					best = e;
					bestDistSq = distSq;
					bestScore = dot;
				}
			}

			if (best == null) {
				if (!player.m_9236_().m_5776_()) {
					player.m_213846_(Component.m_237115_("jjg.technique.marking.no_target"));
				}
				if (entity instanceof LivingEntity living) {
					living.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
				}
				return;
			}
			target = best;
		}

		// 2) 付与
		if (target instanceof LivingEntity && target.m_6084_()) {

			// The pre-mark name is stored only once, so re-marking keeps the first name instead of
			// capturing the bracketed one: players store their profile name, named mobs their
			// custom name, and others their type name.
			if (!target.getPersistentData().m_128441_("jjg_marking_original_name")) {
				if (target instanceof Player tp) {
					target.getPersistentData().m_128359_("jjg_marking_original_name", tp.m_36316_().getName());
				} else {
					if (target.m_8077_()) {
						target.getPersistentData().m_128359_("jjg_marking_original_name", target.m_7770_().getString());
					} else {
						target.getPersistentData().m_128359_("jjg_marking_original_name", target.m_7755_().getString());
					}
				}
			}

			String originalName = target.getPersistentData().m_128461_("jjg_marking_original_name");
			// Falls back to a freshly read name when the stored string is empty, so the apply
			// message always has something to show.
			if (originalName == null || originalName.isEmpty()) {
				originalName = (target instanceof Player tp) ? tp.m_36316_().getName() : target.m_7755_().getString();
			}

			// The caster's UUID string is what MarkingClearProcedure matches on to find only the
			// marks this caster placed.
			target.getPersistentData().m_128359_("jjg_marking", markingName);
			target.getPersistentData().m_128359_("jjg_marking_owner", entity.m_20148_().toString());

			target.m_6593_(Component.m_237113_("[" + markingName + "]"));
			target.m_20340_(true);

			// The sound is played at the caster's position, not the target's.
			SoundEvent sound = SoundEvent.m_262824_(FRAME_SET_SOUND_ID);
			level.m_5594_(null, BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_()),
					sound, SoundSource.PLAYERS, 1.0F, 1.0F);

			if (!player.m_9236_().m_5776_()) {
				if (target == player) {
					player.m_213846_(Component.m_237110_("jjg.technique.marking.get", markingName));
				} else {
					player.m_213846_(Component.m_237110_("jjg.technique.marking.apply", originalName, markingName));
				}
			}

			// =========================
			// ★ 所持印を有効化
			// =========================
			int idx = slotIndexForMarking(markingName);
			// Unknown names give -1 and set no slot flag; the flag is written on the caster, not
			// on the target.
			if (idx >= 0 && idx < KEYS_HAS.length) {
				entity.getPersistentData().m_128347_(KEYS_HAS[idx], 1.0D);
			}

			// =========================
			// ★ ルート情報セット（順送り/逆戻り対応）
			// =========================
			int order = slotIndexForMarking(markingName); // Imai=0 ... Gacrux=4
			if (order >= 0) {
				// Route position is one-based, e.g. Mimosa at index 2 stores 3.0, and the same
				// value is written as both forward and backward entries on caster and target.
				double ord = (double) (order + 1); // 1..5
				entity.getPersistentData().m_128347_("jjg_marking_route_fwd", ord);
				entity.getPersistentData().m_128347_("jjg_marking_route_bwd", ord);
				target.getPersistentData().m_128347_("jjg_marking_route_fwd", ord);
				target.getPersistentData().m_128347_("jjg_marking_route_bwd", ord);
			}

			// ★ガイド表示：印を付けられたプレイヤーへの案内
			if (!player.m_9236_().m_5776_() && target instanceof Player targetPlayer) {
				sendRouteHint(targetPlayer, markingName);
			}

			if (entity instanceof LivingEntity use && !use.m_9236_().m_5776_()) {
				use.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
			}
			return;
		}

		// ← ここに来るのは「target が生存中の living じゃない」場合だけ
		if (!player.m_9236_().m_5776_()) {
			player.m_213846_(Component.m_237115_("jjg.technique.marking.no_target"));
		}

		if (entity instanceof LivingEntity living) {
			living.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		}
		return;
	}

	// 星の名称
	private static final String[] STAR_NAMES = { "Imai", "Acrux", "Mimosa", "Ginan", "Gacrux" };
	
	// ★ ルート案内メッセージ送信
	private static void sendRouteHint(Player player, String markingName) {
	    // The indexing below treats order as a one-based position in STAR_NAMES, so
	    // STAR_NAMES[order] is the next star and STAR_NAMES[order - 2] the previous one; for order
	    // 3, forward is Ginan and backward is Acrux.
	    int order = MarkingForceTickProcedure.markingOrder(markingName);
	    if (order < 1 || order > 5) return;
	
	    boolean hasFwd = (order + 1) <= 5;
	    boolean hasBwd = (order - 1) >= 1;
	
	    String fwdName = hasFwd ? STAR_NAMES[order] : null;     // order+1（順送り）
	    String bwdName = hasBwd ? STAR_NAMES[order - 2] : null; // order-1（逆戻り）
	
	    if (hasFwd && hasBwd) {
	        player.m_213846_(
	            Component.m_237110_("jjg.technique.marking.route_next_both", fwdName, bwdName)
	        );
	    } else if (hasFwd) {
	        // Order 1 has no previous star, so the player gets the route-start message plus a
	        // forward hint only.
	        player.m_213846_(Component.m_237115_("jjg.technique.marking.route_start"));
	        player.m_213846_(Component.m_237110_("jjg.technique.marking.route_next_fwd", fwdName));
	    } else {
	        // Only order 5 reaches this branch, getting the route-end message and a backward hint
	        // naming Ginan.
	        player.m_213846_(Component.m_237115_("jjg.technique.marking.route_end"));
	        player.m_213846_(Component.m_237110_("jjg.technique.marking.route_next_bwd", bwdName));
	    }
	}	

	/**
	 * Maps the five star names to zero-based slots matching KEYS_HAS and STAR_NAMES; the match is
	 * case-sensitive and any other name yields -1.
	 */
	private static int slotIndexForMarking(String markingName) {
		return switch (markingName) {
			case "Imai" -> 0;
			case "Acrux" -> 1;
			case "Mimosa" -> 2;
			case "Ginan" -> 3;
			case "Gacrux" -> 4;
			default -> -1;
		};
	}
}
