/*
 * Stages short-lived story visuals for a raid scene. Helper entities spawned through
 * RaidStoryDirector.actor are tagged in persistent data with a start point, end point, lifetime
 * and age. Each call to tick advances these entities by linear interpolation, removes those past
 * their lifetime, repositions severed-arm actors, and then fires the cinematic cues scheduled for
 * the current tick. effect turns cue ids into particles, block walls, slashes and shrine props,
 * while ring and particles resolve particle ids against the jujutsucraft namespace. tick expects
 * one call per scene tick with a rising tick count, because ages, cue matches and periodic effects
 * are all counted from those calls.
 */
package sho.jjsh.raid;

import java.util.List;

import net.mcreator.jujutsucraft.entity.EntityImpactWaveEntity;
import net.mcreator.jujutsucraft.entity.ProjectileSlashEntity;
import net.mcreator.jujutsucraft.entity.PurpleEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.procedures.PlayAnimationEntity2Procedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import sho.jjsh.raid.RaidCinematicTimeline.Cue;
import sho.jjsh.raid.RaidCinematicTimeline.Point;

/** Temporary visuals, particles and blocks for raid story scenes. */
public final class RaidStoryEffects {

    /**
     * Custom name given to every entity made by visual. isVisual checks for exactly this name, so
     * renaming such an entity makes it stop counting as a visual.
     */
    public static final String FX_NAME = "jjsh:cinematic_effect";
    /**
     * Persistent-data flag set by visual. tick only moves and ages entities that carry it, so an
     * entity named FX_NAME without this flag passes isVisual but is never interpolated or expired.
     */
    private static final String FX = "jjsh_story_fx";

    private RaidStoryEffects() {}

    /**
     * True only when the entity is non-null, has a custom name, and that name's text equals
     * FX_NAME. The persistent FX flag is not consulted.
     */
    public static boolean isVisual(Entity entity) {
        return entity != null && entity.m_8077_() && FX_NAME.equals(entity.m_7770_().getString());
    }

    /**
     * Null actors and empty animation ids are ignored, so callers may pass the result of a spawn
     * that failed. The animation itself must be non-null, since only its emptiness is checked.
     */
    public static void animate(Entity actor, String animation) {
        if (actor == null || animation.isEmpty()) return;
        PlayAnimationEntity2Procedure.execute(actor, animation);
    }

