package sho.jjsh.raid;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

import sho.jjsh.Jjsh;

/**
 * Shared placement rules for raids.
 */
public final class RaidPlacement {
    /** Minimum gap between raid areas. */
    public static final double MIN_GAP = 0.0;
    /** Extra headroom around the planned border when checking overlap. */
    public static final double BORDER_HEADROOM = 4.0;

    /**
     * These Y bounds span any build height, so only X and Z decide whether two raid areas overlap.
     */
    private static final double UNBOUNDED_MIN_Y = -30_000_000.0;
    private static final double UNBOUNDED_MAX_Y = 30_000_000.0;

    private RaidPlacement() {}

    public static int plannedDiameter(int partySize) {
        return RaidBorderHelper.calculateBorderDiameter(partySize);
    }

    /**
     * Validates a raid request. Returns empty if OK, or a player-facing error.
     *
     * @param centerX raid center X
     * @param centerZ raid center Z
     * @param partySize expected party size for diameter calculation
     * @param participants participant UUIDs (already-in-raid check); may be null
     */
    public static Optional<Component> validate(
            RaidStore store,
            ServerLevel level,
            double centerX,
            double centerZ,
            int partySize,
            List<UUID> participants
    ) {
        // Clamped to at least 1, so a rule value of zero or below still allows one active raid.
        int max = Math.max(1, level.m_6106_().m_5470_().m_46215_(Jjsh.MAX_CONCURRENT_RAIDS));
        if (store.activeCount() >= max) {
            return Optional.of(Component.m_237110_("jjsh.raid.too_many", new Object[]{max}));
        }

        // A diameter of 64 gives half 32, so center X 100 spans 68 to 132 before the headroom is
        // added.
        double half = plannedDiameter(partySize) / 2.0;
        AABB candidate = new AABB(
                centerX - half, UNBOUNDED_MIN_Y, centerZ - half,
                centerX + half, UNBOUNDED_MAX_Y, centerZ + half
        ).m_82400_(BORDER_HEADROOM);

        // Raids in other dimensions are skipped, even at the same coordinates.
        for (RaidInstance other : store.all()) {
            if (other.dimension != level.m_46472_()) continue;
            if (candidate.m_82381_(other.area())) {
                return Optional.of(Component.m_237115_("jjsh.raid.overlap"));
            }
        }

        if (participants != null) {
            for (UUID id : participants) {
                if (store.byPlayer(id).isPresent()) {
                    return Optional.of(Component.m_237115_("jjsh.raid.already_in_raid"));
                }
            }
        }

        // Reject if the raid center would be inside another active arena.
        for (RaidInstance other : store.all()) {
            if (other.dimension != level.m_46472_()) continue;
            // The request has no Y of its own, so the other raid's centerY is used for the point.
            if (other.area().m_82393_(centerX, other.centerY, centerZ)) {
                return Optional.of(Component.m_237115_("jjsh.raid.inside_other_raid"));
            }
        }

        return Optional.empty();
    }
}
