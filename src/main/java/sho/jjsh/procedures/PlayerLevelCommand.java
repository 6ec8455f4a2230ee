/*
 * Registers the player-facing chat commands and the raid command tree when Forge fires its command
 * registration event. Most handlers read the command source's level, player or entity, call into
 * the raid, party, border or player-variable stores, and answer with translated chat text. The
 * raid tree is built twice and registered both at the root as "raid" and under "jjsh". Border
 * edits write to the per-level saved data and then resync that dimension, so clients see the
 * change. Every handler returns 1 or a count on success and 0 on failure, which is the value
 * Brigadier reports as the command result.
 */
package sho.jjsh.procedures;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

import sho.jjsh.Jjsh;
import sho.jjsh.border.FakeBorder;
import sho.jjsh.border.JjshBorderNetwork;
import sho.jjsh.border.JjshBorderSavedData;
import sho.jjsh.raid.RaidFinishReason;
import sho.jjsh.raid.RaidInstance;
import sho.jjsh.raid.RaidManager;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStore;
import sho.jjsh.raid.party.RaidPartyManager;

@Mod.EventBusSubscriber(modid = "jjsh")
public class PlayerLevelCommand {
   private static final Logger LOGGER = LogUtils.getLogger();

   /**
    * Suggests the names of all borders stored for the sender's level, so "raid border remove"
    * completes only names that currently exist.
    */
   private static final SuggestionProvider<CommandSourceStack> BORDER_NAME_SUGGESTIONS = (ctx, builder) ->
           SharedSuggestionProvider.m_82981_(
                   JjshBorderSavedData.get(ctx.getSource().m_81372_()).all().stream()
                           .map(FakeBorder::name),
                   builder);

   @SubscribeEvent
   public static void onRegisterCommands(RegisterCommandsEvent event) {
      CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

      // "PlayerLevel", "black flash stack" and "fame" have no permission requirement, so any
      // player can run them; non-players get a failure message from the handler.
      dispatcher.register(
              Commands.m_82127_("PlayerLevel")
                      .executes(PlayerLevelCommand::showOwnLevel)
      );

      dispatcher.register(
              Commands.m_82127_("black")
                      .then(Commands.m_82127_("flash")
                              .then(Commands.m_82127_("stack")
                                      .executes(PlayerLevelCommand::showBlackFlashStack)))
      );

      dispatcher.register(
              Commands.m_82127_("fame")
                      .executes(PlayerLevelCommand::showFame)
      );

      registerRaidCommands(dispatcher);
       LOGGER.info("JJSH commands registered (PlayerLevel, fame, raid, jjsh raid)");
   }

