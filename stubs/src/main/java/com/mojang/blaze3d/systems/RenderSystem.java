// Stand-in for Minecraft's RenderSystem (host class, see README): the shader state and the per-frame draw log.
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

    /**
     * This and the other empty-bodied calls here, through applyModelViewMatrix, do nothing,
     * whereas Minecraft's RenderSystem passes them on to GL state.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest,
                                         GlStateManager.SourceFactor sourceAlpha, GlStateManager.DestFactor destAlpha) {
    }

    public static void enableDepthTest() {
    }

    public static void depthMask(boolean mask) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void polygonOffset(float factor, float units) {
    }

    public static void enablePolygonOffset() {
    }

    public static void disablePolygonOffset() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation location) {
        // The unit is ignored and a single texture is kept; Minecraft's RenderSystem stores one
        // texture per unit.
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
