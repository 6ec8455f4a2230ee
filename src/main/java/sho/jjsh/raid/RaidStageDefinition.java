/*
 * Parses one raid stage from JSON into a value object holding its enemy lists, waves, gating
 * requirements, story phases and arena. fromJson does all reading and checking, fills the final
 * fields through the private constructor, then sets the story, arena and balance fields on the new
 * object and keeps a copy of the source JSON. The getters only read, and the story revision and
 * toJson come from that stored copy.
 */
package sho.jjsh.raid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

public final class RaidStageDefinition {

    private final int stageId;
    private final String name;
    private final int totalEnemies;
    private final int mobsPerWave;
    private final List<ResourceLocation> spawnPool;
    private final List<ResourceLocation> bossEntities;
    private final List<ResourceLocation> uniqueSpawns;
    private final List<ResourceLocation> preBossSpawns;
    private final List<List<ResourceLocation>> waves;
    private final String requiredMod;
    private final ResourceLocation requiredAdvancement;
    private final boolean exStage;
    /**
     * The fields from here on are filled by fromJson after construction, so they are not final.
     */
    private int storyOrder;
    private List<RaidStoryPhase> storyPhases = List.of();
    private String briefing = "";
    private String ending = "";
    private JsonObject source;
    private RaidArenaTheme arena;
    private RaidBalance balance = RaidBalance.DEFAULT;

    private RaidStageDefinition(
            int stageId,
            String name,
            int totalEnemies,
            int mobsPerWave,
            List<ResourceLocation> spawnPool,
            List<ResourceLocation> bossEntities,
            List<ResourceLocation> uniqueSpawns,
            List<ResourceLocation> preBossSpawns,
            List<List<ResourceLocation>> waves,
            String requiredMod,
            ResourceLocation requiredAdvancement,
            boolean exStage) {
        this.stageId = stageId;
        this.name = name;
        this.totalEnemies = totalEnemies;
        this.mobsPerWave = mobsPerWave;
        // Lists are wrapped in unmodifiable views, so callers cannot change them through the
        // getters.
        this.spawnPool = Collections.unmodifiableList(spawnPool);
        this.bossEntities = Collections.unmodifiableList(bossEntities);
        this.uniqueSpawns = Collections.unmodifiableList(uniqueSpawns);
        this.preBossSpawns = Collections.unmodifiableList(preBossSpawns);
        this.waves = Collections.unmodifiableList(waves);
        this.requiredMod = requiredMod;
        this.requiredAdvancement = requiredAdvancement;
        this.exStage = exStage;
    }

    public static RaidStageDefinition fromJson(JsonObject json) {
        // stage_id is the one key with no default; without it the read throws.
        int stageId = json.get("stage_id").getAsInt();
        String name = json.has("name") ? json.get("name").getAsString() : "Stage " + stageId;
        // Defaults of 15 enemies and 5 per wave apply only when the key is absent, and waves or
        // story phases later replace the total.
        int totalEnemies = json.has("total_enemies") ? json.get("total_enemies").getAsInt() : 15;
        int mobsPerWave = json.has("mobs_per_wave") ? json.get("mobs_per_wave").getAsInt() : 5;

        boolean exStage = json.has("ex_stage") && json.get("ex_stage").getAsBoolean();

        List<ResourceLocation> pool = readEntityList(json, "spawn_pool");
        List<ResourceLocation> bosses = readEntityList(json, "boss_entities");
        // The single boss_entity key is used only when boss_entities is missing, not an array, or
        // empty; a JSON null there is ignored.
        if (bosses.isEmpty() && json.has("boss_entity") && !json.get("boss_entity").isJsonNull()) {
            bosses = List.of(parseResourceLocation(json.get("boss_entity").getAsString()));
        }
        List<ResourceLocation> uniqueSpawns = readEntityList(json, "unique_spawns");
        List<ResourceLocation> preBossSpawns = readEntityList(json, "pre_boss_spawns");

        List<List<ResourceLocation>> waves = readWaves(json);
        // Explicit waves set the enemy total to their entry count, so waves [[a, b], [c]] give 3
        // whatever total_enemies says.
        if (!waves.isEmpty()) {
            int sum = 0;
            for (List<ResourceLocation> w : waves) sum += w.size();
            totalEnemies = sum;
        }

        String requiredMod = json.has("required_mod") && !json.get("required_mod").isJsonNull()
                ? json.get("required_mod").getAsString()
                : null;
        ResourceLocation requiredAdvancement = json.has("required_advancement") && !json.get("required_advancement").isJsonNull()
                ? parseResourceLocation(json.get("required_advancement").getAsString())
                : null;

        List<RaidStoryPhase> phases = new ArrayList<>();
        if (json.has("story_phases")) {
            Set<String> ids = new HashSet<>();
            for (JsonElement element : json.getAsJsonArray("story_phases")) {
                RaidStoryPhase phase = RaidStoryPhase.fromJson(element.getAsJsonObject());
                // Phase ids must be unique within a stage; the first repeat aborts parsing.
                if (!ids.add(phase.id())) {
                    throw new IllegalArgumentException("Duplicate story phase: " + phase.id());
                }
                phases.add(phase);
            }
            // Any waves key, even one that is not an array, conflicts with story phases.
            if (phases.isEmpty() || json.has("waves")) {
                throw new IllegalArgumentException("story_phases must be nonempty and cannot be combined with waves");
            }
            // Each story phase becomes one wave of its entities and the total is recounted from
            // them, so story stages also ignore total_enemies.
            waves = phases.stream().map(RaidStoryPhase::entities).toList();
            totalEnemies = waves.stream().mapToInt(List::size).sum();
        }
        RaidStageDefinition result = new RaidStageDefinition(stageId, name, totalEnemies, mobsPerWave,
                pool, bosses, uniqueSpawns, preBossSpawns, waves, requiredMod, requiredAdvancement, exStage);
        // story_order falls back to stage_id, keeping stages without it in id order.
        result.storyOrder = json.has("story_order") ? json.get("story_order").getAsInt() : stageId;
        // storyPhases must be set before the arena check below, because isStoryStage reads it.
        result.storyPhases = List.copyOf(phases);
        result.briefing = json.has("briefing") ? json.get("briefing").getAsString() : "";
        result.ending = json.has("ending") ? json.get("ending").getAsString() : "";
        // The arena name is upper-cased before the enum lookup, so its case does not matter, but
        // an unknown name makes valueOf throw.
        result.arena = json.has("arena")
                ? RaidArenaTheme.valueOf(json.get("arena").getAsString().toUpperCase(Locale.ROOT))
                : null;
        if (result.arena != null && !result.isStoryStage()) {
            throw new IllegalArgumentException("Arena requires story_phases");
        }
        result.balance = json.has("balance")
                ? RaidBalance.fromJson(json.getAsJsonObject("balance")) : RaidBalance.DEFAULT;
        // A private deep copy of the input backs toJson and getStoryRevision, so later changes to
        // the caller's object do not reach them.
        result.source = json.deepCopy();
        return result;
    }