    /**
     * The raid tree is built by two separate calls, so the "raid" root and the "jjsh raid" branch
     * each get their own node tree instead of sharing one builder.
     */
    private static void registerRaidCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildRaidCommandTree());
        dispatcher.register(Commands.m_82127_("jjsh")
                .then(buildRaidCommandTree()));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildRaidCommandTree() {
        // start, finish, list and border need permission level 2; status, accept and decline are
        // open to everyone, since players answer their own invites and check their own raid.
        return Commands.m_82127_("raid")
                .then(Commands.m_82127_("start")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("arc", StringArgumentType.string())
                                .then(Commands.m_82129_("stage", IntegerArgumentType.integer(1))
                                        .executes(PlayerLevelCommand::startRaid))))
                .then(Commands.m_82127_("finish")
                        .requires(source -> source.m_6761_(2))
                        .executes(PlayerLevelCommand::finishRaid))
                .then(Commands.m_82127_("status")
                        .executes(PlayerLevelCommand::statusRaid))
                .then(Commands.m_82127_("list")
                        .requires(source -> source.m_6761_(2))
                        .executes(PlayerLevelCommand::listRaids))
                .then(Commands.m_82127_("accept")
                        .then(Commands.m_82129_("invite", UuidArgument.m_113850_())
                                .executes(ctx -> respondInvite(ctx, true))))
                .then(Commands.m_82127_("decline")
                        .then(Commands.m_82129_("invite", UuidArgument.m_113850_())
                                .executes(ctx -> respondInvite(ctx, false))))
                .then(Commands.m_82127_("border")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .then(Commands.m_82129_("centerX", DoubleArgumentType.doubleArg())
                                                .then(Commands.m_82129_("centerZ", DoubleArgumentType.doubleArg())
                                                        .then(Commands.m_82129_("size", DoubleArgumentType.doubleArg(1.0))
                                                                .executes(PlayerLevelCommand::addBorder))))))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(BORDER_NAME_SUGGESTIONS)
                                        .executes(PlayerLevelCommand::removeBorder)))
                        .then(Commands.m_82127_("list")
                                .executes(PlayerLevelCommand::listBorders)));
    }

    /**
     * Border names are unique per level. An existing name is rejected, and so is an add() that
     * returns false; both cases produce the same "already exists" message.
     */
    private static int addBorder(CommandContext<CommandSourceStack> ctx) {
         String name = StringArgumentType.getString(ctx, "name");
         double cx = DoubleArgumentType.getDouble(ctx, "centerX");
         double cz = DoubleArgumentType.getDouble(ctx, "centerZ");
         double size = DoubleArgumentType.getDouble(ctx, "size");

         ServerLevel level = ctx.getSource().m_81372_();
         JjshBorderSavedData data = JjshBorderSavedData.get(level);

         if (data.contains(name) || !data.add(new FakeBorder(name, cx, cz, size))) {
             ctx.getSource().m_81352_(Component.m_237110_(
                     "commands.jjsh.border.add.already_exists", name));
             return 0;
         }

         // Sync happens only after the saved data actually changed, so clients are not resynced on
         // a failed add.
         JjshBorderNetwork.syncDimension(level);
         // The success text is built lazily and passed with true, so operators other than the
         // sender are also told that a border was added.
         ctx.getSource().m_288197_(() -> Component.m_237110_(
                 "commands.jjsh.border.add.success",
                 name, fmt(cx), fmt(cz), fmt(size)), true);
         return 1;
     }

    private static int removeBorder(CommandContext<CommandSourceStack> ctx) {
         String name = StringArgumentType.getString(ctx, "name");
         ServerLevel level = ctx.getSource().m_81372_();
         JjshBorderSavedData data = JjshBorderSavedData.get(level);

         // remove() returning false means no border had that name; nothing is synced in that case.
         if (!data.remove(name)) {
             ctx.getSource().m_81352_(Component.m_237110_(
                     "commands.jjsh.border.remove.not_found", name));
             return 0;
         }

         JjshBorderNetwork.syncDimension(level);
         ctx.getSource().m_288197_(() -> Component.m_237110_(
                 "commands.jjsh.border.remove.success", name), true);
         return 1;
     }

    /**
     * Returns 1 for an empty list and otherwise the number of borders, so the command result
     * reflects how many entries were printed.
     */
    private static int listBorders(CommandContext<CommandSourceStack> ctx) {
         ServerLevel level = ctx.getSource().m_81372_();
         JjshBorderSavedData data = JjshBorderSavedData.get(level);

         if (data.isEmpty()) {
             ctx.getSource().m_288197_(
                     () -> Component.m_237115_("commands.jjsh.border.list.empty"), false);
             return 1;
         }

         int count = data.count();
         ctx.getSource().m_288197_(() -> Component.m_237110_(
                 "commands.jjsh.border.list.header", count), false);

         // One chat line per border, with coordinates and size rounded through fmt.
         for (FakeBorder b : data.all()) {
             ctx.getSource().m_288197_(() -> Component.m_237110_(
                     "commands.jjsh.border.list.entry",
                     b.name(), fmt(b.centerX()), fmt(b.centerZ()), fmt(b.size())), false);
         }
         return count;
     }

     /**
      * Locale.ROOT keeps the decimal separator a dot whatever the server locale is; for example
      * 12.345 becomes "12.3" and 7 becomes "7.0".
      */
     private static String fmt(double v) {
         return String.format(Locale.ROOT, "%.1f", v);
     }

    /**
     * The arc id is checked against the registry first, so an unknown arc reports invalid_arc
     * rather than the generic start_failed.
     */
    private static int startRaid(CommandContext<CommandSourceStack> ctx) {
        String arc = StringArgumentType.getString(ctx, "arc");
        int stage = IntegerArgumentType.getInteger(ctx, "stage");
        ServerLevel world = ctx.getSource().m_81372_();
        Entity trigger = ctx.getSource().m_81373_();

        if (RaidRegistry.getArc(arc).isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237110_("jjsh.raid.invalid_arc", arc));
            return 0;
        }

        // A player who runs the command is passed as the only participant by their UUID; a
        // non-player source such as a command block starts the raid through the overload without a
        // participant list.
        Optional<RaidInstance> started = trigger instanceof ServerPlayer sp
                ? RaidManager.start(world, arc, stage, trigger, List.of(sp.m_20148_()))
                : RaidManager.start(world, arc, stage, trigger);

        if (started.isPresent()) {
            ctx.getSource().m_288197_(() -> Component.m_237110_(
                    "jjsh.raid.started", arc, stage), true);
            return 1;
        }

        ctx.getSource().m_81352_(Component.m_237115_("jjsh.raid.start_failed"));
        return 0;
    }

    /**
     * The sender must be a player because the invite is answered on their behalf; a console source
     * gets the same "invalid" message as an unknown or rejected invite.
     */
    private static int respondInvite(CommandContext<CommandSourceStack> ctx, boolean accept) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) {
            ctx.getSource().m_81352_(Component.m_237115_("jjsh.raid.invite.invalid"));
            return 0;
        }

        // Success sends no text here, so any confirmation has to come from
        // RaidPartyManager.respond.
        UUID inviteId = UuidArgument.m_113853_(ctx, "invite");
        if (!RaidPartyManager.respond(player, inviteId, accept)) {
            ctx.getSource().m_81352_(Component.m_237115_("jjsh.raid.invite.invalid"));
            return 0;
        }

        return 1;
    }

    /**
     * Each entry shows the first 8 characters of the raid UUID, its arc and stage, the owner, the
     * center, the participant count, and the raiders still to fight (pending spawns plus active
     * raiders). For example, 3 pending and 2 active shows 5.
     */
    private static int listRaids(CommandContext<CommandSourceStack> ctx) {
        RaidStore store = RaidStore.get(ctx.getSource().m_81372_());
        if (store.isEmpty()) {
            ctx.getSource().m_288197_(
                    () -> Component.m_237115_("commands.jjsh.raid.list.empty"), false);
            return 1;
        }

        // The header and the return value use activeCount(), while the loop prints every stored
        // raid.
        int count = store.activeCount();
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                "commands.jjsh.raid.list.header", count), false);

        for (RaidInstance raid : store.all()) {
            Component entry = Component.m_237110_(
                    "commands.jjsh.raid.list.entry",
                    raid.raidId.toString().substring(0, 8),
                    raid.arcId,
                    raid.stageId,
                    ownerName(ctx, raid),
                    fmt(raid.centerX),
                    fmt(raid.centerZ),
                    raid.participantIds.size(),
                    raid.pendingSpawns + raid.activeRaiders);
            ctx.getSource().m_288197_(() -> entry, false);
        }
        return count;
    }

    /**
     * Shows "-" when the raid has no owner, the player's name when the owner is online, and
     * otherwise the first 8 characters of the owner's UUID.
     */
    private static String ownerName(CommandContext<CommandSourceStack> ctx, RaidInstance raid) {
        if (raid.ownerId == null) return "-";
        ServerPlayer owner = ctx.getSource().m_81377_().m_6846_().m_11259_(raid.ownerId);
        return owner != null ? owner.m_7755_().getString() : raid.ownerId.toString().substring(0, 8);
    }

    /**
     * Looks for a raid in priority order: the raid the sending player belongs to, then a raid tied
     * to the sending entity, then a raid at the source position. A console source has no player or
     * entity, so only the position lookup applies to it.
     */
    private static Optional<RaidInstance> resolveRaid(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().m_81372_();
        RaidStore store = RaidStore.get(level);

        ServerPlayer player = ctx.getSource().m_230896_();
        if (player != null) {
            Optional<RaidInstance> byPlayer = store.byPlayer(player.m_20148_());
            if (byPlayer.isPresent()) return byPlayer;
        }

        Entity entity = ctx.getSource().m_81373_();
        if (entity != null) {
            Optional<RaidInstance> byEntity = store.byEntity(entity);
            if (byEntity.isPresent()) return byEntity;
        }

        Vec3 pos = ctx.getSource().m_81371_();
        Optional<RaidInstance> byPos = store.byPosition(level, pos.f_82479_, pos.f_82480_, pos.f_82481_);
        if (byPos.isPresent()) return byPos;

        return Optional.empty();
    }

    /**
     * An admin finish always uses the CANCELED reason. When no raid resolves, it reuses the idle
     * status message as the failure text.
     */
    private static int finishRaid(CommandContext<CommandSourceStack> ctx) {
        Optional<RaidInstance> raid = resolveRaid(ctx);
        if (raid.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("jjsh.raid.status_idle"));
            return 0;
        }

        RaidManager.finish(ctx.getSource().m_81372_(), raid.get(), RaidFinishReason.CANCELED);
        ctx.getSource().m_288197_(() -> Component.m_237115_("jjsh.raid.finished"), true);
        return 1;
    }

    /**
     * With an active raid, prints its arc, stage, pending spawns and active raiders. With none, a
     * player gets a diagnosis of their next raid stage and any other source gets the idle message;
     * both paths return 1.
     */
    private static int statusRaid(CommandContext<CommandSourceStack> ctx) {
        Optional<RaidInstance> raidOpt = resolveRaid(ctx);
        if (raidOpt.isEmpty()) {
            // 특이레이드 발동 조건 진단
            ServerPlayer player = ctx.getSource().m_230896_();
            if (player != null) {
                // The registry is loaded through the player before isLoaded() is checked, so the
                // no-data message appears only when loading left it empty.
                sho.jjsh.raid.RaidPlayerProgress.ensureRegistryLoaded(player);
                if (!sho.jjsh.raid.RaidRegistry.isLoaded()) {
                    ctx.getSource().m_288197_(
                            () -> Component.m_237110_("jjsh.raid.status_no_data", false), false);
                } else if (sho.jjsh.raid.RaidPlayerProgress.isAllStagesCleared(player)) {
                    ctx.getSource().m_288197_(
                            () -> Component.m_237110_("jjsh.raid.status_all_cleared",
                                    sho.jjsh.raid.RaidRegistry.getAllArcs().size()), false);
                } else {
                    // If no stage is found for the raid flag, the player is told everything is
                    // cleared, the same as the explicit all-cleared check.
                    Optional<sho.jjsh.raid.RaidManager.RaidStageSelection> next =
                            sho.jjsh.raid.RaidManager.findStageForRaidFlag(player);
                    if (next.isPresent()) {
                        var sel = next.get();
                        ctx.getSource().m_288197_(
                                () -> Component.m_237110_("jjsh.raid.status_next",
                                        sel.arcId(), sel.stageId(),
                                        sho.jjsh.raid.RaidRegistry.getAllArcs().size()), false);
                    } else {
                        ctx.getSource().m_288197_(
                                () -> Component.m_237110_("jjsh.raid.status_all_cleared",
                                        sho.jjsh.raid.RaidRegistry.getAllArcs().size()), false);
                    }
                }
            } else {
                ctx.getSource().m_288197_(
                        () -> Component.m_237115_("jjsh.raid.status_idle"), false);
            }
            return 1;
        }

        RaidInstance raid = raidOpt.get();
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                "jjsh.raid.status_active",
                raid.arcId,
                raid.stageId,
                raid.pendingSpawns,
                raid.activeRaiders), false);
        return 1;
    }

    /**
     * Reads PlayerLevel from the player-variables capability; if the player lacks the capability,
     * 0.0 is shown instead of an error.
     */
    private static int showOwnLevel(CommandContext<CommandSourceStack> ctx) {
         ServerPlayer player = ctx.getSource().m_230896_();
         if (player == null) {
            ctx.getSource().m_81352_(Component.m_237113_("플레이어만 사용할 수 있는 명령어입니다."));
            return 0;
         } else {
            double playerLevel = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map((vars) -> vars.PlayerLevel).orElse(0.0);
            String msg = String.format("%s PlayerLevel: %.1f", player.m_7755_().getString(), playerLevel);
            ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
            return 1;
         }
      }

      private static int showBlackFlashStack(CommandContext<CommandSourceStack> ctx) {
         ServerPlayer player = ctx.getSource().m_230896_();
         if (player == null) {
            ctx.getSource().m_81352_(Component.m_237113_("플레이어만 사용할 수 있는 명령어입니다."));
            return 0;
         } else {
            // Reads the stack count from the player's persistent NBT; a missing key reads as 0.0,
            // which shows as zero stacks and x1.00.
            double stacks = player.getPersistentData().m_128459_("jjsh_blackflash_damage_stack");
            // The buff the damage gets: each stack adds the bonus-percent rule (clamped to 0..500), so
            // 4 stacks at the default 5 give x1.20. No stacks or the rule switched off show x1.00.
            boolean enabled = player.m_9236_().m_46469_().m_46207_(Jjsh.BLACKFLASH_STACK);
            double multiplier = !enabled || stacks <= 0.0 ? 1.0 : 1.0 + stacks * Mth.m_14045_(player.m_9236_().m_46469_().m_46215_(Jjsh.BLACKFLASH_STACK_BONUS_PERCENT), 0, 500) / 100.0;
            // Stacks are printed with no decimals, and the multiplier with two decimals.
            String msg = String.format("Black Flash stacks: %.0f | Final damage multiplier: x%.2f", stacks, multiplier);
            ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
            return 1;
         }
      }

      /**
       * Same pattern as showOwnLevel, but reads PlayerFame and falls back to 0.0.
       */
      private static int showFame(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) {
           ctx.getSource().m_81352_(Component.m_237113_("플레이어만 사용할 수 있는 명령어입니다."));
           return 0;
        } else {
           double fame = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map((vars) -> vars.PlayerFame).orElse(0.0);
           String msg = String.format("%s Fame: %.1f", player.m_7755_().getString(), fame);
           ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
           return 1;
        }
     }
   }
