/*
 * Holds the raid arc definitions for the running server in one static map keyed by arc id.
 * loadFromServer has to run before the getters return anything: it empties the map and then parses
 * each matching data-pack file into a RaidDefinition. getArc, getAllArcs and isLoaded only read
 * that shared map.
 */
package sho.jjsh.raid;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;

import org.slf4j.Logger;

/**
 * Registry of raid arc definitions, loaded from the server's data pack JSON files.
 */
public final class RaidRegistry {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<String, RaidDefinition> ARCS = new LinkedHashMap<>();

    private RaidRegistry() {}

    public static void loadFromServer(MinecraftServer server) {
        // Clearing first makes each load a full replace, so arcs from files that are gone do not
        // survive a reload.
        ARCS.clear();
        // Selects resources under the raids folder whose namespace is jjsh and whose path ends
        // with .json.
        Map<ResourceLocation, Resource> resources = server.m_177941_()
                .m_214159_("raids", id -> id.m_135827_().equals("jjsh")
                        && id.m_135815_().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            // A file that fails to open, parse or convert is logged and skipped; the remaining
            // files still load.
            try (BufferedReader reader = entry.getValue().m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                RaidDefinition definition = RaidDefinition.fromJson(json);
                // A later file with the same arc id replaces the earlier one in the map.
                ARCS.put(definition.getArcId(), definition);
                LOGGER.info("Loaded raid arc '{}' ({} stages) from {}",
                        definition.getArcId(), definition.getStages().size(), entry.getKey());
            } catch (Exception e) {
                LOGGER.error("Failed to load raid definition {}", entry.getKey(), e);
            }
        }
        LOGGER.info("JJSH raid arcs loaded: {}", ARCS.size());
    }

    public static Optional<RaidDefinition> getArc(String arcId) {
        return Optional.ofNullable(ARCS.get(arcId));
    }

    public static List<RaidDefinition> getAllArcs() {
        // The sort is stable, so arcs with equal order keep the order in which they were loaded.
        return ARCS.values().stream().sorted(Comparator.comparingInt(RaidDefinition::getOrder)).toList();
    }

    public static boolean isLoaded() {
        return !ARCS.isEmpty();
    }
}
