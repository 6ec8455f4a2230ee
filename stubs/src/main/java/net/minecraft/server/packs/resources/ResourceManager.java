// Stand-in for Minecraft's ResourceManager (host class, see README): lists and opens data files from a map the host fills.
package net.minecraft.server.packs.resources;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public final Map<ResourceLocation, byte[]> files = new LinkedHashMap<>();

    public Map<ResourceLocation, Resource> m_214159_(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        files.forEach((id, bytes) -> {
            if (id.m_135815_().startsWith(directory + "/") && filter.test(id)) found.put(id, new Resource(bytes));
        });
        return found;
    }
}
