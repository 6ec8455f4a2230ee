/*
 * Plays the garden scene's sound cues on their ticks. Cues are read once, when the class
 * initialises, from a bundled JSON array of objects with tick, sound and volume. play is then
 * called with the current scene tick and fires every matching cue.
 */
package sho.jjsh.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

/** Timed sound cues for the garden domain scene, loaded from a bundled JSON resource. */
public final class MegumiDomainSoundtrack {
    public record Cue(int tick, String sound, float volume) {}
    public static final List<Cue> CUES = load();

    private static List<Cue> load() {
        // A missing resource or a malformed entry ends in IllegalStateException, which fails class
        // initialisation.
        try (InputStream stream = Objects.requireNonNull(MegumiDomainSoundtrack.class.getResourceAsStream("/assets/jjsh/raid/garden_soundtrack.json"))) {
            List<Cue> cues = new ArrayList<>();
            for (JsonElement element : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject object = element.getAsJsonObject();
                cues.add(new Cue(object.get("tick").getAsInt(), object.get("sound").getAsString(), object.get("volume").getAsFloat()));
            }
            // List.copyOf makes the cue list unmodifiable.
            return List.copyOf(cues);
        } catch (Exception exception) { throw new IllegalStateException("Unable to load garden sound score", exception); }
    }

    public static void play(ServerLevel level, int tick, Entity caster, Entity curse) {
        // Every cue on the tick plays, but only on an exact match, so a cue on a tick that never
        // reaches play is never heard.
        for (Cue cue : CUES) if (cue.tick() == tick) {
            SoundEvent event = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.m_135820_("jjsh:" + cue.sound()));
            // Cues in the middle of the scene play from the victim
            Entity origin = tick >= 232 && tick <= 350 ? curse : caster;
            // A sound id missing from the registry is skipped. Pitch is always 1, and a null
            // player sends the sound to everyone in range.
            if (event != null) level.m_5594_(null, origin.m_20183_(), event, SoundSource.MASTER, cue.volume(), 1f);
        }
    }
}
