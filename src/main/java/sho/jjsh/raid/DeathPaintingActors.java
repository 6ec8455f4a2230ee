/*
 * Casts and moves the actors of the death paintings raid scene. start tags the raid's Kechizu
 * entities, finds or spawns Nobara, Eso and a second Eso-type entity for the arm, dresses Yuji and
 * Nobara, then places everyone at frame 0. tick then re-places, on every frame, each entity whose
 * name is a DeathPaintingTimeline role, and finish removes the Eso and Kechizu actors. Every query
 * covers the raid area grown by 32 and keeps only entities whose raid id matches this raid.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class DeathPaintingActors {
    private DeathPaintingActors() {}

    /**
     * An entity with no raid id belongs to no raid.
     */
    private static boolean belongs(final Entity e, final RaidInstance r) { return RaidRaiderHelper.raidIdOf(e).filter(r.raidId::equals).isPresent(); }

    public static boolean start(final ServerLevel level, final RaidInstance raid, final Entity yuji, final Entity target) {
        SchoolTransfigurationActors.name(yuji, DeathPaintingTimeline.YUJI);
        final EntityType<?> keType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("jujutsucraft", "kechizu"));
        // Kechizu gets a role name that DeathPaintingTimeline.known rejects, so tick never moves
        // it; it stays where it is until finish removes it.
        for (final Entity hidden : level.m_6443_(Entity.class, raid.areaInflated(32.0), candidate -> candidate.m_6095_() == keType && belongs(candidate, raid))) {
            SchoolTransfigurationActors.name(hidden, DeathPaintingTimeline.KECHIZU);
            hidden.m_6842_(true);
            hidden.getPersistentData().m_128379_("jjsh_film_actor", true);
        }
        final List<Entity> added = new ArrayList<>();
        // Each pair is a jujutsucraft entity id and the role name that entity receives.
        for (final String[] entry : new String[][] { { "nobara_kugisaki", DeathPaintingTimeline.NOBARA }, { "eso", DeathPaintingTimeline.ESO } }) {
            Entity e = null;
            final EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("jujutsucraft", entry[0]));
            // The raid's current target is reused when its type matches the role, so no second
            // copy is spawned.
            if (target.m_6095_() == type) e = target;
            // Only Eso may be taken from a live raider of this raid; Nobara, when she is not the
            // target, is always spawned.
            if (e == null && !entry[0].equals("nobara_kugisaki"))
                e = level.m_6443_(LivingEntity.class, raid.areaInflated(32.0), candidate -> candidate.m_6095_() == type && candidate.m_6084_() && RaidRaiderHelper.isRaider(candidate) && belongs(candidate, raid)).stream().findFirst().orElse(null);
            if (e == null) {
                // Spawned actors stand 5 blocks toward negative z from the raid centre and are
                // recorded, so a later failure can remove them.
                e = RaidStoryDirector.actor(level, raid, entry[0], raid.centerX, raid.centerY, raid.centerZ - 5.0);
                if (e != null) added.add(e);
            }
            if (e == null) {
                // Rollback removes only entities spawned in this call; a reused target or raider
                // stays in the world.
                added.forEach(Entity::m_146870_);
                return false;
            }
            SchoolTransfigurationActors.name(e, entry[1]);
            e.getPersistentData().m_128379_("jjsh_film_actor", true);
            if (entry[0].equals("nobara_kugisaki") && e instanceof LivingEntity l) {
                equip(l, EquipmentSlot.MAINHAND, "hammer");
                equip(l, EquipmentSlot.OFFHAND, "nail");
            }
        }
        // The arm is a separate Eso-type entity renamed ARM, so finish, which matches only ESO and
        // KECHIZU names, does not remove it.
        final Entity arm = RaidStoryDirector.actor(level, raid, "eso", raid.centerX, raid.centerY, raid.centerZ - 5.0);
        if (arm == null) {
            added.forEach(Entity::m_146870_);
            return false;
        }
        SchoolTransfigurationActors.name(arm, DeathPaintingTimeline.ARM);
        if (yuji instanceof LivingEntity l) {
            equip(l, EquipmentSlot.CHEST, "uniform_itadori_chestplate");
            equip(l, EquipmentSlot.LEGS, "uniform_itadori_leggings");
            equip(l, EquipmentSlot.FEET, "uniform_normal_boots");
        }
        // Placing frame 0 at once starts the actors from their timeline positions rather than
        // where they were spawned or found.
        tick(level, raid, 0);
        return true;
    }
    private static void equip(final LivingEntity e, final EquipmentSlot slot, final String id) {
        final Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("jujutsucraft", id));
        // When the item lookup gives null, the slot is left unchanged instead of failing.
        if (item != null) e.m_8061_(slot, new ItemStack(item));
    }

    public static void tick(final ServerLevel level, final RaidInstance raid, final int t) {
        final Vec3 o = RaidSceneSpace.origin(raid, RaidStoryEvent.DEATH_PAINTINGS);
        // Kechizu fails the known check, so only Yuji, Nobara, Eso and the arm are moved here.
        for (final Entity e : level.m_6443_(Entity.class, raid.areaInflated(32.0), candidate -> candidate.m_8077_() && DeathPaintingTimeline.known(candidate.m_7770_().getString()) && belongs(candidate, raid))) {
            final String role = e.m_7770_().getString();
            final RaidCinematicTimeline.Point p = DeathPaintingTimeline.position(role, t);
            // Positions are offsets from the scene origin, so the whole staging follows the raid's
            // scene space.
            e.m_6021_(o.f_82479_ + p.x(), o.f_82480_ + p.y(), o.f_82481_ + p.z());
            // The hidden flag is the negation of DeathPaintingTimeline.visible, so Eso disappears
            // from tick 302 on.
            e.m_6842_(!DeathPaintingTimeline.visible(role, t));
            e.f_19794_ = true;
            e.m_20256_(Vec3.f_82478_);
            final float yaw = DeathPaintingTimeline.yaw(role, t);
            e.m_146922_(yaw);
            // Living actors also receive the same yaw through two further setters.
            if (e instanceof LivingEntity l) { l.m_5618_(yaw); l.m_5616_(yaw); }
        }
    }

    public static void finish(final ServerLevel level, final RaidInstance raid) {
        // Only ESO and KECHIZU names match; Yuji, Nobara and the arm are left in the world.
        for (final Entity e : level.m_6443_(Entity.class, raid.areaInflated(32.0), candidate -> candidate.m_8077_() && (candidate.m_7770_().getString().equals(DeathPaintingTimeline.ESO) || candidate.m_7770_().getString().equals(DeathPaintingTimeline.KECHIZU)) && belongs(candidate, raid))) {
            // Raiders are passed to RaidManager.onRaiderDeath before they are removed.
            if (RaidRaiderHelper.isRaider(e)) RaidManager.onRaiderDeath(level, e);
            e.m_146870_();
        }
    }
}
