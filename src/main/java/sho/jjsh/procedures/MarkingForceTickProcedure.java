/*
 * Runs each server tick for a player whose active technique is the marking technique and whose
 * toggle flag is on, and gathers that player's live marked entities within ten blocks on each
 * axis. A first pass over every pair within touching range advances each entity's route progress
 * along the five-star order and can start a free period. A second pass over pairs that are not
 * free pulls matching marks toward the stronger side and blocks approaches the route does not
 * allow. Each marked entity keeps its route bounds, free-until time and last position in its
 * persistent data. The positions written at the end of a tick are what softBarrier reads on the
 * next tick.
 */
package sho.jjsh.procedures;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 표식 기술(129)의 틱 처리.
 * 같은 소유자가 새긴 표식 엔터티끼리 접촉 시 경로를 진행시키고,
 * 같은 표식끼리는 강한 쪽으로 끌어당기며, 경로상 허용되지 않은 접근은 막는다.
 * 거리 판정은 XZ 평면 기준이다.
 */
public class MarkingForceTickProcedure {

	/**
	 * Pairs farther apart than this on the XZ plane get no attraction or barrier; since it equals
	 * HARD_MIN_DISTANCE, hardBarrier only ever sees pairs at or under ten blocks.
	 */
	private static final double MAX_DISTANCE = 10.0;
	/**
	 * Compared in squared 3D form, so centers within 2.5 blocks (6.25 squared) count as touching.
	 */
	private static final double TOUCH_DISTANCE = 2.5;

	/**
	 * Cap on the per-tick pull between same marks; the pull is the smaller of this and 1.44 over
	 * squared XZ distance plus one.
	 */
	private static final double ATTRACTION_STRENGTH = 0.45;
	private static final double REPULSION_STRENGTH = 0.25;
	private static final double HARD_MIN_DISTANCE = 10.0;
	/**
	 * applyForce caps full 3D speed at this, limitHorizontal only the XZ part.
	 */
	private static final double MAX_SPEED = 1.2;
	/**
	 * Free period in game ticks, 30 seconds at the standard 20 ticks per second.
	 */
	private static final int FREE_DURATION_TICKS = 600;

	/**
	 * Stored as doubles: forward holds the highest order reached, backward the lowest, both
	 * starting at the entity's own order.
	 */
	static final String KEY_ROUTE_FWD = "jjg_marking_route_fwd";
	static final String KEY_ROUTE_BWD = "jjg_marking_route_bwd";
	/**
	 * Game time until which the entity ignores route rules; absent or zero means not free.
	 */
	static final String KEY_FREE_UNTIL = "jjg_marking_free_until";
	private static final String KEY_PREV_X = "jjg_marking_prev_x";
	private static final String KEY_PREV_Z = "jjg_marking_prev_z";
	private static final String KEY_PREV_TICK = "jjg_marking_prev_tick";

	/**
	 * Indexed by order minus one, so STAR_NAMES[k - 1] names the mark whose markingOrder is k.
	 */
	private static final String[] STAR_NAMES = {"Imai", "Acrux", "Mimosa", "Ginan", "Gacrux"};

	/**
	 * Maps a mark name to its route position 1 to 5; null or any other string gives -1, which
	 * callers treat as not a route mark.
	 */
	static int markingOrder(String type) {
		if (type == null)
			return -1;
		return switch (type) {
			case "Imai" -> 1;
			case "Acrux" -> 2;
			case "Mimosa" -> 3;
			case "Ginan" -> 4;
			case "Gacrux" -> 5;
			default -> -1;
		};
	}

