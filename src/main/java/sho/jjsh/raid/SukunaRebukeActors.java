/*
 * Spawns and drives the actors of the Sukuna rebuke scene. start labels the given Sukuna and
 * Mahito with role keys, then spawns Yuji and Nanami at their time-0 spots. If a spawn fails, it
 * removes the actors already spawned and returns false. tick moves, shows or hides, and turns each
 * role-labelled entity of this raid according to SukunaRebukeTimeline at time t.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class SukunaRebukeActors {
    private SukunaRebukeActors() {}

    public static boolean start(ServerLevel level, RaidInstance raid, Entity sukuna, Entity mahito) {
        SchoolTransfigurationActors.name(sukuna, SukunaRebukeTimeline.SUKUNA); SchoolTransfigurationActors.name(mahito, SukunaRebukeTimeline.MAHITO);
        // tick later passes the negation of SukunaRebukeTimeline.visible to this same method, and
        // Sukuna counts as visible only in the inner stage.
        sukuna.m_6842_(true);
        if (sukuna instanceof LivingEntity living) for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) living.m_8061_(slot, ItemStack.f_41583_);
        List<Entity> spawned = new ArrayList<>();
        for (String[] entry : new String[][]{{"itadori_yuji", SukunaRebukeTimeline.YUJI}, {"nanami_kento", SukunaRebukeTimeline.NANAMI}}) {
            RaidCinematicTimeline.Point p = SukunaRebukeTimeline.position(entry[1], 0.0);
            // The world spot is the raid centre plus the scene z offset plus the timeline point.
            // At t 0 the playground shift cancels HEIGHT, so Yuji starts at (-3.0, 0, 0.9) and
            // Nanami at (2.7, 0, 1.0) from that origin.
            Entity e = RaidStoryDirector.actor(level, raid, entry[0], raid.centerX + p.x(), raid.centerY + p.y(), raid.centerZ + RaidSceneSpace.zOffset(RaidStoryEvent.SUKUNA_REBUKE) + p.z());
            // Roll back already spawned actors if one of them could not be created
            if (e == null) { spawned.forEach(Entity::m_146870_); return false; }
            spawned.add(e); SchoolTransfigurationActors.name(e, entry[1]);
            if (entry[1].equals(SukunaRebukeTimeline.NANAMI) && e instanceof LivingEntity nanami) {
                Item weapon = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_("jujutsucraft:weapon_nanami"));
                if (weapon != null) nanami.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(weapon));
            }
        }
        return true;
    }

    public static void tick(ServerLevel level, RaidInstance raid, int t) {
        // Selects entities within the raid area grown by 32 for which m_8077_ holds, whose m_7770_
        // string is one of the four role keys, and whose raid id matches this raid.
        for (Entity e : level.m_6443_(Entity.class, raid.areaInflated(32.0), e -> e.m_8077_() && SukunaRebukeTimeline.known(e.m_7770_().getString()) && RaidRaiderHelper.raidIdOf(e).filter(raid.raidId::equals).isPresent())) {
            String role = e.m_7770_().getString();
            RaidCinematicTimeline.Point p = SukunaRebukeTimeline.position(role, t);
            e.m_6021_(raid.centerX + p.x(), raid.centerY + p.y(), raid.centerZ + RaidSceneSpace.zOffset(RaidStoryEvent.SUKUNA_REBUKE) + p.z());
            e.m_6842_(!SukunaRebukeTimeline.visible(role, t));
            float yaw = SukunaRebukeTimeline.yaw(role, t); e.m_146922_(yaw);
            if (e instanceof LivingEntity living) { living.m_5618_(yaw); living.m_5616_(yaw); }
        }
    }
}
