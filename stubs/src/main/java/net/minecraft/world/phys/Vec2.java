// Stand-in for Minecraft's Vec2 (host class, see README): a pair of floats that nothing reads.
package net.minecraft.world.phys;

public class Vec2 {
    public Vec2(float x, float y) {
    }
}
