/*
 * Describes one square border by name, center and side length, and builds four thin walls just
 * outside its edges. The walls span the level's height range plus padding and stay cached on the
 * instance until that range changes. withSize returns a new instance, so a resized border starts
 * with no cached walls. save/load and write/read carry the same four fields through NBT and the
 * network buffer.
 */
package sho.jjsh.border;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A named, square boundary that is <em>not</em> the vanilla world border.
 * The wall shapes are cached so {@link VoxelShape} instances are not
 * rebuilt on every lookup.
 */
public final class FakeBorder {

	/**
	 * Wall thickness in blocks, placed entirely outside the square.
	 */
	public static final double WALL_THICKNESS = 0.25;
	/**
	 * Blocks added below the minimum and above the maximum build height, so the walls reach past
	 * the level's limits.
	 */
	public static final int VERTICAL_PADDING = 128;

	private final String name;
	private final double centerX;
	private final double centerZ;
	private final double size;

	/**
	 * Null until the first getWallShapes call; cachedMinY and cachedMaxY record the range these
	 * shapes were built for.
	 */
	private List<VoxelShape> cachedShapes;
	private int cachedMinY;
	private int cachedMaxY;

	public FakeBorder(String name, double centerX, double centerZ, double size) {
		this.name = name;
		this.centerX = centerX;
		this.centerZ = centerZ;
		this.size = size;
	}

	public String name() {
		return name;
	}

	public double centerX() {
		return centerX;
	}

	public double centerZ() {
		return centerZ;
	}

	public double size() {
		return size;
	}

	public FakeBorder withSize(double newSize) {
		return new FakeBorder(name, centerX, centerZ, newSize);
	}

	/**
	 * Each edge sits half the size from the center: center 0 and size 100 give -50 to 50.
	 */
	private double minX() {
		return centerX - size / 2.0;
	}

	private double maxX() {
		return centerX + size / 2.0;
	}

	private double minZ() {
		return centerZ - size / 2.0;
	}

	private double maxZ() {
		return centerZ + size / 2.0;
	}

	/**
	 * Four perimeter walls around the border at the level's height range,
	 * cached and rebuilt only when the height range changes.
	 */
	public synchronized List<VoxelShape> getWallShapes(LevelHeightAccessor level) {
		// A level from -64 to 320 gives walls from -192 to 448.
		int minY = level.m_141937_() - VERTICAL_PADDING;
		int maxY = level.m_151558_() + VERTICAL_PADDING;
		// The method is synchronized, so concurrent callers cannot rebuild the cache at the same
		// time or see it half-updated.
		if (cachedShapes == null || cachedMinY != minY || cachedMaxY != maxY) {
			cachedShapes = buildWallShapes(minY, maxY);
			cachedMinY = minY;
			cachedMaxY = maxY;
		}
		return cachedShapes;
	}

	private List<VoxelShape> buildWallShapes(double minY, double maxY) {
		double t = WALL_THICKNESS;
		double minX = minX();
		double maxX = maxX();
		double minZ = minZ();
		double maxZ = maxZ();
		// West and east walls also extend t past both z edges, and north and south extend t past
		// both x edges, so the corners are closed; for size 100 at 0 the west wall spans x -50.25
		// to -50 and z -50.25 to 50.25.
		VoxelShape west = Shapes.m_83048_(minX - t, minY, minZ - t, minX, maxY, maxZ + t);
		VoxelShape east = Shapes.m_83048_(maxX, minY, minZ - t, maxX + t, maxY, maxZ + t);
		VoxelShape north = Shapes.m_83048_(minX - t, minY, minZ - t, maxX + t, maxY, minZ);
		VoxelShape south = Shapes.m_83048_(minX - t, minY, maxZ, maxX + t, maxY, maxZ + t);
		return List.of(west, east, north, south);
	}

	/**
	 * Key names must match those read in load.
	 */
	public CompoundTag save(CompoundTag tag) {
		tag.m_128359_("name", name);
		tag.m_128347_("centerX", centerX);
		tag.m_128347_("centerZ", centerZ);
		tag.m_128347_("size", size);
		return tag;
	}

	public static FakeBorder load(CompoundTag tag) {
		return new FakeBorder(
				tag.m_128461_("name"),
				tag.m_128459_("centerX"),
				tag.m_128459_("centerZ"),
				tag.m_128459_("size"));
	}

	/**
	 * Field order must match read exactly, since the buffer carries no keys.
	 */
	public void write(FriendlyByteBuf buf) {
		buf.m_130070_(name);
		buf.writeDouble(centerX);
		buf.writeDouble(centerZ);
		buf.writeDouble(size);
	}

	public static FakeBorder read(FriendlyByteBuf buf) {
		String name = buf.m_130277_();
		double centerX = buf.readDouble();
		double centerZ = buf.readDouble();
		double size = buf.readDouble();
		return new FakeBorder(name, centerX, centerZ, size);
	}
}