    /**
     * Spawns a scene actor of the given id at from and turns it into a moving prop. The prop gets
     * the hidden FX_NAME label, the no-physics field set, and persistent data holding its life, an
     * age of 0 and both endpoints, which tick reads back. Returns null when the director cannot
     * create the actor, so every caller guards its casts and calls. life is counted in tick calls.
     */
    static Entity visual(ServerLevel level, RaidInstance raid, String id, Vec3 from,
                         Vec3 to, int life, double size) {
        Entity entity = RaidStoryDirector.actor(level, raid, id, from.f_82479_,
                from.f_82480_, from.f_82481_);
        if (entity == null) return null;
        entity.m_6593_(Component.m_237113_(FX_NAME));
        entity.m_20340_(false);
        entity.f_19794_ = true;
        CompoundTag data = entity.getPersistentData();
        data.m_128379_(FX, true);
        data.m_128405_("film_life", life);
        data.m_128405_("film_age", 0);
        data.m_128347_("film_from_x", from.f_82479_);
        data.m_128347_("film_from_y", from.f_82480_);
        data.m_128347_("film_from_z", from.f_82481_);
        data.m_128347_("film_to_x", to.f_82479_);
        data.m_128347_("film_to_y", to.f_82480_);
        data.m_128347_("film_to_z", to.f_82481_);
        // The size attribute is looked up by registry id on each call. Non-living entities, or
        // ones without that attribute, keep their default scale and ignore size.
        Attribute sizeAttribute = ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.m_135820_("jujutsucraft:size"));
        if (entity instanceof LivingEntity living && sizeAttribute != null
                && living.m_21051_(sizeAttribute) != null) {
            living.m_21051_(sizeAttribute).m_22100_(size);
        }
        // Facing is set only when the path is longer than about 0.03 blocks (squared length above
        // 0.001). Stationary props such as the shrines keep their spawn rotation, which is why
        // their callers set yaw themselves.
        Vec3 path = to.m_82546_(from);
        if (path.m_82556_() > 0.001) {
            // Yaw comes from atan2(-dx, dz): a path along +z gives 0 degrees, and one along +x
            // gives atan2(-1, 0) = -90 degrees. Head and body are turned too, so living entities
            // face the same way throughout.
            float yaw = (float) Math.toDegrees(Math.atan2(-path.f_82479_, path.f_82481_));
            entity.m_146922_(yaw);
            if (entity instanceof LivingEntity living) {
                living.m_5616_(yaw);
                living.m_5618_(yaw);
            }
        }
        return entity;
    }

    /**
     * Advances one scene tick. Visuals and severed arms are updated before the null check on actor
     * and target, so props keep moving and expiring even when those entities are missing; cues and
     * periodic particles need both.
     */
    public static void tick(ServerLevel level, RaidInstance raid, int tick,
                            Entity actor, Entity target) {
        // Move this raid's temporary visuals along their stored paths and remove expired ones.
        for (Entity entity : level.m_6443_(Entity.class, raid.areaInflated(32.0),
                candidate -> candidate.getPersistentData().m_128471_(FX)
                && RaidRaiderHelper.raidIdOf(candidate).filter(raid.raidId::equals).isPresent())) {
            // The loop visits only entities within 32 blocks of the raid area that carry the FX
            // flag and this raid's id, so neighbouring raids never advance each other's props.
            CompoundTag data = entity.getPersistentData();
            // Age is stored back before the expiry test. With life 26 the prop sits at 1/26, 2/26
            // … 25/26 of its path and is discarded on the 26th call, so it never lands exactly on
            // the end point. A life of 0 or 1 discards it on the first call.
            int age = data.m_128451_("film_age") + 1;
            int life = data.m_128451_("film_life");
            data.m_128405_("film_age", age);
            if (age >= life) {
                entity.m_146870_();
                continue;
            }
            Vec3 from = new Vec3(data.m_128459_("film_from_x"), data.m_128459_("film_from_y"),
                    data.m_128459_("film_from_z"));
            Vec3 to = new Vec3(data.m_128459_("film_to_x"), data.m_128459_("film_to_y"),
                    data.m_128459_("film_to_z"));
            // Fraction of the path covered. Here life is greater than age, which is at least 1, so
            // the division is never by zero. Example: age 13 of life 26 gives t = 0.5, the
            // midpoint.
            double t = age / (double) life;
            Vec3 now = from.m_165921_(to, t);
            // During the purple scene the Purple entity ignores its stored path and follows the
            // timeline point for the scene tick. That point is measured from the raid centre plus
            // the event's z offset, and thunder particles trail it on even ticks. Expiry still
            // follows film_life.
            if (raid.pendingStoryEvent == RaidStoryEvent.GOJO_PURPLE && entity instanceof PurpleEntity) {
                Point p = GojoPurpleTimeline.projectile(tick);
                now = new Vec3(raid.centerX + p.x(), raid.centerY + p.y(),
                        raid.centerZ + RaidSceneSpace.zOffset(raid.pendingStoryEvent) + p.z());
                if (tick % 2 == 0) {
                    particles(level, "particle_thunder_blue", now, 2, 0.65, 0.025);
                }
            }
            // During the Megumi domain the impact wave's size attribute is driven from the wave's
            // own age. Its position is pinned to its start point rather than interpolated.
            if (raid.pendingStoryEvent == RaidStoryEvent.MEGUMI_DOMAIN && entity instanceof EntityImpactWaveEntity wave) {
                double visibleSize = MegumiDomainDischarge.waveScale(age);
                // Example: a visible size of 3 moves the wave by (1 - 3) * 0.5 = -1 block, so it
                // sinks as it grows; a size below 1 lifts it.
                wave.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(visibleSize);
                // Shift vertically by half of the size change from 1.
                now = from.m_82520_(0.0, (1.0 - visibleSize) * 0.5, 0.0);
            }
            // Teleporting places the prop exactly on the computed point every tick instead of
            // letting it drift.
            entity.m_6021_(now.f_82479_, now.f_82480_, now.f_82481_);
        }

        // Severed-arm actors are matched by their custom name and raid id rather than the FX flag,
        // so they are not interpolated. Their position comes from NanamiOvertimeTimeline.arm, and
        // from the ESCAPE tick onward they are removed.
        if (raid.pendingStoryEvent == RaidStoryEvent.NANAMI_OVERTIME) {
            for (Entity arm : level.m_6443_(Entity.class, raid.areaInflated(32.0),
                    candidate -> candidate.m_8077_()
                    && "jjsh:overtime_severed_arm".equals(candidate.m_7770_().getString())
                    && RaidRaiderHelper.raidIdOf(candidate).filter(raid.raidId::equals).isPresent())) {
                if (tick >= NanamiOvertimeTimeline.ESCAPE) {
                    arm.m_146870_();
                } else {
                    Point position = NanamiOvertimeTimeline.arm(tick);
                    arm.m_6021_(raid.centerX + position.x(),
                            raid.centerY + position.y(),
                            raid.centerZ + RaidSceneSpace.zOffset(raid.pendingStoryEvent) + position.z());
                }
            }
        }

        if (actor == null || target == null) return;
        if (raid.pendingStoryEvent == RaidStoryEvent.DEATH_PAINTINGS) {
            DeathPaintingEffects.tick(level, raid, tick);
        }
        if (raid.pendingStoryEvent == RaidStoryEvent.MEGUMI_DOMAIN) {
            MegumiDomainSoundtrack.play(level, tick, actor, target);
            MegumiDomainDischarge.tick(level, raid, tick, target);
        }
        // Every cue whose tick equals the current tick fires, so several cues on one tick all run.
        // A cue is missed entirely if the tick count skips its value. Animation, effect and sound
        // run in that order.
        for (Cue cue : RaidCinematicTimeline.cues(raid.pendingStoryEvent)) {
            if (cue.tick() == tick) {
                animate(actor, cue.animation());
                effect(level, raid, actor, target, cue.effect());
                if (!cue.sound().isEmpty()) {
                    // The purple scene's cue at tick 346 is played from the target;
                    // all other cues from the actor.
                    Entity speaker = raid.pendingStoryEvent == RaidStoryEvent.GOJO_PURPLE
                            && cue.tick() == GojoPurpleTimeline.IMPACT ? target : actor;
                    // Every cue sound plays at volume 0.85. Ids without a registered sound are
                    // skipped inside sound.
                    sound(level, speaker, cue.sound(), 0.85F);
                }
            }
        }
        // Periodic particles run only on ticks divisible by 3 and only before the event's impact
        // tick, which is read per event.
        int impact = RaidCinematicTimeline.impact(raid.pendingStoryEvent);
        if (tick % 3 != 0 || tick >= impact) return;
        RaidStoryEvent event = raid.pendingStoryEvent;
        // Flame rings circle a point offset in world axes from the actor, not rotated with its
        // facing. The phase tick * 0.12 turns the ring 0.36 radians between successive calls. Only
        // the flames scene adds embers above the target's head.
        if (event == RaidStoryEvent.SUKUNA_FLAMES && tick >= 50
                || event == RaidStoryEvent.SUKUNA_MAHORAGA && tick >= 176) {
            Vec3 hand = actor.m_20182_().m_82520_(0.8, 1.4, 0.0);
            ring(level, "small_flame", hand, 0.45, tick * 0.12, 8);
            if (event == RaidStoryEvent.SUKUNA_FLAMES) {
                particles(level, "small_flame", target.m_20182_().m_82520_(0.0, 1.6, 0.0),
                        4, 0.3, 0.01);
            }
        }
        // Blue and red gather on either side of the hand along z. The argument to smooth is (tick
        // - 85) / 45: negative from tick 65 to 84, 0 at tick 85, and 1 at tick 130. The separation
        // is 1.1 times one minus that result. Purple joins from tick 110, and the window ends 30
        // ticks before impact.
        if (event == RaidStoryEvent.GOJO_AWAKENING && tick >= 65 && tick < impact - 30) {
            double separation = 1.1 * (1.0 - RaidCinematicTimeline.smooth((tick - 85) / 45.0));
            Vec3 hand = actor.m_20182_().m_82520_(0.8, 1.2, 0.0);
            particles(level, "particle_curse_power_blue", hand.m_82520_(0, 0, separation),
                    8, 0.13, 0.005);
            particles(level, "particle_curse_power_red", hand.m_82520_(0, 0, -separation),
                    8, 0.13, 0.005);
            if (tick >= 110) {
                particles(level, "particle_curse_power_purple", hand, 12, 0.25, 0.005);
            }
        }
        if (event == RaidStoryEvent.GOJO_CRUSH && tick >= 42) {
            particles(level, "particle_curse_power_blue", actor.m_20182_().m_82520_(0.6, 1.0, 0.0),
                    9, 0.6, 0.01);
        }
        // Every sixth tick from 138 to 175, one slash flies from actor to target. These ticks are
        // even, so tick % 4 is always 0 or 2 (138 gives 2, 144 gives 0). The seeds are therefore
        // always even, and each slash uses mode 0 with the vertical animation.
        if (event == RaidStoryEvent.SUKUNA_MAHORAGA && tick >= 138 && tick < 176 && tick % 6 == 0) {
            slash(level, raid, actor.m_20182_().m_82520_(0.0, 1.0, 0.0),
                    target.m_20182_().m_82520_(0.0, 1.0, 0.0), tick % 4, 10);
        }
    }

    /**
     * Spawns one Sukuna slash prop, with the seed picking a fixed offset. Seed 0 gives (0, -0.84,
     * -0.25), 1 gives (0, -0.42, 0), 2 gives (0, 0, 0.25), 3 gives (0, 0.42, -0.25), and 4 gives
     * (0, 0.84, 0), so a volley fans out. The end point is pushed 2 blocks further along +x. Odd
     * seeds use mode 1 and idle1; even seeds use mode 0 and vertical.
     */
    private static void slash(ServerLevel level, RaidInstance raid, Vec3 from, Vec3 to,
                              int seed, int life) {
        Vec3 offset = new Vec3(0.0, (seed % 5 - 2) * 0.42, (seed % 3 - 1) * 0.25);
        Entity entity = visual(level, raid, "projectile_slash", from.m_82549_(offset),
                to.m_82549_(offset).m_82520_(2.0, 0, 0), life, 1.4);
        if (entity instanceof ProjectileSlashEntity slash) {
            slash.setTexture("slash_sukuna");
            slash.m_20088_().m_135381_(ProjectileSlashEntity.DATA_mode, seed % 2);
            slash.setAnimation(seed % 2 == 0 ? "vertical" : "idle1");
        }
    }

    /**
     * Runs the effect named by a cue id. from and to sit 1.2 blocks above the actor's and target's
     * feet. Several ids share one output, and an unknown id does nothing. actor and target must be
     * non-null, because both positions are read first.
     */
    public static void effect(ServerLevel level, RaidInstance raid, Entity actor,
                              Entity target, String id) {
        Vec3 from = actor.m_20182_().m_82520_(0.0, 1.2, 0.0);
        Vec3 to = target.m_20182_().m_82520_(0.0, 1.2, 0.0);
        switch (id) {
            // Life 26 and size 5. Outside the purple scene this prop simply glides from actor to
            // target.
            case "purple" -> visual(level, raid, "purple", from, to, 26, 5.0);
            case "purple_charge" -> particles(level, "particle_curse_power_purple",
                    from.m_82520_(0.8, 0.0, 0.0), 28, 0.4, 0.01);
            case "purple_impact" -> {
                particles(level, "particle_curse_power_purple", to, 90, 2.0, 0.06);
                ring(level, "particle_curse_power_purple", to, 4.0, 0.0, 40);
            }
            // Start and end come from the timeline at FIRE and PURPLE_END, with a life of 112
            // ticks. While the purple scene is pending, tick replaces the interpolated position
            // with the timeline point anyway.
            case "purple_forest" -> {
                Vec3 origin = new Vec3(raid.centerX, raid.centerY,
                        raid.centerZ + RaidSceneSpace.zOffset(raid.pendingStoryEvent));
                Point first = GojoPurpleTimeline.projectile(GojoPurpleTimeline.FIRE);
                Point second = GojoPurpleTimeline.projectile(GojoPurpleTimeline.PURPLE_END);
                visual(level, raid, "purple", origin.m_82520_(first.x(), first.y(), first.z()),
                        origin.m_82520_(second.x(), second.y(), second.z()), 112, 5.0);
            }
            case "aura_blue" -> particles(level, "particle_curse_power_blue", from, 30, 0.6, 0.01);
            case "red_blue" -> particles(level, "particle_curse_power_blue", from, 30, 0.6, 0.01);
            case "aura_red" -> particles(level, "particle_curse_power_red", from, 30, 0.7, 0.015);
            case "soul_space" -> particles(level, "particle_curse_power_red", from, 30, 0.7, 0.015);
            case "aura_orange" -> particles(level, "particle_curse_power_orange", from, 28, 0.6, 0.01);
            case "soul_touch", "soul_impact" -> level.m_8767_(ParticleTypes.f_123746_,
                    to.f_82479_, to.f_82480_, to.f_82481_, 24, 0.35, 0.7, 0.35, 0.025);
            // Both ids use the same block-crumb particle: rubble sends 80 and staff_hit sends 18,
            // and staff_hit adds a red burst.
            case "rubble", "staff_hit" -> {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50222_.m_49966_()), to.f_82479_, to.f_82480_, to.f_82481_,
                        id.equals("rubble") ? 80 : 18, 1.5, 1.0, 1.5, 0.1);
                if (id.equals("staff_hit")) {
                    particles(level, "particle_curse_power_red", to, 12, 0.4, 0.03);
                }
            }
            // Builds a 5-high, 5-wide slab of 25 blocks four blocks on +x from the centre,
            // spanning z -2 to 2 around the scene's z offset. sewer_wall places one block state.
            // collapse_wall replaces the same cells with another state and sprays three crumb
            // particles from each cell's centre. Flag 2 sets only the client-update bit.
            case "sewer_wall", "collapse_wall" -> {
                boolean broken = id.equals("collapse_wall");
                for (int y = 0; y < 5; y++) {
                    for (int z = -2; z <= 2; z++) {
                        BlockPos position = BlockPos.m_274561_(raid.centerX + 4,
                                raid.centerY + y, raid.centerZ
                                + RaidSceneSpace.zOffset(raid.pendingStoryEvent) + z);
                        level.m_7731_(position, (broken ? Blocks.f_50016_
                                : Blocks.f_50222_).m_49966_(), 2);
                        if (broken) {
                            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                                    Blocks.f_50222_.m_49966_()), position.m_123341_() + 0.5,
                                    position.m_123342_() + 0.5, position.m_123343_() + 0.5,
                                    3, 0.2, 0.2, 0.2, 0.08);
                        }
                    }
                }
            }
            // A 5-high by 7-wide wall of 35 blocks, six blocks on +x and spanning z -3 to 3.
            // Nothing in this class removes it.
            case "wall" -> {
                for (int y = 0; y < 5; y++) {
                    for (int z = -3; z <= 3; z++) {
                        BlockPos position = BlockPos.m_274561_(raid.centerX + 6,
                                raid.centerY + y, raid.centerZ
                                + RaidSceneSpace.zOffset(raid.pendingStoryEvent) + z);
                        level.m_7731_(position, Blocks.f_50714_.m_49966_(), 2);
                    }
                }
            }
            case "pressure" -> particles(level, "particle_curse_power_blue", to, 40, 0.8, 0.01);
            case "shadow", "shadow_strike" -> level.m_8767_(ParticleTypes.f_123765_,
                    to.f_82479_, to.f_82480_, to.f_82481_, 50, 1.0, 0.5, 1.0, 0.03);
            // A second Megumi actor appears two blocks on -z from the target and punches. animate
            // tolerates a failed spawn.
            case "shadow_clone" -> {
                Entity ghost = RaidStoryDirector.actor(level, raid, "fushiguro_megumi",
                        target.m_20185_(), target.m_20186_(), target.m_20189_() - 2.0);
                animate(ghost, "punch_right");
            }
            case "garden_open" -> level.m_8767_(ParticleTypes.f_123765_, actor.m_20185_(),
                    raid.centerY + 0.15, actor.m_20189_(), 35, 1.0, 0.05, 1.0, 0.025);
            case "garden_dog" -> level.m_8767_(ParticleTypes.f_123765_, target.m_20185_(),
                    raid.centerY + 0.2, target.m_20189_(), 12, 1.0, 0.1, 1.0, 0.012);
            // Marks both garden doubles at their FEINT positions, measured from the Megumi domain
            // scene origin, 1.25 blocks above each point.
            case "garden_feint" -> {
                Vec3 origin = RaidSceneSpace.origin(raid, RaidStoryEvent.MEGUMI_DOMAIN);
                for (String role : List.of("jjsh:garden_double_left",
                        "jjsh:garden_double_right")) {
                    Point p = MegumiDomainTimeline.position(role, MegumiDomainTimeline.FEINT);
                    level.m_8767_(ParticleTypes.f_123765_, origin.f_82479_ + p.x(),
                            origin.f_82480_ + p.y() + 1.25,
                            origin.f_82481_ + p.z(), 14, 0.16, 0.30, 0.16, 0.022);
                }
            }
            case "garden_nue" -> particles(level, "particle_thunder_blue",
                    target.m_20182_().m_82520_(0.0, 2.6, 0.0), 18, 1.0, 0.025);
            case "garden_doubles" -> level.m_8767_(ParticleTypes.f_123765_, target.m_20185_(),
                    raid.centerY + 0.2, target.m_20189_(), 12, 1.0, 0.1, 1.0, 0.012);
            case "garden_impact" -> {
                level.m_8767_(ParticleTypes.f_123797_, to.f_82479_, to.f_82480_, to.f_82481_,
                        12, 0.4, 0.4, 0.4, 0.07);
                level.m_8767_(ParticleTypes.f_123765_, to.f_82479_, to.f_82480_, to.f_82481_,
                        10, 0.25, 0.4, 0.25, 0.025);
            }
            case "rebuke_punch" -> level.m_8767_(ParticleTypes.f_123797_, to.f_82479_,
                    to.f_82480_, to.f_82481_, 8, 0.15, 0.15, 0.15, 0.05);
            case "rebuke_domain" -> ring(level, "particle_curse_power_purple", to, 3.0, 0.0, 32);
            // Crumbs burst one block above Yuji's intrusion position, measured from the raid
            // centre plus the scene's z offset.
            case "rebuke_breach" -> {
                var p = SukunaRebukeTimeline.position("jjsh:rebuke_yuji", SukunaRebukeTimeline.INTRUSION);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50215_.m_49966_()), raid.centerX + p.x(), raid.centerY + p.y() + 1.0,
                        raid.centerZ + RaidSceneSpace.zOffset(raid.pendingStoryEvent)
                        + p.z(), 45, 0.7, 1.0, 0.7, 0.08);
            }
            // Three short-lived slashes (life 7) run from the actor to 1.2 blocks beyond the
            // target along the actor-to-target direction, offset by i - 1. i = 0 sits at (-0.15,
            // -0.25, 0), i = 1 on the line, and i = 2 at (0.15, 0.25, 0). Even i use mode 0 with
            // idle1 and odd i use mode 1 with vertical, the reverse of slash's pairing.
            case "rebuke_cut" -> {
                Vec3 direction = to.m_82546_(from).m_82541_();
                for (int i = 0; i < 3; i++) {
                    Vec3 offset = new Vec3((i - 1) * 0.15, (i - 1) * 0.25, 0.0);
                    Entity slash = visual(level, raid, "projectile_slash", from.m_82549_(offset),
                            to.m_82549_(direction.m_82490_(1.2)).m_82549_(offset),
                            7, 1.25);
                    if (slash instanceof ProjectileSlashEntity projectile) {
                        projectile.setTexture("slash_sukuna");
                        projectile.m_20088_().m_135381_(ProjectileSlashEntity.DATA_mode, i % 2);
                        projectile.setAnimation(i % 2 == 0 ? "idle1" : "vertical");
                    }
                }
            }
            case "school_touch" -> level.m_8767_(ParticleTypes.f_123746_, target.m_20185_() + 0.25,
                    target.m_20186_() + 1.5, target.m_20189_(), 6, 0.08, 0.08, 0.08, 0.003);
            case "school_change" -> particles(level, "particle_curse_power_blue",
                    target.m_20182_().m_82520_(0.0, 1.1, 0.0), 16, 0.3, 0.004);
            case "overtime_release" -> particles(level, "particle_curse_power_orange", from, 18, 0.25, 0.008);
            // The arm is a mahito actor placed at the timeline's STRIKE position. It is renamed so
            // tick's overtime branch finds it and moves it along the arm path until ESCAPE. It
            // faces yaw 90 with physics off, and orange particles mark the cut on the target.
            case "overtime_arm_cut" -> {
                var p = NanamiOvertimeTimeline.arm(NanamiOvertimeTimeline.STRIKE);
                Entity arm = RaidStoryDirector.actor(level, raid, "mahito",
                        raid.centerX + p.x(), raid.centerY + p.y(),
                        raid.centerZ + RaidSceneSpace.zOffset(raid.pendingStoryEvent) + p.z());
                if (arm != null) {
                    arm.m_6593_(Component.m_237113_("jjsh:overtime_severed_arm"));
                    arm.m_20340_(false);
                    arm.f_19794_ = true;
                    arm.m_146922_(90.0F);
                    if (arm instanceof LivingEntity living) {
                        living.m_5616_(90.0F);
                        living.m_5618_(90.0F);
                    }
                }
                particles(level, "particle_curse_power_orange", target.m_20182_().m_82520_(0, 1.4, 0.4), 12, 0.16, 0.018);
            }
            // Stationary prop (same start and end) 32 blocks above the centre, 4 blocks on -x and
            // 13 on -z, without the scene z offset, living for 300 ticks. The zero-length path
            // skips visual's yaw, so yaw 0 is set here, and an entity tag marks the prop as the
            // pavilion.
            case "first_shrine" -> {
                Vec3 pavilionOrigin = new Vec3(raid.centerX - 4.0, raid.centerY + 32.0,
                        raid.centerZ - 13.0);
                Entity pavilion = visual(level, raid, "entity_malevolent_shrine",
                        pavilionOrigin, pavilionOrigin, 300, 1.0);
                if (pavilion != null) {
                    pavilion.m_20049_("jjsh:shrine_pavilion");
                    pavilion.m_146922_(0.0F);
                    if (pavilion instanceof LivingEntity living) {
                        living.m_5616_(0.0F);
                        living.m_5618_(0.0F);
                    }
                }
            }
            // Four slashes with x offsets -0.15, -0.05, 0.05 and 0.15, from (i - 2.5) * 0.1. Each
            // starts 0.7 blocks on -z of the target at chest height and crosses 1.4 blocks toward
            // +z in 8 ticks.
            case "first_cut" -> {
                for (int i = 1; i < 5; i++) {
                    Vec3 start = target.m_20182_().m_82520_((i - 2.5) * 0.1, 1.0, -0.7);
                    Entity slash = visual(level, raid, "projectile_slash", start,
                            start.m_82520_(0.0, 0.0, 1.4), 8, 1.1);
                    if (slash instanceof ProjectileSlashEntity projectile) {
                        projectile.setTexture("slash_sukuna");
                        projectile.m_20088_().m_135381_(ProjectileSlashEntity.DATA_mode, 1);
                        projectile.setAnimation("vertical");
                    }
                }
            }
            // Ground-level shrine at centre x - 5 and z - 12, lasting 200 ticks, with a 64-point
            // red ring of radius 9 around the scene centre. Unlike first_shrine, it gets no tag.
            case "shrine" -> {
                Vec3 shrineOrigin = new Vec3(raid.centerX - 5.0, raid.centerY, raid.centerZ - 12.0);
                Entity shrine = visual(level, raid, "entity_malevolent_shrine", shrineOrigin, shrineOrigin, 200, 1.0);
                if (shrine != null) {
                    shrine.m_146922_(0.0F);
                    if (shrine instanceof LivingEntity living) {
                        living.m_5618_(0.0F);
                        living.m_5616_(0.0F);
                    }
                }
                ring(level, "particle_curse_power_red", new Vec3(raid.centerX,
                        raid.centerY + 0.1, raid.centerZ + RaidSceneSpace.zOffset(raid.pendingStoryEvent)),
                        9.0, 0.0, 64);
            }
            // slash_five and slash_field are identical: seeds 0 to 4 with lives 18, 20, 22, 24 and
            // 26, so later slashes cover their paths more slowly. slash_cross uses only seeds 0
            // and 1.
            case "slash_five" -> {
                for (int i = 0; i < 5; i++) slash(level, raid, from, to, i, 18 + i * 2);
            }
            case "slash_cross" -> {
                for (int i = 0; i < 2; i++) slash(level, raid, from, to, i, 18 + i * 2);
            }
            case "slash_field" -> {
                for (int i = 0; i < 5; i++) slash(level, raid, from, to, i, 18 + i * 2);
            }
            case "slash_impact" -> {
                particles(level, "particle_slash_large", to, 16, 0.9, 0.01);
                particles(level, "particle_slash", to, 24, 1.0, 0.02);
            }
            case "fire_charge" -> ring(level, "small_flame", from.m_82520_(0.6, 0, 0), 0.7, 0, 16);
            case "fire_bow" -> ring(level, "small_flame", from.m_82520_(0.6, 0, 0), 0.7, 0, 16);
            // A flame arrow prop that crosses from actor to target in 24 ticks.
            case "fire_arrow" -> visual(level, raid, "flame_arrow", from, to, 24, 1.0);
            case "fire_impact" -> {
                particles(level, "particle_flame", to, 18, 1.4, 0.045);
                ring(level, "small_flame", to, 3.0, 0.0, 40);
            }
            default -> {}
        }
    }

    /**
     * Places count single particles evenly around a circle in the x-z plane. The y term, 0.12 of
     * the radius times the sine, tilts the circle slightly, and phase rotates the whole ring.
     * Example: radius 4 and count 40 put points 9 degrees apart with heights within 0.48 of the
     * centre.
     */
    private static void ring(ServerLevel level, String particle, Vec3 center,
                             double radius, double phase, int count) {
        for (int i = 0; i < count; i++) {
            double angle = phase + i * Math.PI * 2.0 / count;
            particles(level, particle, center.m_82520_(Math.cos(angle) * radius,
                    Math.sin(angle) * radius * 0.12, Math.sin(angle) * radius), 1, 0.04, 0.0);
        }
    }

    /**
     * small_flame maps to a built-in particle. Every other id is looked up as jujutsucraft:<id>,
     * and the burst is sent only if the registered type can itself serve as particle options;
     * otherwise nothing is sent. spread applies equally on all three axes.
     */
    private static void particles(ServerLevel level, String id, Vec3 position,
                                  int count, double spread, double speed) {
        if (id.equals("small_flame")) {
            level.m_8767_(ParticleTypes.f_175834_, position.f_82479_, position.f_82480_,
                    position.f_82481_, count, spread, spread, spread, speed);
            return;
        }
        ParticleType<?> type = ForgeRegistries.PARTICLE_TYPES.getValue(
                ResourceLocation.m_135820_("jujutsucraft:" + id));
        if (type instanceof ParticleOptions options) {
            level.m_8767_(options, position.f_82479_, position.f_82480_, position.f_82481_,
                    count, spread, spread, spread, speed);
        }
    }

    /**
     * Looks up jujutsucraft:<id> and plays it at the entity's block position on the master channel
     * with pitch 1. The null player excludes no listener, and unknown ids play nothing.
     */
    private static void sound(ServerLevel level, Entity actor, String id, float volume) {
        SoundEvent event = ForgeRegistries.SOUND_EVENTS.getValue(
                ResourceLocation.m_135820_("jujutsucraft:" + id));
        if (event != null) {
            level.m_5594_(null, actor.m_20183_(), event, SoundSource.MASTER, volume, 1.0F);
        }
    }
}
