// Stand-in for the base mod's Modelself_embodiment_of_perfection (host class, see README): the hands model of that domain, drawn from its baked root part.
package net.mcreator.jujutsucraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class Modelself_embodiment_of_perfection<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("jujutsucraft", "modelself_embodiment_of_perfection"), "main");
    private final ModelPart root;

    public Modelself_embodiment_of_perfection(ModelPart root) {
        this.root = root;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
        root.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
    }
}
