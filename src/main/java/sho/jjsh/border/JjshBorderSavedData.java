/*
 * Stores one level's fake borders by name in the level's saved data, so they are written with the
 * world and read back on load. get fetches the instance from the level's data storage or creates
 * an empty one; load and m_7176_ convert the map to and from a list tag under "borders". Each
 * mutating method marks the data dirty only when it actually changes something.
 */
package sho.jjsh.border;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-dimension storage for {@link FakeBorder}s.  Persists to disk so raid
 * borders survive server restarts.
 */
public class JjshBorderSavedData extends SavedData {

	/**
	 * Storage key for this data; renaming it means previously saved borders are no longer found.
	 */
	public static final String ID = "jjsh_fake_borders";

	/**
	 * Insertion order is kept, so saving and all() list borders in the order they were added.
	 */
	private final Map<String, FakeBorder> borders = new LinkedHashMap<>();

	public static JjshBorderSavedData get(ServerLevel level) {
		return level.m_8895_().m_164861_(JjshBorderSavedData::load,
				JjshBorderSavedData::new, ID);
	}

	public static JjshBorderSavedData load(CompoundTag tag) {
		JjshBorderSavedData data = new JjshBorderSavedData();
		// Only compound entries are read; if two entries share a name, the later one replaces the
		// earlier.
		ListTag list = tag.m_128437_("borders", CompoundTag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			FakeBorder border = FakeBorder.load(list.m_128728_(i));
			data.borders.put(border.name(), border);
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag list = new ListTag();
		for (FakeBorder border : borders.values()) {
			list.add(border.save(new CompoundTag()));
		}
		tag.m_128365_("borders", list);
		return tag;
	}

	public Collection<FakeBorder> all() {
		return borders.values();
	}

	public FakeBorder get(String name) {
		return borders.get(name);
	}

	public boolean contains(String name) {
		return borders.containsKey(name);
	}

	public boolean isEmpty() {
		return borders.isEmpty();
	}

	public int count() {
		return borders.size();
	}

	/**
	 * An existing name is refused with false and is not overwritten.
	 */
	public boolean add(FakeBorder border) {
		if (borders.containsKey(border.name())) {
			return false;
		}
		borders.put(border.name(), border);
		m_77762_();
		return true;
	}

	public boolean remove(String name) {
		if (borders.remove(name) != null) {
			m_77762_();
			return true;
		}
		return false;
	}

	public boolean resize(String name, double newSize) {
		FakeBorder existing = borders.get(name);
		if (existing == null) {
			return false;
		}
		// withSize yields a new instance, so the walls are rebuilt for the new size on next use.
		borders.put(name, existing.withSize(newSize));
		m_77762_();
		return true;
	}
}
