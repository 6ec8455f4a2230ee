// Stand-in for Minecraft's Frustum (host class, see README): the view volume; nothing is culled.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
