/*
 * Describes one story stage of a raid: the enemies to field, its texts, an optional story event
 * and a boss flag. fromJson builds it from JSON and the record's constructor validates it.
 */
package sho.jjsh.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public record RaidStoryPhase(String id, String title, String objective, List<ResourceLocation> entities, RaidMechanic mechanic, RaidStoryEvent storyEvent, boolean boss) {
    /**
     * Rejects blank texts or an empty enemy list and canonicalises the ids. An event's target must
     * then appear among them by plain equality, so a DEATH_PAINTINGS phase still needs eso listed,
     * not kechizu.
     */
    public RaidStoryPhase {
        if (id.isBlank() || title.isBlank() || objective.isBlank() || entities.isEmpty())
            throw new IllegalArgumentException("Story phase needs id, title, objective and enemies");
        entities = entities.stream().map(RaidEntityIds::canonical).toList();
        if (storyEvent != RaidStoryEvent.NONE && entities.stream().noneMatch(entityId -> entityId.toString().equals("jujutsucraft:" + storyEvent.target)))
            throw new IllegalArgumentException("Story event has no matching opponent: " + storyEvent);
    }

    /**
     * The mechanic is always NONE here. story_event is upper-cased before the enum lookup, so an
     * unknown name throws, and boss defaults to false.
     */
    public static RaidStoryPhase fromJson(JsonObject json) {
        List<ResourceLocation> entities = new ArrayList<>();
        for (JsonElement entity : json.getAsJsonArray("entities")) entities.add(RaidStageDefinition.parseResourceLocation(entity.getAsString()));
        return new RaidStoryPhase(json.get("id").getAsString(), json.get("title").getAsString(), json.get("objective").getAsString(), entities, RaidMechanic.NONE, json.has("story_event") ? RaidStoryEvent.valueOf(json.get("story_event").getAsString().toUpperCase(Locale.ROOT)) : RaidStoryEvent.NONE, json.has("boss") && json.get("boss").getAsBoolean());
    }
}
