// Stand-in for Minecraft's DimensionDataStorage (host class, see README): a level's saved data by name, with saved tags as its disk.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    public final Map<String, SavedData> cache = new HashMap<>();
    /**
     * Stands in for the level's data folder, since Minecraft reads and writes files there instead.
     */
    public final Map<String, CompoundTag> disk = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData data = cache.get(name);
        if (data == null && disk.containsKey(name)) {
            data = loader.apply(disk.get(name));
            cache.put(name, data);
        }
        return (T) data;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = m_164858_(loader, name);
        if (data == null) {
            data = factory.get();
            cache.put(name, data);
        }
        return data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.dirty) {
                disk.put(name, data.m_7176_(new CompoundTag()));
                data.dirty = false;
            }
        });
    }
}