    private static List<List<ResourceLocation>> readWaves(JsonObject json) {
        List<List<ResourceLocation>> waves = new ArrayList<>();
        if (json.has("waves") && json.get("waves").isJsonArray()) {
            for (JsonElement el : json.getAsJsonArray("waves")) {
                // Non-array entries and empty waves are dropped, so they neither count toward the
                // total nor become empty waves.
                if (!el.isJsonArray()) continue;
                List<ResourceLocation> wave = new ArrayList<>();
                for (JsonElement e : el.getAsJsonArray()) {
                    wave.add(parseResourceLocation(e.getAsString()));
                }
                if (!wave.isEmpty()) waves.add(Collections.unmodifiableList(wave));
            }
        }
        return waves;
    }

    private static List<ResourceLocation> readEntityList(JsonObject json, String key) {
        List<ResourceLocation> list = new ArrayList<>();
        // A missing or non-array key gives an empty list.
        if (json.has(key) && json.get(key).isJsonArray()) {
            JsonArray array = json.getAsJsonArray(key);
            for (JsonElement el : array) {
                list.add(parseResourceLocation(el.getAsString()));
            }
        }
        return list;
    }

    static ResourceLocation parseResourceLocation(String id) {
        // Bare ids get the jjsh namespace, so cursed_spirit becomes jjsh:cursed_spirit, while ids
        // containing a colon are kept as given.
        String fullId = id.contains(":") ? id : "jjsh:" + id;
        ResourceLocation parsed = ResourceLocation.m_135820_(fullId);
        // When parsing yields null, requireNonNull throws a NullPointerException naming the
        // original id.
        return Objects.requireNonNull(parsed, "Invalid resource id: " + id);
    }

    public int getStoryRevision() {
        // Read from the stored source JSON, defaulting to 1 when story_revision is absent.
        return source.has("story_revision") ? source.get("story_revision").getAsInt() : 1;
    }

    public RaidBalance getBalance() { return balance; }
    public RaidArenaTheme getArena() { return arena; }
    public int getStoryOrder() { return storyOrder; }
    public List<RaidStoryPhase> getStoryPhases() { return storyPhases; }
    public boolean isStoryStage() { return !storyPhases.isEmpty(); }
    public String getBriefing() { return briefing; }
    public String getEnding() { return ending; }
    /**
     * Each call returns a fresh deep copy, so callers cannot change the stored source.
     */
    public JsonObject toJson() { return source.deepCopy(); }

    public int getStageId() { return stageId; }
    public String getName() { return name; }
    public int getTotalEnemies() { return totalEnemies; }
    public int getMobsPerWave() { return mobsPerWave; }
    public List<ResourceLocation> getSpawnPool() { return spawnPool; }
    public List<ResourceLocation> getBossEntities() { return bossEntities; }
    public List<ResourceLocation> getUniqueSpawns() { return uniqueSpawns; }
    public List<ResourceLocation> getPreBossSpawns() { return preBossSpawns; }
    public List<List<ResourceLocation>> getWaves() { return waves; }

    public String getRequiredMod() { return requiredMod; }

    public boolean isRequiredModLoaded() {
        // A stage with no required mod is always available.
        return requiredMod == null || ModList.get().isLoaded(requiredMod);
    }

    public ResourceLocation getRequiredAdvancement() { return requiredAdvancement; }

    public boolean isExStage() { return exStage; }
}
