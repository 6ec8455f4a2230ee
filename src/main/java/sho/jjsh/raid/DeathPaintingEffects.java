/*
 * Plays the scene's sound cues and one-off visual effects on the tick they are due. Cues come from
 * a JSON resource that is read once when the class loads. On each scene tick, every cue whose tick
 * matches is played, with the sound placed at an actor's timeline position through at. The
 * resonance, black flash and particle effects are spawned at fixed ticks near Eso.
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

import net.mcreator.jujutsucraft.entity.ResonanceEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class DeathPaintingEffects {
    public record Cue(int tick, String sound, float volume, float pitch) {}
    /**
     * Loaded during class initialisation, so a load failure surfaces as an error the first time
     * the class is used.
     */
    public static final List<Cue> CUES = load();

    private static List<Cue> load() {
        // A missing resource makes requireNonNull throw; that, like any parse error, is rethrown
        // as IllegalStateException.
        try (InputStream in = Objects.requireNonNull(DeathPaintingEffects.class.getResourceAsStream("/assets/jjsh/raid/painting_soundtrack.json"))) {
            final ArrayList<Cue> result = new ArrayList<>();
            for (final JsonElement entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                final JsonObject c = entry.getAsJsonObject();
                // Each entry needs tick, sound and volume; pitch defaults to 1 when it is absent.
                result.add(new Cue(c.get("tick").getAsInt(), c.get("sound").getAsString(), c.get("volume").getAsFloat(), c.has("pitch") ? c.get("pitch").getAsFloat() : 1F));
            }
            return List.copyOf(result);
        } catch (final Exception e) { throw new IllegalStateException("Missing painting soundtrack", e); }
    }

    /**
     * Combines the timeline offset for role at t with the scene origin and adds height to y.
     */
    private static Vec3 at(final RaidInstance r, final String role, final double t, final double height) {
        final RaidCinematicTimeline.Point p = DeathPaintingTimeline.position(role, t);
        return RaidSceneSpace.origin(r, RaidStoryEvent.DEATH_PAINTINGS).m_82520_(p.x(), p.y() + height, p.z());
    }

    public static void tick(final ServerLevel level, final RaidInstance raid, final int t) {
        // Cues that share a tick all play in the same call.
        for (final Cue cue : CUES) if (cue.tick() == t) {
            final SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(cue.sound()));
            // From FINISH (222) through 247, sounds belong to the black flash: they sit at Eso's
            // position frozen at tick 222 and use the NEUTRAL source.
            final boolean blackFlash = t >= DeathPaintingTimeline.FINISH && t <= 247;
            // Outside that window sounds follow Yuji one block up, except at ticks 108 and 120,
            // which are placed at Nobara.
            Vec3 p = blackFlash ? at(raid, DeathPaintingTimeline.ESO, DeathPaintingTimeline.FINISH, 0) : at(raid, t == 108 || t == 120 ? DeathPaintingTimeline.NOBARA : DeathPaintingTimeline.YUJI, t, 1);
            // From 242 on, each sound is scattered horizontally: a random draw of 0.75 gives an
            // offset of 0.75 × 16 − 8 = +4.
            if (blackFlash && t >= 242) p = p.m_82520_(level.f_46441_.m_188500_() * 16 - 8, 0, level.f_46441_.m_188500_() * 16 - 8);
            // An unknown sound id plays nothing.
            if (sound != null) level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, sound, blackFlash ? SoundSource.NEUTRAL : SoundSource.MASTER, cue.volume(), cue.pitch());
        }
        // Tick 120 is RESONANCE; the animation is set only when the spawned effect is a
        // ResonanceEntity.
        if (t == DeathPaintingTimeline.RESONANCE) {
            final Vec3 p = at(raid, DeathPaintingTimeline.ESO, t, 0.9);
            final Entity effect = RaidStoryEffects.visual(level, raid, "resonance", p, p, 21, 1);
            if (effect instanceof ResonanceEntity resonance) resonance.setAnimation("idle");
        }
        if (t == DeathPaintingTimeline.FINISH) {
            final Vec3 p = at(raid, DeathPaintingTimeline.ESO, t, 1.1).m_82520_(-0.4, 0, 0);
            RaidStoryEffects.visual(level, raid, "entity_black_flash", p, p, 10, 1);
        }
        // Tick 300 puts 16 particles at Eso, shortly before DeathPaintingTimeline hides him at
        // 302.
        if (t == 300) {
            final Vec3 p = at(raid, DeathPaintingTimeline.ESO, t, 0.6);
            level.m_8767_(ParticleTypes.f_123759_, p.f_82479_, p.f_82480_, p.f_82481_, 16, 0.35, 0.4, 0.35, 0.01);
        }
    }
}
