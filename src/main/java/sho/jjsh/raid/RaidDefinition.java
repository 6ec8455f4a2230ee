/*
 * Parses one story arc from a JSON object into a read-only value. fromJson reads the arc fields,
 * using defaults for the optional ones, and builds each stage through
 * RaidStageDefinition.fromJson. It then sorts the stages and passes the list to the private
 * constructor, which wraps it so callers can't change it. Stage lookups run over that sorted list,
 * and isRequiredModLoaded asks the mod loader about an optional dependency.
 */
package sho.jjsh.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraftforge.fml.ModList;

/** Immutable story-arc definition read from JSON. */
public final class RaidDefinition {
    private final String arcId;
    private final String displayName;
    private final int order;
    private final String requiredMod;
    private final boolean special;
    private final List<RaidStageDefinition> stages;

    private RaidDefinition(String arcId, String displayName, int order, String requiredMod,
                           boolean special, List<RaidStageDefinition> stages) {
        this.arcId = arcId;
        this.displayName = displayName;
        this.order = order;
        this.requiredMod = requiredMod;
        this.special = special;
        this.stages = Collections.unmodifiableList(stages);
    }

    public static RaidDefinition fromJson(JsonObject root) {
        // arc_id is read without a has() check, so it must be present; every other key below falls
        // back to a default.
        String id = root.get("arc_id").getAsString();
        String name = root.has("display_name") ? root.get("display_name").getAsString() : id;
        int order = root.has("order") ? root.get("order").getAsInt() : 0;
        String requiredMod = root.has("required_mod") ? root.get("required_mod").getAsString() : null;
        boolean special = root.has("special") && root.get("special").getAsBoolean();
        List<RaidStageDefinition> loaded = new ArrayList<>();
        // A missing or non-array stages entry gives an arc with no stages rather than an error.
        if (root.has("stages") && root.get("stages").isJsonArray()) {
            for (JsonElement stage : root.getAsJsonArray("stages")) {
                loaded.add(RaidStageDefinition.fromJson(stage.getAsJsonObject()));
            }
        }
        // Stages are ordered by story order, with ties broken by stage id: (order 2, id 1), (order
        // 1, id 5) and (order 1, id 3) become (1,3), (1,5), (2,1).
        loaded.sort(Comparator.comparingInt(RaidStageDefinition::getStoryOrder)
                .thenComparingInt(RaidStageDefinition::getStageId));
        return new RaidDefinition(id, name, order, requiredMod, special, loaded);
    }

    public String getArcId() { return arcId; }
    public String getDisplayName() { return displayName; }
    public int getOrder() { return order; }
    public boolean isSpecial() { return special; }
    public String getRequiredMod() { return requiredMod; }
    public boolean isRequiredModLoaded() {
        // A null required mod means there is no dependency, so the arc counts as available.
        return requiredMod == null || ModList.get().isLoaded(requiredMod);
    }
    public List<RaidStageDefinition> getStages() { return stages; }

    public Optional<RaidStageDefinition> getStage(int stageId) {
        // Returns the first stage with that id in sorted order, so if ids repeat, the one with the
        // earlier story order wins.
        return stages.stream().filter(stage -> stage.getStageId() == stageId).findFirst();
    }
}
