/*
 * Supplies GeckoLib with the geometry, texture and animation for the love rendezvous coin entity,
 * each built through Jjsh.loc from a fixed jjsh path, so every coin uses the same three resources
 * whatever its state.
 */
package sho.jjsh.client.model;

import net.minecraft.resources.ResourceLocation;

import sho.jjsh.Jjsh;
import sho.jjsh.entity.LoveRendezvousCoinEntity;

import software.bernie.geckolib.model.GeoModel;

public class LoveRendezvousCoinModel extends GeoModel<LoveRendezvousCoinEntity> {
    @Override public ResourceLocation getModelResource(LoveRendezvousCoinEntity animatable) { return Jjsh.loc("jjsh:geo/love_rendezvous_coin.geo.json"); }
    @Override public ResourceLocation getTextureResource(LoveRendezvousCoinEntity animatable) { return Jjsh.loc("jjsh:textures/entity/love_rendezvous_coin.png"); }
    @Override public ResourceLocation getAnimationResource(LoveRendezvousCoinEntity animatable) { return Jjsh.loc("jjsh:animations/love_rendezvous_coin.animation.json"); }
}
