package sho.jjsh.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import sho.jjsh.client.model.LoveRendezvousCoinModel;
import sho.jjsh.entity.LoveRendezvousCoinEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * 동전 투사체 렌더러.
 *
 * <ul>
 *   <li>{@link GeoEntityRenderer} 기반으로 동전 모델을 렌더한다.</li>
 *   <li>그림자 반경은 0.15로 둔다.</li>
 * </ul>
 */
public class LoveRendezvousCoinRenderer extends GeoEntityRenderer<LoveRendezvousCoinEntity> {

    public LoveRendezvousCoinRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new LoveRendezvousCoinModel());
        // Shadow radius of 0.15 blocks, set after super() so it replaces whatever the base
        // constructor left there.
        this.f_114477_ = 0.15f;
    }
}
