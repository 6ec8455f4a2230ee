/*
 * Injects into RangeAttackProcedure.execute just before its call to EntityType.m_262496_, and acts
 * only when the entity passed in is a Player. Each such call adds 0.2 to PlayerLevel, adds 1 to a
 * persistent counter, raises the stored level floor that PlayerLevelPersistenceHandler enforces,
 * and then syncs the capability.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RangeAttackProcedure.class, priority = 9999)
public class RangeAttackBlackFlashLevelMixin {

    /**
     * Must match PlayerLevelPersistenceHandler.KEY_BLACKFLASH_DAMAGE_STACK, which carries this
     * counter across player clones. Nothing in this method ever lowers the counter.
     */
    private static final String KEY_BLACKFLASH_DAMAGE_STACK = "jjsh_blackflash_damage_stack";

    @Inject(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/EntityType;m_262496_(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/entity/MobSpawnType;)Lnet/minecraft/world/entity/Entity;"
            ),
            remap = false
    )
    private static void jjsh$onBlackFlashSuccess(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            capability.PlayerLevel += 0.2d;

            CompoundTag data = player.getPersistentData();
            data.m_128347_(KEY_BLACKFLASH_DAMAGE_STACK, data.m_128459_(KEY_BLACKFLASH_DAMAGE_STACK) + 1.0d);

            // The init flag is set so that the tick handler treats the floor as already seeded
            // instead of overwriting it with the current level. The floor is written after
            // PlayerLevel is raised. Example: floor 3.0 with level 2.8 becomes 3.0 once the level
            // reaches 3.0; a new level of 3.2 moves the floor to 3.2.
            data.m_128379_("jjsh_player_level_floor_init", true);
            data.m_128347_("jjsh_player_level_floor", Math.max(data.m_128459_("jjsh_player_level_floor"), capability.PlayerLevel));

            capability.syncPlayerVariables(player);
        });
    }
}
