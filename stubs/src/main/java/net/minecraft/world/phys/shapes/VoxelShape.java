// Stand-in for Minecraft's VoxelShape (host class, see README): a single box, or empty.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    public VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean m_83281_() { return box == null; }

    public AABB m_83215_() { return box; }
}
