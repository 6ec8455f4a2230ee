// Stand-in for Minecraft's ShaderInstance (host class, see README): a shader known by name only.
package net.minecraft.client.renderer;

public class ShaderInstance {
    public final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }
}
