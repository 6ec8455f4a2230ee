/*
 * Spawns and drives the actors of the garden domain scene for one raid. start gives the drawing
 * Megumi and the curse their role names, spawns five extra actors hidden at their time-0
 * positions, dresses the Megumi-named ones in the uniform, and then runs tick at time 0. tick
 * finds this raid's entities by custom name within the area inflated by 32. It sets each one's
 * position, visibility and facing from MegumiDomainTimeline for the given time. Roles exist only
 * as custom names, so renaming an actor takes it out of the scene.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Temporary raid-scoped Megumi doubles, two nue and totality for the garden domain scene. */
public final class MegumiDomainActors {
    private MegumiDomainActors() {}
    /**
     * Returns false if any spawn fails. Before that, the actors spawned so far are removed, so a
     * failed start leaves no partial cast behind.
     */
    public static boolean start(ServerLevel level, RaidInstance raid, Entity drawingMegumi, Entity curse) {
        SchoolTransfigurationActors.name(drawingMegumi, "jjsh:garden_megumi");
        SchoolTransfigurationActors.name(curse, "jjsh:garden_victim");
        List<Entity> actors = new ArrayList<>();
        // Each row pairs the type id to spawn with a role name, which serves both as the timeline
        // key and as the actor's custom name.
        String[][] domainRigs = {{"fushiguro_megumi","jjsh:garden_double_left"},{"fushiguro_megumi","jjsh:garden_double_right"},{"divine_dog_totality","jjsh:garden_totality"},{"nue","jjsh:garden_nue_left"},{"nue","jjsh:garden_nue_right"}};
        for (String[] domainRig : domainRigs) {
            RaidCinematicTimeline.Point start = MegumiDomainTimeline.position(domainRig[1], 0.0);
            Vec3 o = RaidSceneSpace.origin(raid, RaidStoryEvent.MEGUMI_DOMAIN);
            Entity actor = RaidStoryDirector.actor(level, raid, domainRig[0], o.f_82479_+start.x(), o.f_82480_+start.y(), o.f_82481_+start.z());
            // Roll back every actor spawned so far if one fails
            if (actor == null) { actors.forEach(Entity::m_146870_); return false; }
            // Actors start invisible; from then on, tick decides visibility from the timeline.
            actors.add(actor); SchoolTransfigurationActors.name(actor, domainRig[1]); actor.m_6842_(true);
        }
        // Matches the drawing Megumi and both doubles by name, and only those whose raid id equals
        // this raid's. The search therefore depends on the names set just above.
        for (Entity dress : level.m_6443_(Entity.class, raid.areaInflated(32.0), entity -> entity.m_8077_() && (entity.m_7770_().getString().equals("jjsh:garden_megumi") || MegumiDomainTimeline.doubleRole(entity.m_7770_().getString())) && RaidRaiderHelper.raidIdOf(entity).filter(raid.raidId::equals).isPresent())) {
            if (!(dress instanceof LivingEntity living)) continue;
            EquipmentSlot[] pieceSlots = {EquipmentSlot.HEAD,EquipmentSlot.CHEST,EquipmentSlot.LEGS,EquipmentSlot.FEET};
            String[] pieceIds = {"hair_fushiguro_megumi_helmet","uniform_normal_chestplate","uniform_normal_leggings","uniform_normal_boots"};
            // Slots and item ids are paired by index, and a null registry lookup leaves that slot
            // unchanged.
            for (int i=0;i<pieceSlots.length;i++) { Item piece = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_("jujutsucraft:"+pieceIds[i])); if (piece != null) living.m_8061_(pieceSlots[i], new ItemStack(piece)); }
        }
        // Running tick at time 0 places every actor and sets its visibility before the first
        // scheduled tick.
        tick(level, raid, 0); return true;
    }
    public static void tick(ServerLevel level, RaidInstance raid, int time) {
        Vec3 origin = RaidSceneSpace.origin(raid, RaidStoryEvent.MEGUMI_DOMAIN);
        for (Entity actor : level.m_6443_(Entity.class, raid.areaInflated(32.0), entity -> entity.m_8077_() && MegumiDomainTimeline.known(entity.m_7770_().getString()) && RaidRaiderHelper.raidIdOf(entity).filter(raid.raidId::equals).isPresent())) {
            String role = actor.m_7770_().getString(); RaidCinematicTimeline.Point point = MegumiDomainTimeline.position(role,time);
            actor.m_6021_(origin.f_82479_+point.x(), origin.f_82480_+point.y(), origin.f_82481_+point.z()); actor.m_6842_(!MegumiDomainTimeline.visible(role,time)); actor.f_19794_=true;
            // Living actors also get body and head yaw, so model, head and entity all face the
            // timeline's direction.
            float yaw=MegumiDomainTimeline.yaw(role,time); actor.m_146922_(yaw); if(actor instanceof LivingEntity living){living.m_5618_(yaw); living.m_5616_(yaw);}
        }
    }
}
