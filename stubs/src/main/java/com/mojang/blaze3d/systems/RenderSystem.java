// Stand-in for Minecraft's RenderSystem (host class, see README): keeps the render state and the per-frame draw log.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final List<String> FRAME = new ArrayList<>();
    private static final PoseStack MODEL_VIEW = new PoseStack();
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static ShaderInstance shader;
    private static ResourceLocation texture;
    public static boolean blend, depthTest, depthMask = true, cull = true, polygonOffset;
    public static String blendFunc = "default";

    public static void record(String line) {
        FRAME.add(line);
    }

    public static void beginFrame() {
        FRAME.clear();
    }

    public static List<String> frame() {
        return List.copyOf(FRAME);
    }

    public static String shaderName() {
        return shader == null ? "none" : shader.name;
    }

    public static ResourceLocation shaderTexture() {
        return texture;
    }

    public static String shaderColorString() {
        return SHADER_COLOR[0] + "," + SHADER_COLOR[1] + "," + SHADER_COLOR[2] + "," + SHADER_COLOR[3];
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        blendFunc = "default";
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
        blendFunc = source + "/" + dest;
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest,
                                         GlStateManager.SourceFactor sourceAlpha, GlStateManager.DestFactor destAlpha) {
        blendFunc = source + "/" + dest + "," + sourceAlpha + "/" + destAlpha;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void polygonOffset(float factor, float units) {
    }

    public static void enablePolygonOffset() {
        polygonOffset = true;
    }

    public static void disablePolygonOffset() {
        polygonOffset = false;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation location) {
        texture = location;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW;
    }

    public static void applyModelViewMatrix() {
    }
}
