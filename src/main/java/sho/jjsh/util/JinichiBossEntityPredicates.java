/*
 * Looks up the entity's key in Forge's entity type registry and reports whether both compared
 * parts of that key match "jjsh" and the boss path; it keeps no state.
 */
package sho.jjsh.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

/** Identifies Jinichi Zen'in boss entities. */
public final class JinichiBossEntityPredicates {

    private static final String BOSS_ENTITY_PATH = "zenin_jinichi_boss";

    private JinichiBossEntityPredicates() {
    }

    /** Whether the entity's registered type is jjsh:zenin_jinichi_boss. */
    public static boolean isJinichiBoss(Entity entity) {
        // A null entity counts as not a boss instead of reaching the registry lookup.
        if (entity == null) {
            return false;
        }
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // An unregistered type with a null key yields false, and the constants sit on the left of
        // equals so a null key part also gives false.
        return typeId != null
                && "jjsh".equals(typeId.m_135827_())
                && BOSS_ENTITY_PATH.equals(typeId.m_135815_());
    }
}
