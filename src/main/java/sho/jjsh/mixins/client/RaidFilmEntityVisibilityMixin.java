/*
 * Filters which entities EntityRenderDispatcher draws during a raid cutscene, so that each listed
 * scene shows only its named cast plus entities that RaidStoryEffects marks as visual. In
 * GOJO_PURPLE the rule turns around for a PurpleEntity, which is hidden when it is marked visual.
 * Scenes that are not listed keep the dispatcher's normal check for every entity.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.PurpleEntity;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.DeathPaintingTimeline;
import sho.jjsh.raid.GojoPurpleTimeline;
import sho.jjsh.raid.MegumiDomainTimeline;
import sho.jjsh.raid.RaidStoryEffects;
import sho.jjsh.raid.RaidStoryEvent;
import sho.jjsh.raid.SchoolTransfigurationTimeline;
import sho.jjsh.raid.SukunaRebukeTimeline;

@Mixin(EntityRenderDispatcher.class)
public abstract class RaidFilmEntityVisibilityMixin {
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$castOnly(Entity entity, Frustum frustum, double x, double y, double z, CallbackInfoReturnable<Boolean> result) {
        RaidStoryEvent scene = RaidCutsceneClient.currentScene();
        // This check runs before the name check because the last rule keeps any visual entity
        // shown, which would otherwise let a visual PurpleEntity through.
        if (scene == RaidStoryEvent.GOJO_PURPLE && (Object) entity instanceof PurpleEntity) {
            if (RaidStoryEffects.isVisual(entity)) {
                result.setReturnValue(false);
                return;
            }
        }
        // When m_8077_ is false the name is the empty string, which none of the literal
        // comparisons in the first two scene cases can match.
        String name = entity.m_8077_() ? entity.m_7770_().getString() : "";
        boolean allowed = switch (scene) {
            case SUKUNA_FINGER_BEARER -> name.equals("jjsh:shrine_caster") || name.equals("jjsh:shrine_victim");
            case NANAMI_OVERTIME -> name.equals("jjsh:overtime_nanami") || name.equals("jjsh:overtime_mahito") || name.equals("jjsh:overtime_severed_arm");
            case JUNPEI_TRANSFIGURATION -> SchoolTransfigurationTimeline.knownRole(name);
            case SUKUNA_REBUKE -> SukunaRebukeTimeline.known(name);
            case DEATH_PAINTINGS -> DeathPaintingTimeline.known(name);
            case MEGUMI_DOMAIN -> MegumiDomainTimeline.known(name);
            case GOJO_PURPLE -> GojoPurpleTimeline.known(name);
            // Unlisted scenes allow everything, so the injection returns without touching the
            // result.
            default -> true;
        };
        // Only false is ever forced here; allowed or visual entities fall through to the method's
        // own check rather than being forced visible.
        if (!allowed && !RaidStoryEffects.isVisual(entity)) result.setReturnValue(false);
    }
}
