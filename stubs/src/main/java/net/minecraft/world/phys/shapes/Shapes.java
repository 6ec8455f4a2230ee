// Stand-in for Minecraft's Shapes (host class, see README): builds box shapes.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}

    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return x1 >= x2 || y1 >= y2 || z1 >= z2 ? new VoxelShape(null) : new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }
}
