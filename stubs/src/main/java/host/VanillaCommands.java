// The stand-in host's vanilla commands (host code, see README): give, summon, gamerule, effect, data, execute, tp, title, playsound, advancement, bossbar, kill.
package host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers a small set of vanilla-style commands on a Brigadier dispatcher; each handler resolves
 * its targets through select and reports through ok. Unlike vanilla, tp has no rotation or facing
 * forms, setblock accepts only a block ID and places that block's default state, and coordinates
 * accept only absolute or ~relative values, so ^local coordinates fail. Bossbars are kept per
 * server in an in-memory map.
 */
public final class VanillaCommands {
    private static final Map<MinecraftServer, Map<ResourceLocation, ServerBossEvent>> BOSSBARS = new WeakHashMap<>();
    private static final ArgumentType<String> TARGETS = VanillaCommands::token;
    private static final ArgumentType<ResourceLocation> ID = r -> id(r, token(r));
    private static final ArgumentType<ItemInput> ITEM = r -> {
        int start = r.getCursor();
        String t = token(r);
        int brace = t.indexOf('{');
        return new ItemInput(id(r, brace < 0 ? t : t.substring(0, brace)), brace < 0 ? null : new Snbt(new StringReader(r.getString().substring(0, start + t.length()))).at(start + brace).compound());
    };
    private static final ArgumentType<String[]> POS = r -> {
        String[] p = new String[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!r.canRead() || r.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", r);
                r.skip();
            }
            int start = r.getCursor();
            p[i] = r.canRead() ? token(r) : "";
            if (!p[i].matches("~|~?-?(\\d+\\.?\\d*|\\.\\d+)")) {
                r.setCursor(start);
                throw new CommandSyntaxException("Expected a coordinate", r);
            }
        }
        return p;
    };
    private static final ArgumentType<CompoundTag> NBT = r -> new Snbt(r).compound();
    private static final ArgumentType<String> JSON = StringArgumentType.greedyString();

    private VanillaCommands() {
    }

    private record ItemInput(ResourceLocation id, CompoundTag tag) {
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        Predicate<CommandSourceStack> op = s -> s.m_6761_(2);
        // Any count of 1 or more is handed out in stacks capped at the item's max stack size.
        // Vanilla rejects a count above 100 stacks' worth, but this stub has no such cap.
        d.register(Commands.m_82127_("give").requires(op).then(Commands.m_82129_("targets", TARGETS).then(Commands.m_82129_("item", ITEM)
                .executes(c -> give(c, 1)).then(Commands.m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(Commands.m_82127_("summon").requires(op).then(Commands.m_82129_("entity", ID).executes(c -> summon(c, false, false))
                .then(Commands.m_82129_("pos", POS).executes(c -> summon(c, true, false)).then(Commands.m_82129_("nbt", NBT).executes(c -> summon(c, true, true))))));
        d.register(Commands.m_82127_("gamerule").requires(op).then(Commands.m_82129_("rule", StringArgumentType.word()).executes(c -> gamerule(c, null))
                .then(Commands.m_82129_("value", StringArgumentType.word()).executes(c -> gamerule(c, StringArgumentType.getString(c, "value"))))));
        // The 30 passed here is always multiplied by 20 in effect. Vanilla instead gives instant
        // effects a default of 1 tick and treats their seconds argument as ticks.
        d.register(Commands.m_82127_("effect").requires(op)
                .then(Commands.m_82127_("give").then(Commands.m_82129_("targets", TARGETS).then(Commands.m_82129_("effect", ID).executes(c -> effect(c, 30, 0, false))
                        .then(Commands.m_82127_("infinite").executes(c -> effect(c, -1, 0, false))
                                .then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255)).executes(c -> effect(c, -1, IntegerArgumentType.getInteger(c, "amplifier"), false))
                                        .then(Commands.m_82129_("hideParticles", StringArgumentType.word()).executes(c -> effect(c, -1, IntegerArgumentType.getInteger(c, "amplifier"), bool(c))))))
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 1000000)).executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), 0, false))
                                .then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255)).executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier"), false))
                                        .then(Commands.m_82129_("hideParticles", StringArgumentType.word()).executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier"), bool(c)))))))))
                .then(Commands.m_82127_("clear").executes(c -> clear(c, "@s", null)).then(Commands.m_82129_("targets", TARGETS).executes(c -> clear(c, arg(c, "targets"), null))
                        .then(Commands.m_82129_("effect", ID).executes(c -> clear(c, arg(c, "targets"), c.getArgument("effect", ResourceLocation.class)))))));
        d.register(Commands.m_82127_("data").requires(op)
                .then(Commands.m_82127_("merge").then(Commands.m_82127_("entity").then(Commands.m_82129_("target", TARGETS).then(Commands.m_82129_("nbt", NBT).executes(VanillaCommands::merge)))))
                .then(Commands.m_82127_("get").then(Commands.m_82127_("entity").then(Commands.m_82129_("target", TARGETS).executes(c -> {
                    Entity e = one(c.getSource(), arg(c, "target"));
                    return ok(c.getSource(), name(e) + " has the following entity data: " + e.m_20240_(new CompoundTag()).m_7916_());
                })))));
        // Only the in and run subcommands are understood (see execute). Every other vanilla
        // execute subcommand fails as unknown.
        d.register(Commands.m_82127_("execute").requires(op).then(Commands.m_82129_("chain", StringArgumentType.greedyString())
                .executes(c -> execute(d, c.getSource(), new StringReader(arg(c, "chain"))))));
        for (String tp : List.of("tp", "teleport"))
            d.register(Commands.m_82127_(tp).requires(op)
                    .then(Commands.m_82129_("location", POS).executes(c -> teleport(c, "@s", pos(c.getSource(), c.getArgument("location", String[].class)), null)))
                    .then(Commands.m_82129_("targets", TARGETS).executes(c -> teleport(c, "@s", null, one(c.getSource(), arg(c, "targets"))))
                            .then(Commands.m_82129_("location", POS).executes(c -> teleport(c, arg(c, "targets"), pos(c.getSource(), c.getArgument("location", String[].class)), null)))
                            .then(Commands.m_82129_("destination", TARGETS).executes(c -> teleport(c, arg(c, "targets"), null, one(c.getSource(), arg(c, "destination")))))));
        d.register(Commands.m_82127_("title").requires(op).then(Commands.m_82129_("targets", TARGETS)
                .then(Commands.m_82127_("clear").executes(c -> title(c, "clear")))
                .then(Commands.m_82127_("reset").executes(c -> title(c, "reset")))
                .then(Commands.m_82127_("title").then(Commands.m_82129_("title", JSON).executes(c -> title(c, "title"))))
                .then(Commands.m_82127_("subtitle").then(Commands.m_82129_("title", JSON).executes(c -> title(c, "subtitle"))))
                .then(Commands.m_82127_("actionbar").then(Commands.m_82129_("title", JSON).executes(c -> title(c, "actionbar"))))
                .then(Commands.m_82127_("times").then(Commands.m_82129_("fadeIn", IntegerArgumentType.integer(0)).then(Commands.m_82129_("stay", IntegerArgumentType.integer(0))
                        .then(Commands.m_82129_("fadeOut", IntegerArgumentType.integer(0)).executes(c -> title(c, "times"))))))));
        d.register(Commands.m_82127_("playsound").requires(op).then(Commands.m_82129_("sound", ID).then(Commands.m_82129_("source", StringArgumentType.word())
                .then(Commands.m_82129_("targets", TARGETS).executes(c -> playsound(c, false, 1.0, 1.0)).then(Commands.m_82129_("pos", POS).executes(c -> playsound(c, true, 1.0, 1.0))
                        .then(Commands.m_82129_("volume", DoubleArgumentType.doubleArg(0)).executes(c -> playsound(c, true, DoubleArgumentType.getDouble(c, "volume"), 1.0))
                                .then(Commands.m_82129_("pitch", DoubleArgumentType.doubleArg(0, 2))
                                        .executes(c -> playsound(c, true, DoubleArgumentType.getDouble(c, "volume"), DoubleArgumentType.getDouble(c, "pitch"))))))))));
        // Only the only form is registered. The vanilla everything, from, through and until forms
        // are absent.
        for (String mode : List.of("grant", "revoke"))
            d.register(Commands.m_82127_("advancement").requires(op).then(Commands.m_82127_(mode).then(Commands.m_82129_("targets", TARGETS).then(Commands.m_82127_("only")
                    .then(Commands.m_82129_("advancement", ID).executes(c -> advancement(c, mode.equals("grant"))))))));
        // Only add and remove exist. Vanilla's get, list and set subcommands are not registered.
        d.register(Commands.m_82127_("bossbar").requires(op)
                .then(Commands.m_82127_("add").then(Commands.m_82129_("id", ID).then(Commands.m_82129_("name", JSON).executes(c -> {
                    ResourceLocation id = c.getArgument("id", ResourceLocation.class);
                    Map<ResourceLocation, ServerBossEvent> bars = BOSSBARS.computeIfAbsent(c.getSource().m_81377_(), s -> new HashMap<>());
                    if (bars.containsKey(id)) throw new CommandSyntaxException("A bossbar already exists with the ID '" + id + "'");
                    bars.put(id, new ServerBossEvent(text(arg(c, "name")), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS));
                    return ok(c.getSource(), "Created custom bossbar [" + id + "]");
                }))))
                .then(Commands.m_82127_("remove").then(Commands.m_82129_("id", ID).executes(c -> {
                    ResourceLocation id = c.getArgument("id", ResourceLocation.class);
                    ServerBossEvent bar = BOSSBARS.computeIfAbsent(c.getSource().m_81377_(), s -> new HashMap<>()).remove(id);
                    if (bar == null) throw new CommandSyntaxException("No bossbar exists with the ID '" + id + "'");
                    bar.m_7706_();
                    return ok(c.getSource(), "Removed custom bossbar [" + id + "]");
                }))));
        d.register(Commands.m_82127_("setblock").requires(op).then(Commands.m_82129_("pos", POS).then(Commands.m_82129_("block", ID).executes(c -> {
            net.minecraft.world.level.block.Block block = ForgeRegistries.BLOCKS.getValue(c.getArgument("block", ResourceLocation.class));
            if (block == null) throw new CommandSyntaxException("Unknown block type '" + c.getArgument("block", ResourceLocation.class) + "'");
            Vec3 at = pos(c.getSource(), c.getArgument("pos", String[].class));
            net.minecraft.core.BlockPos bp = net.minecraft.core.BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            c.getSource().m_81372_().m_7731_(bp, block.m_49966_(), 3);
            return ok(c.getSource(), "Changed the block at " + bp.m_123341_() + ", " + bp.m_123342_() + ", " + bp.m_123343_());
        }))));
        d.register(Commands.m_82127_("kill").requires(op).executes(c -> kill(c, "@s")).then(Commands.m_82129_("targets", TARGETS).executes(c -> kill(c, arg(c, "targets")))));
        // The world's difficulty (shared by its levels), and operator status of players (op level 4, deop 0).
        d.register(Commands.m_82127_("difficulty").requires(op).then(Commands.m_82129_("difficulty", StringArgumentType.word()).executes(c -> {
            net.minecraft.world.Difficulty v = net.minecraft.world.Difficulty.valueOf(arg(c, "difficulty").toUpperCase(java.util.Locale.ROOT));
            c.getSource().m_81372_().m_6106_().difficulty = v;
            return ok(c.getSource(), "The difficulty has been set to " + v.name().toLowerCase(java.util.Locale.ROOT));
        })));
        for (String cmd : List.of("op", "deop"))
            d.register(Commands.m_82127_(cmd).requires(s -> s.m_6761_(3)).then(Commands.m_82129_("targets", TARGETS).executes(c -> {
                // Op always sets level 4, where vanilla uses the server's configured operator
                // permission level. Targets go through select, so the players must be online.
                for (ServerPlayer p : players(c.getSource(), arg(c, "targets"))) p.permissionLevel = cmd.equals("op") ? 4 : 0;
                return ok(c.getSource(), (cmd.equals("op") ? "Made " : "Made not ") + arg(c, "targets") + " a server operator");
            })));
    }

    private static String arg(CommandContext<CommandSourceStack> c, String name) {
        return c.getArgument(name, String.class);
    }

    private static boolean bool(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String v = arg(c, "hideParticles");
        if (!v.equals("true") && !v.equals("false")) throw new CommandSyntaxException("Invalid boolean, expected 'true' or 'false' but found '" + v + "'");
        return v.equals("true");
    }

    private static int ok(CommandSourceStack source, String text) {
        source.m_288197_(() -> Component.m_237113_(text), true);
        return 1;
    }

    // A one-word value; brackets, braces and quotes may hold spaces.
    private static String token(StringReader r) throws CommandSyntaxException {
        int start = r.getCursor(), depth = 0;
        boolean quoted = false;
        while (r.canRead() && (depth > 0 || quoted || r.peek() != ' ')) {
            char ch = r.read();
            if (ch == '"') quoted = !quoted;
            else if (!quoted && (ch == '[' || ch == '{')) depth++;
            else if (!quoted && (ch == ']' || ch == '}')) depth--;
        }
        if (r.getCursor() == start) throw new CommandSyntaxException("Expected a value", r);
        return r.getString().substring(start, r.getCursor());
    }

    private static ResourceLocation id(StringReader r, String text) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) throw new CommandSyntaxException("Invalid resource location '" + text + "'", r);
        return id;
    }

    private static String shown(Component text, Object fallback) {
        String s = text.getString();
        return text.m_214077_() instanceof TranslatableContents t && s.equals(t.m_237508_()) ? String.valueOf(fallback) : s;
    }

    private static String name(Entity e) {
        return shown(e.m_5446_(), e.m_6095_().id());
    }

    private static String names(List<? extends Entity> es, String plural) {
        return es.size() == 1 ? name(es.get(0)) : es.size() + " " + plural;
    }

    // Targets: @s @p @a @r @e with [type=, tag=, name=, distance=, limit=, sort=], a player name or an entity UUID.
    static List<Entity> select(CommandSourceStack source, String selector, boolean playersOnly) throws CommandSyntaxException {
        MinecraftServer server = source.m_81377_();
        List<Entity> found = new ArrayList<>();
        if (selector.startsWith("@")) {
            char kind = selector.length() > 1 ? selector.charAt(1) : ' ';
            Map<String, String> options = new HashMap<>();
            if (selector.length() > 2) {
                if (selector.charAt(2) != '[' || !selector.endsWith("]")) throw new CommandSyntaxException("Invalid selector '" + selector + "'");
                for (String pair : selector.substring(3, selector.length() - 1).split(",")) {
                    if (pair.isBlank()) continue;
                    int eq = pair.indexOf('=');
                    if (eq < 0) throw new CommandSyntaxException("Expected value for option '" + pair.trim() + "'");
                    options.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            List<Entity> pool = new ArrayList<>();
            switch (kind) {
                case 's' -> {
                    if (source.m_81373_() != null) pool.add(source.m_81373_());
                }
                case 'p', 'a', 'r' -> pool.addAll(server.m_6846_().m_11314_());
                case 'e' -> {
                    for (ServerLevel level : server.levels.values())
                        for (Entity e : level.m_8583_())
                            if (e.m_6084_()) pool.add(e);
                }
                default -> throw new CommandSyntaxException("Unknown selector type '" + selector + "'");
            }
            Vec3 at = source.m_81371_();
            for (Entity e : pool) {
                boolean match = true;
                for (Map.Entry<String, String> o : options.entrySet()) {
                    boolean not = o.getValue().startsWith("!");
                    String v = not ? o.getValue().substring(1) : o.getValue();
                    match &= switch (o.getKey()) {
                        case "type" -> not != String.valueOf(e.m_6095_().id()).equals(String.valueOf(ResourceLocation.m_135820_(v)));
                        case "tag" -> not != (v.isEmpty() ? e.m_19880_().isEmpty() : e.m_19880_().contains(v));
                        case "name" -> not != e.m_7755_().getString().equals(v);
                        case "distance" -> {
                            double dist = Math.sqrt(e.m_20238_(at));
                            String[] range = v.split("\\.\\.", -1);
                            yield e.m_9236_() == source.m_81372_() && (range.length == 1 ? dist == Double.parseDouble(v)
                                    : (range[0].isEmpty() || dist >= Double.parseDouble(range[0])) && (range[1].isEmpty() || dist <= Double.parseDouble(range[1])));
                        }
                        case "limit", "sort" -> true;
                        default -> throw new CommandSyntaxException("Unknown option '" + o.getKey() + "'");
                    };
                }
                if (match) found.add(e);
            }
            String sort = options.getOrDefault("sort", kind == 'p' ? "nearest" : kind == 'r' ? "random" : "arbitrary");
            if (sort.equals("nearest")) found.sort(Comparator.comparingDouble(e -> e.m_20238_(at)));
            else if (sort.equals("furthest")) found.sort(Comparator.comparingDouble(e -> -e.m_20238_(at)));
            else if (sort.equals("random")) java.util.Collections.shuffle(found);
            int limit = options.containsKey("limit") ? Integer.parseInt(options.get("limit")) : kind == 'p' || kind == 'r' ? 1 : Integer.MAX_VALUE;
            if (found.size() > limit) found = new ArrayList<>(found.subList(0, limit));
        } else {
            UUID uuid = null;
            try {
                uuid = UUID.fromString(selector);
            } catch (IllegalArgumentException ignored) {
            }
            for (ServerLevel level : server.levels.values()) {
                Entity e = uuid == null ? null : level.m_8791_(uuid);
                if (e != null) found.add(e);
            }
            for (ServerPlayer p : server.m_6846_().m_11314_())
                if (uuid == null && p.m_6302_().equalsIgnoreCase(selector)) found.add(p);
        }
        if (found.isEmpty()) throw new CommandSyntaxException(playersOnly ? "No player was found" : "No entity was found");
        if (playersOnly && !found.stream().allMatch(e -> e instanceof ServerPlayer))
            throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
        return found;
    }

    private static List<ServerPlayer> players(CommandSourceStack source, String selector) throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : select(source, selector, true)) players.add((ServerPlayer) e);
        return players;
    }

    private static Entity one(CommandSourceStack source, String selector) throws CommandSyntaxException {
        List<Entity> found = select(source, selector, false);
        if (found.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    private static ServerLevel level(MinecraftServer server, ResourceLocation id) throws CommandSyntaxException {
        for (ServerLevel level : server.levels.values())
            if (level.m_46472_().m_135782_().equals(id)) return level;
        throw new CommandSyntaxException("Unknown dimension '" + id + "'");
    }

    // Absolute or ~relative coordinates; whole x and z are centred on the block, as vanilla does.
    private static Vec3 pos(CommandSourceStack source, String[] p) {
        Vec3 o = source.m_81371_();
        return new Vec3(coord(p[0], o.f_82479_, true), coord(p[1], o.f_82480_, false), coord(p[2], o.f_82481_, true));
    }

    private static double coord(String t, double origin, boolean center) {
        if (t.startsWith("~")) return origin + (t.length() > 1 ? Double.parseDouble(t.substring(1)) : 0.0);
        return Double.parseDouble(t) + (center && !t.contains(".") ? 0.5 : 0.0);
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ItemInput input = c.getArgument("item", ItemInput.class);
        Item item = ForgeRegistries.ITEMS.getValue(input.id());
        if (item == null) throw new CommandSyntaxException("Unknown item '" + input.id() + "'");
        List<ServerPlayer> players = players(c.getSource(), arg(c, "targets"));
        for (ServerPlayer player : players) {
            for (int left = count; left > 0; ) {
                ItemStack stack = new ItemStack(item, Math.min(left, item.m_41459_()));
                if (input.tag() != null) stack.m_41784_().m_128391_(input.tag());
                left -= stack.m_41613_();
                if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
            }
        }
        ItemStack shown = new ItemStack(item, count);
        return ok(c.getSource(), "Gave " + count + " [" + shown(shown.m_41786_(), input.id()) + "] to " + names(players, "players"));
    }

    private static EntityType<?> entityType(ResourceLocation id) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type != null) return type;
        for (java.lang.reflect.Field f : EntityType.class.getFields())
            try {
                if (f.get(null) instanceof EntityType<?> t && id.equals(t.id())) return t;
            } catch (IllegalAccessException ignored) {
            }
        return null;
    }

    private static int summon(CommandContext<CommandSourceStack> c, boolean hasPos, boolean hasNbt) throws CommandSyntaxException {
        CommandSourceStack source = c.getSource();
        ResourceLocation id = c.getArgument("entity", ResourceLocation.class);
        EntityType<?> type = entityType(id);
        if (type == null) throw new CommandSyntaxException("Unknown entity: " + id);
        Vec3 at = hasPos ? pos(source, c.getArgument("pos", String[].class)) : source.m_81371_();
        Entity entity = type.m_20615_(source.m_81372_());
        if (entity == null || type == EntityType.f_20532_) throw new CommandSyntaxException("Unable to summon entity");
        if (hasNbt) {
            CompoundTag tag = entity.m_20240_(new CompoundTag());
            UUID uuid = entity.m_20148_();
            tag.m_128391_(c.getArgument("nbt", CompoundTag.class));
            if (!c.getArgument("nbt", CompoundTag.class).m_128441_("UUID")) tag.m_128362_("UUID", uuid);
            entity.m_20258_(tag);
        }
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, entity.m_146908_(), entity.m_146909_());
        for (ServerLevel level : source.m_81377_().levels.values())
            if (level.m_8791_(entity.m_20148_()) != null) throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs");
        source.m_81372_().m_7967_(entity);
        return ok(source, "Summoned new " + name(entity));
    }

    private static int gamerule(CommandContext<CommandSourceStack> c, String value) throws CommandSyntaxException {
        String rule = arg(c, "rule");
        GameRules.Key<?> key = GameRules.KEYS.get(rule);
        if (key == null) throw new CommandSyntaxException("Unknown game rule '" + rule + "'");
        GameRules.Value<?> current = c.getSource().m_81372_().m_46469_().m_46170_((GameRules.Key) key);
        if (value == null) return ok(c.getSource(), "Gamerule " + rule + " is currently set to: " + current);
        if (current instanceof GameRules.BooleanValue b) {
            if (!value.equals("true") && !value.equals("false")) throw new CommandSyntaxException("Invalid boolean, expected 'true' or 'false' but found '" + value + "'");
            b.m_46246_(value.equals("true"), c.getSource().m_81377_());
        } else {
            try {
                current.setFromString(value);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid integer '" + value + "'");
            }
        }
        return ok(c.getSource(), "Gamerule " + rule + " is now set to: " + current);
    }

    private static MobEffect mobEffect(ResourceLocation id) throws CommandSyntaxException {
        MobEffect effect = MobEffect.byId(id);
        if (effect == null) throw new CommandSyntaxException("Unknown effect: " + id);
        return effect;
    }

    /**
     * Seconds below 0 mean infinite (-1 ticks). Any other value becomes seconds times 20 ticks, so
     * 30 gives 600. The effect is applied only to living entities. The command fails only if no
     * target accepted it.
     */
    private static int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier, boolean hideParticles) throws CommandSyntaxException {
        MobEffect effect = mobEffect(c.getArgument("effect", ResourceLocation.class));
        List<Entity> applied = new ArrayList<>();
        for (Entity e : select(c.getSource(), arg(c, "targets"), false))
            if (e instanceof LivingEntity living
                    && living.m_147207_(new MobEffectInstance(effect, seconds < 0 ? -1 : seconds * 20, amplifier, false, !hideParticles), c.getSource().m_81373_()))
                applied.add(e);
        if (applied.isEmpty()) throw new CommandSyntaxException("Unable to apply this effect (target is either immune to effects, or has something stronger)");
        return ok(c.getSource(), "Applied effect " + shown(effect.m_19482_(), effect.id()) + " to " + names(applied, "targets"));
    }

    private static int clear(CommandContext<CommandSourceStack> c, String targets, ResourceLocation id) throws CommandSyntaxException {
        MobEffect only = id == null ? null : mobEffect(id);
        List<Entity> cleared = new ArrayList<>();
        for (Entity e : select(c.getSource(), targets, false)) {
            if (!(e instanceof LivingEntity living)) continue;
            boolean any = false;
            for (MobEffectInstance instance : List.copyOf(living.m_21220_()))
                if (only == null || instance.m_19544_() == only) any |= living.m_21195_(instance.m_19544_());
            if (any) cleared.add(e);
        }
        if (cleared.isEmpty()) throw new CommandSyntaxException(only == null ? "Target has no effects to remove" : "Target doesn't have the requested effect");
        return ok(c.getSource(), (only == null ? "Removed every effect from " : "Removed effect " + shown(only.m_19482_(), only.id()) + " from ") + names(cleared, "targets"));
    }

    private static int merge(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Entity e = one(c.getSource(), arg(c, "target"));
        if (e instanceof Player) throw new CommandSyntaxException("Unable to modify player data");
        CompoundTag old = e.m_20240_(new CompoundTag());
        UUID uuid = e.m_20148_();
        CompoundTag merged = old.m_6426_().m_128391_(c.getArgument("nbt", CompoundTag.class));
        merged.m_128362_("UUID", uuid);
        if (merged.equals(old)) throw new CommandSyntaxException("Nothing changed. The specified properties already have these values");
        e.m_20258_(merged);
        return ok(c.getSource(), "Modified entity data of " + name(e));
    }

    // execute in <dim> ... run <command>
    private static int execute(CommandDispatcher<CommandSourceStack> d, CommandSourceStack source, StringReader r) throws CommandSyntaxException {
        String word = r.readUnquotedString();
        if (!r.canRead()) throw new CommandSyntaxException("Unknown or incomplete command", r);
        r.skip();
        switch (word) {
            case "run":
                return d.execute(r.getRemaining(), source);
            case "in": {
                ServerLevel level = level(source.m_81377_(), id(r, token(r)));
                r.skip();
                return execute(d, source.withLevel(level), r);
            }
            default:
                throw new CommandSyntaxException("Unknown execute subcommand '" + word + "'", r);
        }
    }

    private static int teleport(CommandContext<CommandSourceStack> c, String targets, Vec3 to, Entity destination) throws CommandSyntaxException {
        List<Entity> moved = select(c.getSource(), targets, false);
        ServerLevel level = destination == null ? c.getSource().m_81372_() : (ServerLevel) destination.m_9236_();
        Vec3 at = destination == null ? to : destination.m_20182_();
        for (Entity e : moved) {
            if (e instanceof ServerPlayer p) p.m_8999_(level, at.f_82479_, at.f_82480_, at.f_82481_, p.m_146908_(), p.m_146909_());
            else e.m_264318_(level, at.f_82479_, at.f_82480_, at.f_82481_, Set.of(), e.m_146908_(), e.m_146909_());
        }
        return ok(c.getSource(), "Teleported " + names(moved, "entities") + " to " + (destination != null ? name(destination)
                : String.format(Locale.ROOT, "%f, %f, %f", at.f_82479_, at.f_82480_, at.f_82481_)));
    }

    private static int title(CommandContext<CommandSourceStack> c, String kind) throws CommandSyntaxException {
        List<ServerPlayer> players = players(c.getSource(), arg(c, "targets"));
        Component text = kind.equals("title") || kind.equals("subtitle") || kind.equals("actionbar") ? text(arg(c, "title")) : null;
        for (ServerPlayer p : players) {
            switch (kind) {
                case "title" -> p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(text));
                case "subtitle" -> p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(text));
                case "actionbar" -> p.m_5661_(text, true);
                case "times" -> p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(IntegerArgumentType.getInteger(c, "fadeIn"),
                        IntegerArgumentType.getInteger(c, "stay"), IntegerArgumentType.getInteger(c, "fadeOut")));
                default -> p.f_8906_.m_9829_(new ClientboundClearTitlesPacket(kind.equals("reset")));
            }
        }
        String what = switch (kind) {
            case "title" -> "Showing new title for ";
            case "subtitle" -> "Showing new subtitle for ";
            case "actionbar" -> "Showing new actionbar title for ";
            case "times" -> "Changing title times for ";
            case "reset" -> "Resetting title options for ";
            default -> "Cleared titles for ";
        };
        return ok(c.getSource(), what + names(players, "players"));
    }

    // JSON text: a string, an array, or an object with text/translate+with, color, bold/italic/underlined/strikethrough/obfuscated, extra.
    private static MutableComponent text(String json) throws CommandSyntaxException {
        try {
            return text(JsonParser.parseString(json));
        } catch (JsonParseException | IllegalStateException e) {
            throw new CommandSyntaxException("Invalid chat component: " + e.getMessage());
        }
    }

    private static MutableComponent text(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
        if (json.isJsonArray()) {
            MutableComponent all = null;
            for (JsonElement part : json.getAsJsonArray()) {
                if (all == null) all = text(part);
                else all.m_7220_(text(part));
            }
            return all == null ? Component.m_237119_() : all;
        }
        JsonObject o = json.getAsJsonObject();
        MutableComponent c;
        if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) for (JsonElement a : o.getAsJsonArray("with")) args.add(text(a));
            c = Component.m_237110_(o.get("translate").getAsString(), args.toArray());
        } else {
            c = Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
        }
        if (o.has("color"))
            for (ChatFormatting f : ChatFormatting.values())
                if (f.f_126623_ != null && f.name().equalsIgnoreCase(o.get("color").getAsString())) c.m_130940_(f);
        String[][] formats = {{"bold", "BOLD"}, {"italic", "ITALIC"}, {"underlined", "UNDERLINE"}, {"strikethrough", "STRIKETHROUGH"}, {"obfuscated", "OBFUSCATED"}};
        for (String[] f : formats)
            if (o.has(f[0]) && o.get(f[0]).getAsBoolean()) c.m_130940_(ChatFormatting.valueOf(f[1]));
        if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) c.m_7220_(text(e));
        return c;
    }

    /**
     * The sound is played through the level with no excluded player at the target's position or
     * the given one. Other nearby players hear it too, unlike vanilla, which sends the sound only
     * to each target, and vanilla's minimum-volume argument is not supported.
     */
    private static int playsound(CommandContext<CommandSourceStack> c, boolean hasPos, double volume, double pitch) throws CommandSyntaxException {
        ResourceLocation sound = c.getArgument("sound", ResourceLocation.class);
        SoundSource category;
        try {
            category = SoundSource.valueOf(arg(c, "source").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("Unknown sound source '" + arg(c, "source") + "'");
        }
        List<ServerPlayer> players = players(c.getSource(), arg(c, "targets"));
        Vec3 at = hasPos ? pos(c.getSource(), c.getArgument("pos", String[].class)) : null;
        for (ServerPlayer p : players) {
            Vec3 from = at == null ? p.m_20182_() : at;
            p.m_9236_().m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_, SoundEvent.m_262824_(sound), category, (float) volume, (float) pitch);
        }
        return ok(c.getSource(), "Played sound " + sound + " to " + names(players, "players"));
    }

    private static int advancement(CommandContext<CommandSourceStack> c, boolean grant) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("advancement", ResourceLocation.class);
        Advancement advancement = c.getSource().m_81377_().m_129889_().m_136041_(id);
        if (advancement == null) throw new CommandSyntaxException("Unknown advancement: " + id);
        List<ServerPlayer> players = players(c.getSource(), arg(c, "targets"));
        List<ServerPlayer> changed = new ArrayList<>();
        for (ServerPlayer p : players) {
            PlayerAdvancements advancements = p.m_8960_();
            AdvancementProgress progress = advancements.m_135996_(advancement);
            boolean any = false;
            for (String criterion : grant ? progress.m_8219_() : progress.m_8220_())
                any |= grant ? advancements.m_135988_(advancement, criterion) : advancements.m_135998_(advancement, criterion);
            if (any) changed.add(p);
        }
        if (changed.isEmpty())
            throw new CommandSyntaxException((grant ? "Couldn't grant advancement [" + id + "] to " : "Couldn't revoke advancement [" + id + "] from ")
                    + names(players, "players") + (grant ? " as they already have it" : " as they don't have it"));
        return ok(c.getSource(), (grant ? "Granted the advancement [" + id + "] to " : "Revoked the advancement [" + id + "] from ") + names(changed, "players"));
    }

    private static int kill(CommandContext<CommandSourceStack> c, String targets) throws CommandSyntaxException {
        List<Entity> killed = select(c.getSource(), targets, false);
        for (Entity e : killed) e.m_6074_();
        return ok(c.getSource(), "Killed " + names(killed, "entities"));
    }

    // SNBT: {key:value,...}, [a,b], [I;1,2], "text", 'text', 1b 2s 3L 4.5f 6.0d 7 8.5, true/false, bare words.
    private static final class Snbt {
        private final StringReader r;

        Snbt(StringReader r) {
            this.r = r;
        }

        Snbt at(int cursor) {
            r.setCursor(cursor);
            return this;
        }

        private void skipWs() {
            while (r.canRead() && Character.isWhitespace(r.peek())) r.skip();
        }

        private void expect(char ch) throws CommandSyntaxException {
            skipWs();
            if (!r.canRead() || r.peek() != ch) throw new CommandSyntaxException("Expected '" + ch + "'", r);
            r.skip();
        }

        private char peek() throws CommandSyntaxException {
            skipWs();
            if (!r.canRead()) throw new CommandSyntaxException("Unexpected end of NBT", r);
            return r.peek();
        }

        private boolean more(char end) throws CommandSyntaxException {
            if (peek() == ',') {
                r.skip();
                return true;
            }
            if (peek() != end) throw new CommandSyntaxException("Expected '" + end + "'", r);
            return false;
        }

        CompoundTag compound() throws CommandSyntaxException {
            expect('{');
            CompoundTag tag = new CompoundTag();
            if (peek() != '}') {
                do {
                    String key = peek() == '"' || peek() == '\'' ? r.readQuotedString() : r.readUnquotedString();
                    if (key.isEmpty()) throw new CommandSyntaxException("Expected key", r);
                    expect(':');
                    tag.m_128365_(key, value());
                } while (more('}'));
            }
            expect('}');
            return tag;
        }

        private Tag value() throws CommandSyntaxException {
            char ch = peek();
            if (ch == '{') return compound();
            if (ch == '[') return list();
            if (ch == '"' || ch == '\'') return StringTag.m_129297_(r.readQuotedString());
            String s = r.readUnquotedString();
            if (s.isEmpty()) throw new CommandSyntaxException("Expected value", r);
            return scalar(s);
        }

        private Tag list() throws CommandSyntaxException {
            expect('[');
            int start = r.getCursor();
            if (r.getCursor() + 1 < r.getString().length() && r.getString().charAt(r.getCursor() + 1) == ';') {
                // Only [I;...] arrays are read. Vanilla's [B;...] byte arrays and [L;...] long
                // arrays are rejected here.
                if (r.read() != 'I') throw new CommandSyntaxException("Only int arrays are supported", r);
                r.skip();
                List<Integer> ints = new ArrayList<>();
                if (peek() != ']') do ints.add(Integer.parseInt(r.readUnquotedString().trim())); while (more(']'));
                expect(']');
                return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
            }
            r.setCursor(start);
            ListTag list = new ListTag();
            if (peek() != ']') do list.add(value()); while (more(']'));
            expect(']');
            return list;
        }

        private static Tag scalar(String s) {
            if (s.equals("true") || s.equals("false")) return ByteTag.m_128266_((byte) (s.equals("true") ? 1 : 0));
            String num = s.substring(0, s.length() - 1);
            try {
                switch (Character.toLowerCase(s.charAt(s.length() - 1))) {
                    case 'b': return ByteTag.m_128266_(Byte.parseByte(num));
                    // A value with the s suffix becomes an int tag here after a short-range check.
                    // Vanilla SNBT gives a short tag, so "3s" reads back as an int.
                    case 's': return IntTag.m_128679_(Short.parseShort(num));
                    case 'l': return LongTag.m_128882_(Long.parseLong(num));
                    case 'f': return FloatTag.m_128566_(Float.parseFloat(num));
                    case 'd': return DoubleTag.m_128500_(Double.parseDouble(num));
                    default:
                }
                if (s.matches("-?\\d+")) return IntTag.m_128679_(Integer.parseInt(s));
                if (s.matches("-?(\\d+\\.\\d*|\\.\\d+)")) return DoubleTag.m_128500_(Double.parseDouble(s));
            } catch (NumberFormatException ignored) {
            }
            return StringTag.m_129297_(s);
        }
    }
}
