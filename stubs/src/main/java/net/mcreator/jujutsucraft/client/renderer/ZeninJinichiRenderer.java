// Stand-in for the base mod's ZeninJinichiRenderer (host class, see README): draws Zenin Jinichi with its GeckoLib model.
package net.mcreator.jujutsucraft.client.renderer;

import net.mcreator.jujutsucraft.entity.ZeninJinichiEntity;
import net.mcreator.jujutsucraft.entity.model.ZeninJinichiModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ZeninJinichiRenderer extends GeoEntityRenderer<ZeninJinichiEntity> {
    public ZeninJinichiRenderer(EntityRendererProvider.Context context) {
        super(context, new ZeninJinichiModel());
    }
}