	/**
	 * Returns one more than the amplifier of the effect it checks, so amplifier 0 gives 1; no
	 * effect or a non-living entity gives 0.
	 */
	private static int getStrengthLevel(Entity e) {
		if (e instanceof LivingEntity liv) {
			MobEffectInstance inst = liv.m_21124_(MobEffects.f_19600_);
			return inst == null ? 0 : inst.m_19564_() + 1;
		}
		return 0;
	}

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null || !(world instanceof ServerLevel serverLevel))
			return;
		if (!(entity instanceof Player))
			return;

		// Reads the second technique slot when it is active, else the first; a missing capability
		// yields 0, which never matches the marking ID.
		final int techniqueId = entity
				.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.map(capability -> {
					JujutsucraftModVariables.PlayerVariables cap = capability;
					return cap.SecondTechnique ? (int) cap.PlayerCurseTechnique2 : (int) cap.PlayerCurseTechnique;
				}).orElse(0);
		if (techniqueId != MarkingTechniqueProcedure.TECHNIQUE_ID)
			return;

		// A missing toggle key reads as 0 and so counts as off.
		if (entity.getPersistentData().m_128459_("jjg_marking_technique_on") < 0.5)
			return;

		String owner = entity.m_20148_().toString();
		Vec3 center = new Vec3(x, y, z);
		// Box 20 blocks wide on each axis around the given point, i.e. 10 either way; marks
		// outside it are left alone this tick.
		AABB aabb = AABB.m_165882_(center, 20, 20, 20);
		List<Entity> marked = new ArrayList<>();
		// Keeps only live marked entities whose owner tag equals this player's UUID string, so
		// other players' marks never interact with these.
		for (Entity e : serverLevel.m_6443_(Entity.class, aabb,
				e -> e.getPersistentData().m_128441_("jjg_marking")
						&& e.m_6084_()
						&& owner.equals(e.getPersistentData().m_128461_("jjg_marking_owner")))) {
			marked.add(e);
		}

		long gameTime = serverLevel.m_46467_();

		// A position saved before the previous tick no longer describes one tick of movement.
		for (Entity e : marked) {
			CompoundTag d = e.getPersistentData();
			double savedTick = d.m_128459_(KEY_PREV_TICK);
			// A missing tick key reads 0, so never-tracked entities are cleared too; example:
			// saved 100 at game time 102 clears, saved 101 keeps.
			if (savedTick != gameTime && savedTick != gameTime - 1) {
				d.m_128473_(KEY_PREV_X);
				d.m_128473_(KEY_PREV_Z);
			}
		}

		// 접촉한 표식 쌍마다 양쪽의 경로 진행도를 갱신
		for (int i = 0; i < marked.size(); i++) {
			for (int j = i + 1; j < marked.size(); j++) {
				Entity a = marked.get(i);
				Entity b = marked.get(j);

				double dx = b.m_20185_() - a.m_20185_();
				double dy = b.m_20186_() - a.m_20186_();
				double dz = b.m_20189_() - a.m_20189_();
				double distSq3D = dx * dx + dy * dy + dz * dz;

				int orderA = markingOrder(a.getPersistentData().m_128461_("jjg_marking"));
				int orderB = markingOrder(b.getPersistentData().m_128461_("jjg_marking"));
				if (orderA < 0 || orderB < 0)
					continue;

				// Called both ways because each entity keeps its own route: a fresh Mimosa
				// touching Acrux lowers Mimosa's backward bound to 2 and raises Acrux's forward
				// bound to 3.
				advanceRouteOnTouch(a, orderA, b, orderB, distSq3D, gameTime);
				advanceRouteOnTouch(b, orderB, a, orderA, distSq3D, gameTime);
			}
		}

		// 자유 상태가 아닌 쌍에 인력 또는 차단을 적용
		for (int i = 0; i < marked.size(); i++) {
			for (int j = i + 1; j < marked.size(); j++) {
				Entity a = marked.get(i);
				Entity b = marked.get(j);

				// A free entity on either side exempts the pair from attraction and barriers;
				// isFree may also end an expired period here.
				if (isFree(a, gameTime) || isFree(b, gameTime))
					continue;

				double dx = b.m_20185_() - a.m_20185_();
				double dz = b.m_20189_() - a.m_20189_();
				double distSqXZ = dx * dx + dz * dz;
				// Skips pairs at almost the same XZ point, where the direction would divide by
				// nearly zero, and pairs beyond 10 blocks.
				if (distSqXZ <= 1.0e-6 || distSqXZ > MAX_DISTANCE * MAX_DISTANCE)
					continue;

				String markA = a.getPersistentData().m_128461_("jjg_marking");
				String markB = b.getPersistentData().m_128461_("jjg_marking");
				int orderA = markingOrder(markA);
				int orderB = markingOrder(markB);
				if (orderA < 0 || orderB < 0)
					continue;

				if (markA.equals(markB)) {
					applySameMarkAttraction(a, b, distSqXZ);
				} else {
					boolean allowAtoB = canApproach(a, orderA, orderB);
					boolean allowBtoA = canApproach(b, orderB, orderA);
					double distXZ = Math.sqrt(distSqXZ);

					// Nothing happens when both sides may approach; one refusal moves only the
					// refused side, two refusals push both apart.
					if (!allowAtoB || !allowBtoA) {
						if (!allowAtoB && !allowBtoA) {
							hardBarrier(serverLevel, a, b, dx, dz, distXZ);
						} else {
							softBarrier(a, b, dx, dz, distXZ, !allowAtoB);
						}
					}
				}
			}
		}

		// Saved after all adjustments, so next tick's softBarrier measures movement from the
		// corrected position.
		for (Entity e : marked) {
			e.getPersistentData().m_128347_(KEY_PREV_X, e.m_20185_());
			e.getPersistentData().m_128347_(KEY_PREV_Z, e.m_20189_());
			e.getPersistentData().m_128347_(KEY_PREV_TICK, gameTime);
		}
	}

	/**
	 * Only the weaker side moves toward the stronger; equal levels pull b. The direction uses 3D
	 * positions, so a height gap tilts it. Example: at XZ distance 3 the pull is 1.44/10 = 0.144;
	 * at distance 1 it would be 0.72 and is capped to 0.45.
	 */
	private static void applySameMarkAttraction(Entity a, Entity b, double distSqXZ) {
		int strA = getStrengthLevel(a);
		int strB = getStrengthLevel(b);
		double mag = Math.min(ATTRACTION_STRENGTH, 1.44 / (distSqXZ + 1.0));

		Vec3 posA = a.m_20182_();
		Vec3 posB = b.m_20182_();
		Vec3 toB = posB.m_82546_(posA).m_82541_();
		Vec3 toA = posA.m_82546_(posB).m_82541_();

		if (strA >= strB) {
			applyForce(b, toA, mag);
		} else {
			applyForce(a, toB, mag);
		}
	}

	/**
	 * If closer than 10 blocks on XZ, each entity is teleported 5 blocks to either side of the
	 * midpoint along their joining line, keeping its own height. Both then lose inward velocity
	 * and gain the outward push. Example: a at x 0 and b at x 4 move to x -3 and x 7.
	 */
	private static void hardBarrier(ServerLevel world, Entity a, Entity b, double dx, double dz, double distXZ) {
		double dirX = dx / distXZ;
		double dirZ = dz / distXZ;

		// Since pairs beyond MAX_DISTANCE never get here, only a pair exactly 10 apart skips the
		// teleport.
		if (distXZ < HARD_MIN_DISTANCE) {
			double midX = (a.m_20185_() + b.m_20185_()) * 0.5;
			double midZ = (a.m_20189_() + b.m_20189_()) * 0.5;
			double half = HARD_MIN_DISTANCE * 0.5;
			tryTeleport(world, a, midX - dirX * half, a.m_20186_(), midZ - dirZ * half);
			tryTeleport(world, b, midX + dirX * half, b.m_20186_(), midZ + dirZ * half);
		}

		cancelApproachVelocity(a, dirX, dirZ, true);
		cancelApproachVelocity(b, -dirX, -dirZ, true);
	}

	/**
	 * Rolls back only the refused side's movement toward the other since the previous tick, then
	 * removes its inward velocity without an outward push; the allowed side is untouched.
	 */
	private static void softBarrier(Entity a, Entity b, double dx, double dz, double distXZ, boolean aIsDisallowed) {
		Entity illegal = aIsDisallowed ? a : b;
		Entity other = aIsDisallowed ? b : a;
		double toOtherX = (other.m_20185_() - illegal.m_20185_()) / distXZ;
		double toOtherZ = (other.m_20189_() - illegal.m_20189_()) / distXZ;

		double moveX = 0.0;
		double moveZ = 0.0;
		CompoundTag data = illegal.getPersistentData();
		// Without saved coordinates, as on a first tick or after a gap, movement counts as zero
		// and only velocity is corrected.
		if (data.m_128441_(KEY_PREV_X) && data.m_128441_(KEY_PREV_Z)) {
			moveX = illegal.m_20185_() - data.m_128459_(KEY_PREV_X);
			moveZ = illegal.m_20189_() - data.m_128459_(KEY_PREV_Z);
		}

		// 지난 틱 이후 상대 쪽으로 이동한 만큼 되돌림
		double approachAmount = moveX * toOtherX + moveZ * toOtherZ;
		// Example: moving 0.6 straight toward the other gives approachAmount 0.6 and sets the
		// entity back 0.6 along that line; sideways movement projects to zero and is kept.
		if (approachAmount > 0.001) {
			illegal.m_6034_(illegal.m_20185_() - toOtherX * approachAmount, illegal.m_20186_(),
					illegal.m_20189_() - toOtherZ * approachAmount);
			illegal.f_19864_ = true;
		}

		cancelApproachVelocity(illegal, toOtherX, toOtherZ, false);
	}

	/**
	 * Removes the part of horizontal velocity aimed at the other entity, keeping sideways and
	 * vertical parts; with addPush it also adds 0.25 away even when not approaching. Velocity is
	 * untouched when it points away and no push is asked for.
	 */
	private static void cancelApproachVelocity(Entity e, double toOtherX, double toOtherZ, boolean addPush) {
		Vec3 vel = e.m_20184_();
		double toward = vel.f_82479_ * toOtherX + vel.f_82481_ * toOtherZ;
		if (toward > 0.0 || addPush) {
			double removeX = toward > 0.0 ? toward * toOtherX : 0.0;
			double removeZ = toward > 0.0 ? toward * toOtherZ : 0.0;
			double pushX = addPush ? -toOtherX * REPULSION_STRENGTH : 0.0;
			double pushZ = addPush ? -toOtherZ * REPULSION_STRENGTH : 0.0;
			Vec3 newVel = new Vec3(vel.f_82479_ - removeX + pushX, vel.f_82480_, vel.f_82481_ - removeZ + pushZ);
			e.m_20256_(limitHorizontal(newVel));
			e.f_19864_ = true;
		}
	}

	/**
	 * Route bounds grow outward one star at a time. Example: a fresh Mimosa (3) touching Ginan
	 * gets fwd 4, then Gacrux gives 5, and touching Acrux then Imai takes bwd to 1, completing the
	 * route.
	 */
	private static void advanceRouteOnTouch(Entity self, int selfOrder, Entity other, int otherOrder, double distSq3D, long gameTime) {
		if (distSq3D > TOUCH_DISTANCE * TOUCH_DISTANCE)
			return;
		if (isFree(self, gameTime))
			return;

		int fwd = getForwardProgress(self, selfOrder);
		int bwd = getBackwardProgress(self, selfOrder);
		boolean changed = false;
		// The two branches below cannot both match, since fwd is at least bwd and so fwd+1 always
		// exceeds bwd-1; arrivedOrder ends as the one star just reached.
		int arrivedOrder = -1;

		if (otherOrder == fwd + 1 && fwd + 1 <= 5) {
			fwd++;
			self.getPersistentData().m_128347_(KEY_ROUTE_FWD, fwd);
			changed = true;
			arrivedOrder = fwd;
		}

		if (otherOrder == bwd - 1 && bwd - 1 >= 1) {
			bwd--;
			self.getPersistentData().m_128347_(KEY_ROUTE_BWD, bwd);
			changed = true;
			arrivedOrder = bwd;
		}

		if (!changed)
			return;

		// Covering all five orders starts the free period and replaces the arrival message.
		if (fwd >= 5 && bwd <= 1) {
			self.getPersistentData().m_128347_(KEY_FREE_UNTIL, gameTime + FREE_DURATION_TICKS);
			if (self instanceof ServerPlayer sp)
				sp.m_213846_(Component.m_237115_("jjg.technique.marking.route_complete"));
		} else if (self instanceof ServerPlayer sp) {
			String arrivedName = STAR_NAMES[arrivedOrder - 1];
			String nextStars = buildNextStarsText(fwd, bwd);
			if (nextStars != null) {
				sp.m_213846_(Component.m_237110_("jjg.technique.marking.route_arrived", arrivedName, nextStars));
			} else {
				sp.m_213846_(Component.m_237110_("jjg.technique.marking.route_arrived_done", arrivedName));
			}
		}
	}

	/**
	 * Index fwd is order fwd+1 and index bwd-2 is order bwd-1. Example: fwd 4, bwd 2 gives "Gacrux
	 * / Imai"; null when both ends are reached.
	 */
	private static String buildNextStarsText(int fwd, int bwd) {
		boolean hasFwd = fwd + 1 <= 5;
		boolean hasBwd = bwd - 1 >= 1;
		if (hasFwd && hasBwd) {
			return STAR_NAMES[fwd] + " / " + STAR_NAMES[bwd - 2];
		}
		if (hasFwd) {
			return STAR_NAMES[fwd];
		}
		if (hasBwd) {
			return STAR_NAMES[bwd - 2];
		}
		return null;
	}

	/**
	 * Once game time reaches the stored tick the key is removed, and the end message goes out only
	 * when this is called on exactly that tick.
	 */
	private static boolean isFree(Entity e, long gameTime) {
		double freeUntil = e.getPersistentData().m_128459_(KEY_FREE_UNTIL);
		if (freeUntil <= 0)
			return false;
		if (gameTime < (long) freeUntil)
			return true;
		if (gameTime == (long) freeUntil && e instanceof ServerPlayer sp)
			sp.m_213846_(Component.m_237115_("jjg.technique.marking.route_free_end"));
		if (gameTime >= (long) freeUntil)
			e.getPersistentData().m_128473_(KEY_FREE_UNTIL);
		return false;
	}

	/**
	 * A missing key reads 0 and is raised to the entity's own order and stored, so fwd is never
	 * below its own order.
	 */
	private static int getForwardProgress(Entity e, int ownOrder) {
		double stored = e.getPersistentData().m_128459_(KEY_ROUTE_FWD);
		int fwd = (int) Math.round(stored);
		if (fwd < ownOrder) {
			fwd = ownOrder;
			e.getPersistentData().m_128347_(KEY_ROUTE_FWD, fwd);
		}
		return fwd;
	}

	private static int getBackwardProgress(Entity e, int ownOrder) {
		double stored = e.getPersistentData().m_128459_(KEY_ROUTE_BWD);
		int bwd = (int) Math.round(stored);
		// Missing (0) or above-own values reset to own order, so bwd never exceeds it.
		if (bwd <= 0 || bwd > ownOrder) {
			bwd = ownOrder;
			e.getPersistentData().m_128347_(KEY_ROUTE_BWD, bwd);
		}
		return bwd;
	}

	/**
	 * Allows targets inside the covered range plus the next star on each side. Example: a fresh
	 * Mimosa (3) may approach Acrux, Mimosa and Ginan but not Imai or Gacrux.
	 */
	private static boolean canApproach(Entity mover, int moverOrder, int targetOrder) {
		int fwd = getForwardProgress(mover, moverOrder);
		int bwd = getBackwardProgress(mover, moverOrder);
		if (targetOrder >= bwd && targetOrder <= fwd)
			return true;
		if (targetOrder == fwd + 1 && fwd + 1 <= 5)
			return true;
		if (targetOrder == bwd - 1 && bwd - 1 >= 1)
			return true;
		return false;
	}

	/**
	 * Adds the push to current velocity and caps the full 3D speed, Y included, at 1.2.
	 */
	private static void applyForce(Entity e, Vec3 dir, double magnitude) {
		Vec3 motion = e.m_20184_();
		Vec3 next = motion.m_82549_(dir.m_82490_(magnitude));
		if (next.m_82553_() > MAX_SPEED)
			next = next.m_82541_().m_82490_(MAX_SPEED);
		e.m_20256_(next);
		e.f_19864_ = true;
	}

	/**
	 * Scales X and Z together down to 1.2 horizontal speed, leaving Y as is; near-zero speed is
	 * returned unchanged.
	 */
	private static Vec3 limitHorizontal(Vec3 v) {
		double horiz = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
		if (!(horiz <= MAX_SPEED) && !(horiz < 1.0e-8)) {
			double scale = MAX_SPEED / horiz;
			return new Vec3(v.f_82479_ * scale, v.f_82480_, v.f_82481_ * scale);
		}
		return v;
	}

	/**
	 * Tries the target, then 0.5 and 1.0 higher, then 0.3 off on each horizontal axis, and moves
	 * to the first spot where the entity's box collides with nothing; if all seven are blocked the
	 * entity stays put.
	 */
	private static void tryTeleport(ServerLevel world, Entity e, double x, double y, double z) {
		double[][] offsets = {{0, 0, 0}, {0, 0.5, 0}, {0, 1.0, 0}, {0.3, 0, 0},
				{-0.3, 0, 0}, {0, 0, 0.3}, {0, 0, -0.3}};
		for (double[] o : offsets) {
			double tx = x + o[0];
			double ty = y + o[1];
			double tz = z + o[2];
			AABB moved = e.m_20191_().m_82386_(tx - e.m_20185_(), ty - e.m_20186_(), tz - e.m_20189_());
			if (world.m_45756_(e, moved)) {
				e.m_6034_(tx, ty, tz);
				e.f_19864_ = true;
				return;
			}
		}
	}
}
