/*
 * Spawns and drives the entities for the Junpei transfiguration cutscene. start tags Mahito and
 * Junpei with role names and spawns Yuji, the transfigured human and Sukuna at their time-zero
 * spots. tick then finds each tagged actor by that name on every call and moves, shows or hides,
 * and turns it using SchoolTransfigurationTimeline. The role name is the only link between the two
 * methods.
 */
package sho.jjsh.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class SchoolTransfigurationActors {
    private SchoolTransfigurationActors() {}

    public static void name(Entity e, String v) { e.m_6593_(Component.m_237113_(v)); e.m_20340_(false); }

    public static boolean start(ServerLevel level, RaidInstance raid, Entity mahito, Entity junpei) {
        name(mahito, SchoolTransfigurationTimeline.MAHITO); name(junpei, SchoolTransfigurationTimeline.JUNPEI);
        String[][] cast = {{"itadori_yuji", SchoolTransfigurationTimeline.YUJI}, {"transfigured_human", SchoolTransfigurationTimeline.CREATURE}, {"sukuna", SchoolTransfigurationTimeline.SUKUNA}};
        List<Entity> added = new ArrayList<>();
        for (String[] entry : cast) {
            RaidCinematicTimeline.Point p = SchoolTransfigurationTimeline.position(entry[1], 0);
            Entity e = RaidStoryDirector.actor(level, raid, entry[0], raid.centerX + p.x(), raid.centerY + p.y(), raid.centerZ + RaidSceneSpace.zOffset(RaidStoryEvent.JUNPEI_TRANSFIGURATION) + p.z());
            // If any spawn fails, the entities already made in this call are discarded and false
            // is returned; Mahito and Junpei keep their new names.
            if (e == null) { added.forEach(Entity::m_146870_); return false; }
            // Only Yuji starts visible; the creature and Sukuna begin hidden.
            added.add(e); name(e, entry[1]); e.m_6842_(!entry[1].equals(SchoolTransfigurationTimeline.YUJI));
        }
        return true;
    }

    public static void tick(ServerLevel level, RaidInstance raid, int t, Entity mahito, Entity junpei) {
        junpei.m_6842_(t >= SchoolTransfigurationTimeline.TRANSFORM);
        // Requiring both a known role name and this raid's id keeps named entities of other raids
        // nearby from being moved.
        for (Entity e : level.m_6443_(Entity.class, raid.areaInflated(32), e -> e.m_8077_() && SchoolTransfigurationTimeline.knownRole(e.m_7770_().getString()) && RaidRaiderHelper.raidIdOf(e).filter(raid.raidId::equals).isPresent())) {
            String role = e.m_7770_().getString(); RaidCinematicTimeline.Point p = SchoolTransfigurationTimeline.position(role, t);
            e.m_6021_(raid.centerX + p.x(), raid.centerY + p.y(), raid.centerZ + RaidSceneSpace.zOffset(RaidStoryEvent.JUNPEI_TRANSFIGURATION) + p.z());
            // Junpei and the creature swap at TRANSFORM: Junpei hides from then on and the
            // creature shows. Sukuna is shown only in the inner windows.
            if (role.equals(SchoolTransfigurationTimeline.CREATURE)) e.m_6842_(t < SchoolTransfigurationTimeline.TRANSFORM);
            if (role.equals(SchoolTransfigurationTimeline.SUKUNA)) e.m_6842_(!SchoolTransfigurationTimeline.inner(t));
            float yaw = SchoolTransfigurationTimeline.yaw(role, t); e.m_146922_(yaw);
            if (e instanceof LivingEntity l) { l.m_5618_(yaw); l.m_5616_(yaw); }
        }
    }
}
