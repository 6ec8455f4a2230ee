// The stand-in host's server, player sessions and console (host code, see README): runs the mod's server and reads console lines.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public final class Host {
    private static final ResourceLocation GETO_DIMENSION = new ResourceLocation("jujutsucraft", "cursed_spirit_manipulation_dimension");
    public MinecraftServer server;
    public final List<String> out = new ArrayList<>();
    private ServerPlayer current;
    // Mod messages for a player the console does not act as: their client handles them when the console acts as them.
    private final Map<ServerPlayer, List<SimpleChannel.Packet>> waiting = new java.util.IdentityHashMap<>();
    private final Map<UUID, net.minecraft.network.chat.Component> lastChat = new HashMap<>();

    private Host() {
    }

    public static Host start() {
        Loader.load();
        Host host = new Host();
        host.boot();
        return host;
    }

    private void boot() {
        server = new MinecraftServer();
        readResources();
        new ServerLevel(server, Level.f_46428_, new DimensionType(-64, 384));
        server.m_177941_().m_214159_("dimension", id -> id.m_135815_().endsWith(".json")).forEach((id, r) -> {
            JsonObject dim = json(r.m_215508_());
            ResourceLocation type = new ResourceLocation(dim.get("type").getAsString());
            byte[] typeFile = server.m_177941_().files.get(new ResourceLocation(type.m_135827_(), "dimension_type/" + type.m_135815_() + ".json"));
            JsonObject t = typeFile == null ? new JsonObject() : JsonParser.parseString(new String(typeFile, StandardCharsets.UTF_8)).getAsJsonObject();
            addLevel(new ResourceLocation(id.m_135827_(), id.m_135815_().substring(10, id.m_135815_().length() - 5)),
                    new DimensionType(t.has("min_y") ? t.get("min_y").getAsInt() : -64, t.has("height") ? t.get("height").getAsInt() : 384));
        });
        addLevel(GETO_DIMENSION, new DimensionType(-64, 384));
        loadAdvancements();
        Map<String, String> lang = new HashMap<>(Map.of("command.failed", "Command failed: %s"));
        server.m_177941_().m_214159_("lang", id -> id.m_135815_().equals("lang/en_us.json"))
                .forEach((id, r) -> json(r.m_215508_()).entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString())));
        Language.load(lang);
        ServerPlayer.listener = (p, m) -> {
            if (!clicks(m.text()).isEmpty()) lastChat.put(p.m_20148_(), m.text());
            print(p, "[" + m.kind() + "] " + m.text().getString() + clicks(m.text()));
        };
        SimpleChannel.transport = new SimpleChannel.Transport() {
            public void toServer(SimpleChannel.Packet packet) { packet.handle(net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER, current); }

            public void toClients(PacketDistributor.PacketTarget target, SimpleChannel.Packet packet) { deliver(target, packet); }
        };
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        VanillaCommands.register(server.m_129892_().m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ServerLevel overworld = server.m_129783_();
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++) overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_50222_.m_49966_(), 3);
        login("Dev", true);
    }

    private void addLevel(ResourceLocation id, DimensionType type) {
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
        if (server.m_129880_(key) == null) new ServerLevel(server, key, type);
    }

    // Every file under data/ and assets/ beside the mod's META-INF/mods.toml, by namespace and path.
    private void readResources() {
        try {
            URI uri = Host.class.getClassLoader().getResource("META-INF/mods.toml").toURI();
            if (uri.getScheme().equals("jar")) try {
                FileSystems.getFileSystem(uri);
            } catch (java.nio.file.FileSystemNotFoundException e) {
                FileSystems.newFileSystem(uri, new HashMap<>());
            }
            Path root = Path.of(uri).getParent().getParent();
            for (String top : new String[] {"data", "assets"}) {
                Path dir = root.resolve(top);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : files.filter(Files::isRegularFile).sorted().toList()) {
                        Path rel = dir.relativize(f);
                        if (rel.getNameCount() < 2) continue;
                        server.m_177941_().files.put(new ResourceLocation(rel.getName(0).toString(), rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/')), Files.readAllBytes(f));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read the mod's resources", e);
        }
    }

    private void loadAdvancements() {
        Map<ResourceLocation, JsonObject> all = new LinkedHashMap<>();
        server.m_177941_().m_214159_("advancements", id -> id.m_135815_().endsWith(".json")).forEach((id, r) ->
                all.put(new ResourceLocation(id.m_135827_(), id.m_135815_().substring(13, id.m_135815_().length() - 5)), json(r.m_215508_())));
        all.keySet().forEach(id -> advancement(id, all));
        // The base mod's own advancements that the mod names (its data pack is not served here): one criterion each.
        for (String name : List.of("start_jujutsu_craft", "sorcerer_grade_1_semi", "sorcerer_grade_1", "sorcerer_grade_special", "mastery_domain_expansion",
                "mastery_open_barrier_type_domain", "completely_physically_gifted", "observation_of_the_soul")) {
            ResourceLocation id = new ResourceLocation("jujutsucraft", name);
            server.m_129889_().advancements.putIfAbsent(id, new Advancement(id, null, Map.of("granted", new Criterion("minecraft:impossible")), new String[][] {{"granted"}}));
        }
    }

    private Advancement advancement(ResourceLocation id, Map<ResourceLocation, JsonObject> all) {
        Advancement done = server.m_129889_().advancements.get(id);
        JsonObject json = all.get(id);
        if (done != null || json == null) return done;
        Advancement parent = json.has("parent") ? advancement(new ResourceLocation(json.get("parent").getAsString()), all) : null;
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        json.getAsJsonObject("criteria").entrySet().forEach(e -> criteria.put(e.getKey(), new Criterion(e.getValue().getAsJsonObject().get("trigger").getAsString())));
        String[][] requirements;
        if (json.has("requirements")) {
            JsonArray groups = json.getAsJsonArray("requirements");
            requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray g = groups.get(i).getAsJsonArray();
                requirements[i] = new String[g.size()];
                for (int j = 0; j < g.size(); j++) requirements[i][j] = g.get(j).getAsString();
            }
        } else {
            requirements = criteria.keySet().stream().map(c -> new String[] {c}).toArray(String[][]::new);
        }
        Advancement a = new Advancement(id, parent, criteria, requirements);
        server.m_129889_().advancements.put(id, a);
        return a;
    }

    private static JsonObject json(BufferedReader reader) {
        try (reader) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Players: login, logout, respawn, and which one the client plays as.
    private ServerPlayer login(String name, boolean client) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // A player seen before comes back with the data saved at logout (the server's player file).
        net.minecraft.nbt.CompoundTag saved = offline.remove(id);
        ServerLevel level = saved == null ? server.m_129783_()
                : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.m_128461_("Dimension"))));
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(id, name));
        BlockPos spawn = level.m_220360_();
        p.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        if (saved != null) {
            p.m_20258_(saved);
            p.m_143403_(net.minecraft.world.level.GameType.m_46393_(saved.m_128451_("playerGameType")));
            p.permissionLevel = saved.m_128451_("op");
            p.m_8960_().progress.putAll(offlineAdvancements.remove(id));
        }
        place(p, level);
        server.m_6846_().players.add(p);
        if (client) act(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    private void place(ServerPlayer p, ServerLevel level) {
        p.f_8906_.sink = packet -> vanilla(p, packet);
        level.m_7967_(p);
    }

    private void act(ServerPlayer p) {
        current = p;
        ClientHost.attach(p);
        List<SimpleChannel.Packet> held = waiting.remove(p);
        if (held != null) held.forEach(packet -> packet.handle(net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT, null));
    }

    private ServerPlayer named(String name) {
        for (ServerPlayer p : server.m_6846_().players) if (p.m_36316_().getName().equals(name)) return p;
        throw new IllegalArgumentException("no player " + name);
    }

    /**
     * Player data saved at logout lives only in this map for as long as the JVM runs, unlike a
     * Minecraft server, which writes each player's data to a file in the world's playerdata
     * folder.
     */
    private final Map<UUID, net.minecraft.nbt.CompoundTag> offline = new HashMap<>();
    private final Map<UUID, Map<net.minecraft.advancements.Advancement, net.minecraft.advancements.AdvancementProgress>> offlineAdvancements = new HashMap<>();

    private void logout(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        net.minecraft.nbt.CompoundTag saved = p.m_20240_(new net.minecraft.nbt.CompoundTag());
        saved.m_128359_("Dimension", p.m_9236_().m_46472_().m_135782_().toString());
        saved.m_128405_("playerGameType", p.f_8941_.m_9290_().m_46392_());
        saved.m_128405_("op", p.permissionLevel);
        offline.put(p.m_20148_(), saved);
        offlineAdvancements.put(p.m_20148_(), new HashMap<>(p.m_8960_().progress));
        p.m_9236_().entities.remove(p);
        p.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        server.m_6846_().players.remove(p);
    }

    // After death: a new player object in the overworld at spawn; Clone, then PlayerRespawnEvent.
    private ServerPlayer respawn(ServerPlayer old) {
        // A respawn always goes to the overworld's shared spawn point, unlike Minecraft, which
        // uses the player's bed or respawn anchor when one is set.
        ServerLevel level = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, level, old.m_36316_());
        p.permissionLevel = old.permissionLevel;
        p.m_8960_().progress.putAll(old.m_8960_().progress);
        // Every inventory slot is copied to the new player whatever the keepInventory game rule
        // says, unlike Minecraft, where a respawn after death carries the inventory over only when
        // keepInventory is on or the player is a spectator.
        for (int i = 0; i < old.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, old.m_150109_().m_8020_(i));
        old.m_9236_().entities.remove(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, true));
        BlockPos spawn = level.m_220360_();
        p.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        place(p, level);
        server.m_6846_().players.set(server.m_6846_().players.indexOf(old), p);
        if (old == current) act(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        return p;
    }

    public ServerPlayer player() { return current; }

    public ServerPlayer join(String name) { return login(name, false); }

    public void as(String name) { act(named(name)); }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer(() -> true);
            ClientHost.tick();
        }
    }

    // Quit and reopen the world: players log out, saved data goes to disk and is read back, the server starts again.
    private void reload() {
        List<String> names = new ArrayList<>();
        for (ServerPlayer q : server.m_6846_().players) names.add(q.m_36316_().getName());
        String playing = current.m_36316_().getName();
        stop();
        for (ServerLevel l : server.levels.values()) {
            l.m_8895_().save();
            l.m_8895_().cache.clear();
        }
        // The same server object, levels and command tree are reused, and only the starting and
        // started events fire again, whereas reopening a world in Minecraft builds a new server,
        // whose commands are registered afresh through RegisterCommandsEvent.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        for (String n : names) login(n, n.equals(playing));
    }

    private void stop() {
        // Only ServerStoppingEvent fires before the players log out, and no ServerStoppedEvent
        // follows, unlike Forge, which posts one once the server has stopped.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().players)) logout(p);
    }

    // Network: mod packets to the client the console plays as are handled there, others noted; vanilla packets print as text.
    private void deliver(PacketDistributor.PacketTarget target, SimpleChannel.Packet packet) {
        List<ServerPlayer> to = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().players) {
            // Any distributor other than player and dimension is treated as entity tracking, and
            // it reaches every other player in the target entity's level whatever the distance,
            // whereas Forge's tracking distributors reach only the players within that entity's
            // tracking range.
            boolean reach = switch (target.distributor.name) {
                case "player" -> target.target == p;
                case "dimension" -> p.m_9236_().m_46472_() == target.target;
                default -> target.target instanceof Entity e && e != p && e.m_9236_() == p.m_9236_();
            };
            if (reach && !p.m_213877_()) to.add(p);
        }
        for (ServerPlayer p : to) {
            if (p == current) packet.handle(net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT, null);
            else {
                say("(to " + p.m_36316_().getName() + ") " + packet.type().getSimpleName());
                waiting.computeIfAbsent(p, k -> new ArrayList<>()).add(packet);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void vanilla(ServerPlayer p, Packet<?> packet) {
        ((Packet<ClientGamePacketListener>) packet).m_5797_(new ClientGamePacketListener() {
            public void handleSystemChat(ClientboundSystemChatPacket m) { print(p, (m.overlay() ? "[actionbar] " : "[chat] ") + m.content().getString() + clicks(m.content())); }

            public void setTitleText(ClientboundSetTitleTextPacket m) { print(p, "[title] " + m.text().getString()); }

            public void setSubtitleText(ClientboundSetSubtitleTextPacket m) { print(p, "[subtitle] " + m.text().getString()); }

            public void setTitlesAnimation(ClientboundSetTitlesAnimationPacket m) {
            }
        });
    }

    // With no screen open, `click <label>` clicks the link of that text in the last chat line that had links.
    private String link(ServerPlayer p, String label) {
        java.util.ArrayDeque<net.minecraft.network.chat.Component> todo = new java.util.ArrayDeque<>();
        if (lastChat.containsKey(p.m_20148_())) todo.add(lastChat.get(p.m_20148_()));
        while (!todo.isEmpty()) {
            net.minecraft.network.chat.Component part = todo.poll();
            net.minecraft.network.chat.ClickEvent e = part.m_7383_().m_131182_();
            if (e != null && e.m_130622_() == net.minecraft.network.chat.ClickEvent.Action.RUN_COMMAND
                    && part.getString().replaceAll("^\\[|\\]$", "").equalsIgnoreCase(label.trim())) return e.m_130623_();
            todo.addAll(part.m_7360_());
        }
        return null;
    }

    // The commands a chat line runs when its parts are clicked, e.g. " {click: /raid accept <id>}".
    private static String clicks(net.minecraft.network.chat.Component c) {
        List<String> found = new ArrayList<>();
        java.util.ArrayDeque<net.minecraft.network.chat.Component> todo = new java.util.ArrayDeque<>(List.of(c));
        while (!todo.isEmpty()) {
            net.minecraft.network.chat.Component part = todo.poll();
            if (part.m_7383_().m_131182_() != null) found.add(part.m_7383_().m_131182_().m_130623_());
            todo.addAll(part.m_7360_());
        }
        return found.isEmpty() ? "" : " {click: " + String.join(" | ", found) + "}";
    }

    private void print(ServerPlayer p, String line) { say(p == current ? line : "(to " + p.m_36316_().getName() + ") " + line); }

    private void say(String line) {
        out.add(line);
        System.out.println(line);
    }

    // The console.
    public String run(String line) {
        int mark = out.size();
        try {
            verb(line.trim());
        } catch (Throwable e) {
            StackTraceElement at = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            for (StackTraceElement s : e.getStackTrace()) if (s.getClassName().startsWith("sho.")) { at = s; break; }
            say("error: " + e + (at == null ? "" : " at " + at));
        }
        return String.join("\n", out.subList(mark, out.size()));
    }

    private void verb(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            int mark = out.size();
            int result = server.m_129892_().m_230957_(source(current), line);
            if (out.size() == mark) say("(result " + result + ")");
            return;
        }
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).trim();
        ServerPlayer p = current;
        switch (w[0]) {
            case "use", "interact", "attack" -> {
                if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered())) {
                    say(w[0] + ": the client held the input back");
                } else if (w[0].equals("use")) {
                    use(p);
                } else if (w[0].equals("interact")) {
                    Entity e = entity(w[1]);
                    // Only the Forge event is posted, and the entity's own interaction never runs
                    // when the event is not canceled, unlike Minecraft, where the player goes on
                    // to interact with the entity after the event.
                    boolean canceled = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, e));
                    say("interact " + describe(e) + (canceled ? ": canceled" : ": done"));
                } else {
                    Entity e = entity(w[1]);
                    // Damage is applied straight through hurt with the attack damage attribute, so
                    // AttackEntityEvent never fires and there are no critical hits, enchantment
                    // bonus, knockback or attack-cooldown scaling, unlike Minecraft's player
                    // attack.
                    boolean hurt = e.m_6469_(new DamageSources().m_269075_(p), (float) p.m_21133_(Attributes.f_22281_));
                    say("attack " + describe(e) + (hurt ? ": hurt" : ": no effect"));
                }
            }
            case "key" -> say(ClientHost.press(rest));
            case "click" -> {
                String link = net.minecraft.client.Minecraft.m_91087_().f_91080_ == null ? link(p, rest) : null;
                if (link == null) say(ClientHost.click(rest));
                else {
                    say("clicked chat link " + link);
                    verb(link);
                }
            }
            case "close" -> say(ClientHost.close());
            case "screen" -> say(ClientHost.screen());
            case "frame" -> ClientHost.frame().forEach(this::say);
            case "join" -> say("joined " + join(rest).m_36316_().getName());
            case "as" -> {
                as(rest);
                say("now playing as " + rest);
            }
            case "leave" -> {
                logout(named(rest.isEmpty() ? p.m_36316_().getName() : rest));
                say("left " + (rest.isEmpty() ? p.m_36316_().getName() : rest));
            }
            case "respawn" -> say(p.m_21224_() ? "respawned " + describe(respawn(p)) : "not dead");
            case "wait" -> {
                tick(Integer.parseInt(w[1]));
                say("waited " + w[1] + " ticks");
            }
            case "hold" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(w[1]));
                if (item == null) throw new IllegalArgumentException("unknown item " + w[1]);
                p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
                say("holding " + p.m_21205_());
            }
            case "tp" -> verb("/tp " + rest);
            case "player" -> describePlayer(p);
            case "var" -> setVariable(p, w[1], w[2]);
            case "tab" -> {
                net.minecraft.world.item.CreativeModeTab tab = ForgeRegistries.registry(Registries.f_279569_).getValue(new ResourceLocation(w[1]));
                if (tab == null) throw new IllegalArgumentException("no creative tab " + w[1]);
                List<String> items = new ArrayList<>();
                tab.displayItems().forEach(i -> items.add(ForgeRegistries.ITEMS.getKey(i.m_41720_()).toString()));
                say("tab \"" + tab.title.getString() + "\" icon " + ForgeRegistries.ITEMS.getKey(tab.iconGenerator.get().m_41720_()) + ": " + String.join(", ", items));
            }
            case "nbt" -> {
                p.getPersistentData().m_128347_(w[1], Double.parseDouble(w[2]));
                say("data " + w[1] + " = " + p.getPersistentData().m_128459_(w[1]));
            }
            case "entities" -> {
                for (Entity e : p.m_9236_().entities) if (!e.m_213877_()) say(describe(e));
            }
            case "loot" -> say(LootRolls.verb(p, rest));
            case "reload" -> {
                reload();
                say("saved the world and started it again");
            }
            default -> say("unknown verb");
        }
    }

    private CommandSourceStack source(ServerPlayer p) {
        return new CommandSourceStack(p::m_213846_, p.m_20182_(), p.m_20155_(), p.m_284548_(), p.permissionLevel,
                p.m_36316_().getName(), p.m_5446_(), server, p);
    }

    private void use(ServerPlayer p) {
        ItemStack stack = p.m_21205_();
        if (stack.m_41619_()) {
            say("nothing in hand");
        } else if (p.m_36335_().m_41519_(stack.m_41720_())) {
            say("use " + stack + ": on cooldown");
        } else {
            // The item's use is called directly, so PlayerInteractEvent.RightClickItem never
            // fires, unlike Minecraft's server, which posts that event before it uses an item held
            // in the hand.
            InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
            p.m_21008_(InteractionHand.MAIN_HAND, r.m_19095_());
            say("use " + stack + ": " + r.m_19089_());
        }
    }

    private Entity entity(String id) {
        Entity e = current.m_9236_().m_6815_(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id + " here");
        return e;
    }

    private static String describe(Entity e) {
        String s = "#" + e.m_19879_() + " " + e.m_6095_().id() + (e.m_8077_() ? " \"" + e.m_7770_().getString() + "\"" : "")
                + String.format(" at %.2f %.2f %.2f", e.m_20185_(), e.m_20186_(), e.m_20189_());
        if (e instanceof LivingEntity l) s += String.format(" health %.1f/%.1f", l.m_21223_(), l.m_21233_());
        if (e instanceof ItemEntity i) s += " item " + i.m_32055_();
        return s;
    }

    // `var <name> <value>`: sets one of the base mod's player variables (as its own gameplay would) and syncs them.
    private void setVariable(ServerPlayer p, String name, String value) {
        JujutsucraftModVariables.PlayerVariables v = p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        try {
            Field f = v.getClass().getField(name);
            f.set(v, f.getType() == boolean.class ? (Object) Boolean.parseBoolean(value) : f.getType() == String.class ? value : (Object) Double.parseDouble(value));
            v.syncPlayerVariables(p);
            say("variable " + name + " = " + f.get(v));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            say("no variable " + name);
        }
    }

    private void describePlayer(ServerPlayer p) {
        say(p.m_36316_().getName() + " " + describe(p) + " in " + p.m_9236_().m_46472_().m_135782_() + (p.m_21224_() ? " (dead)" : "")
                + " holding " + p.m_21205_() + " mode " + p.f_8941_.m_9290_());
        List<String> effects = new ArrayList<>();
        p.m_21220_().forEach(i -> effects.add(i.m_19544_().id() + " " + i.m_19564_() + " " + i.m_19557_() + "t"));
        say("effects: " + effects);
        List<String> done = new ArrayList<>();
        p.m_8960_().progress.forEach((a, pr) -> {
            if (pr.m_8193_()) done.add(a.m_138327_().toString());
        });
        say("advancements: " + done);
        say("data: " + p.getPersistentData());
        p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(v -> {
            StringBuilder sb = new StringBuilder("variables:");
            try {
                for (Field f : v.getClass().getFields()) sb.append(' ').append(f.getName()).append('=').append(f.get(v));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            say(sb.toString());
        });
    }

    public static void main(String[] args) throws IOException {
        Host host = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            host.run(line);
        }
        host.stop();
    }
}
