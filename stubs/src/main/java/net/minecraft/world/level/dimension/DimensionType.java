// Stand-in for Minecraft's DimensionType (host class, see README): height range and time of day.
package net.minecraft.world.level.dimension;

public class DimensionType {
    private final int minY;
    private final int height;

    public DimensionType(int minY, int height) {
        this.minY = minY;
        this.height = height;
    }

    public int minY() { return minY; }

    public int height() { return height; }

    public float timeOfDay(long dayTime) {
        double t = dayTime / 24000.0 - 0.25;
        return (float) (t - Math.floor(t));
    }
}
