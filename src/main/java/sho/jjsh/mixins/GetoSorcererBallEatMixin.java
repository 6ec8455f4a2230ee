/*
 * When a Geto player eats a sorcerer ball that bears their own name, this binds the matching
 * spirit in the cursed spirit manipulation dimension to that player and makes sure the spirit has
 * a technique slot. The ball's tag supplies the spirit name and y_data. The spirit is searched for
 * in a one-block cube at x 0, z 0 and height y_data, and is then tagged with the player's UUID,
 * name and friend_num. If the player has no slot for that name yet, one is registered and the
 * technique-change procedure is run.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.CursedSpiritBallFoodEatenProcedure;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.Jjsh;
import sho.jjsh.geto.GetoSorcery;
import sho.jjsh.geto.GetoSpiritRegistry;

@Mixin(value = CursedSpiritBallFoodEatenProcedure.class, remap = false)
public class GetoSorcererBallEatMixin {

	private static final ResourceKey<Level> CURSED_SPIRIT_DIMENSION = ResourceKey.m_135785_(Registries.f_256858_,
			Jjsh.loc("jujutsucraft:cursed_spirit_manipulation_dimension"));

	@Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)V", at = @At("RETURN"))
	private static void jjsh$ensureSorcererBallSlotRegistered(LevelAccessor world, double x, double y, double z,
			Entity entity, ItemStack itemstack, CallbackInfo ci) {
		// m_41782_ confirms that the stack has a tag, so the later m_41783_ reads do not meet a
		// missing tag.
		if (!(entity instanceof Player player) || itemstack == null || !itemstack.m_41782_()) {
			return;
		}
		if (!GetoSorcery.isGetoPlayer(player)) {
			return;
		}
		// Only balls flagged jjsh_sorcerer_ball are handled, and other balls are left to the base
		// procedure alone.
		if (!itemstack.m_41783_().m_128471_("jjsh_sorcerer_ball")) {
			return;
		}
		String ownerOnBall = itemstack.m_41783_().m_128461_("owner_name_data");
		// The stop happens when the ball's owner_name_data string differs from the player's
		// display name text.
		if (!ownerOnBall.equals(player.m_5446_().getString())) {
			return;
		}
		String spiritName = itemstack.m_41783_().m_128461_("name_data");
		double yData = itemstack.m_41783_().m_128459_("y_data");
		// A missing tag string reads as empty, so a ball without name_data stops here. A missing
		// y_data reads as 0.0.
		if (spiritName.isEmpty()) {
			return;
		}

		// ensureFriendNum is called before friend_num is read, so the value copied to the spirit
		// reflects whatever it sets.
		GetoSpiritRegistry.ensureFriendNum(player);

		double friendNum = player.getPersistentData().m_128459_("friend_num");
		if (world instanceof Level level && level.m_7654_() != null) {
			ServerLevel dimension = level.m_7654_().m_129880_(CURSED_SPIRIT_DIMENSION);
			if (dimension != null) {
				Vec3 center = new Vec3(0d, yData, 0d);
				// m_82400_ grows the zero-size box by 0.5 on every side. With y_data 64 the box
				// spans -0.5 to 0.5 on x and z, and 63.5 to 64.5 on y.
				AABB box = new AABB(center, center).m_82400_(0.5d);
				for (Entity found : dimension.m_6443_(Entity.class, box, e -> true)) {
					// The player can be in this dimension inside the box, so the player is skipped
					// explicitly.
					if (found == player) {
						continue;
					}
					// A match needs the same display name and a living entity (m_6084_).
					if (!spiritName.equals(found.m_5446_().getString()) || !found.m_6084_()) {
						continue;
					}
					CompoundTag spiritTag = found.getPersistentData();
					spiritTag.m_128359_("OWNER_UUID", player.m_20148_().toString());
					spiritTag.m_128359_("owner_name_data", ownerOnBall);
					spiritTag.m_128379_("CursedSpirit", true);
					spiritTag.m_128347_("friend_num_worker", friendNum);
					spiritTag.m_128347_("friend_num", friendNum);
					// Only the first matching live entity is bound, even when several share the
					// name and the box.
					break;
				}
			}
		}

		// The slot is registered, and the refresh runs, whether or not a spirit was found above.
		if (!GetoSpiritRegistry.isSlotRegistered(player, spiritName)) {
			GetoSpiritRegistry.registerSlot(player, spiritName, yData);
			player.getPersistentData().m_128379_("UpdateSkills", true);
			// UpdateSkills is set before the key procedure runs, so that procedure sees the flag.
			KeyChangeTechniqueOnKeyPressedProcedure.execute(world, x, y, z, player);
		}
	}
}
