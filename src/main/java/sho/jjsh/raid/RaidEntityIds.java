/*
 * Maps two spellings of one boss entity id onto each other. canonical swaps the legacy spelling
 * for the current one. resolve builds on it by checking the entity registry, so it returns the
 * legacy form when only that form is registered.
 */
package sho.jjsh.raid;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Canonicalizes the misspelled legacy boss identifier. */
public final class RaidEntityIds {
    private static final ResourceLocation MAHORAGA = new ResourceLocation(
            "jujutsucraft", "eight_handled_sword_divergent_sila_divine_general_mahoraga");
    private static final ResourceLocation LEGACY_MAHORAGA = new ResourceLocation(
            "jujutsucraft", "eight_handled_swrod_divergent_sila_divine_general_mahoraga");

    private RaidEntityIds() {}

    /**
     * Any id other than the legacy one is returned unchanged.
     */
    public static ResourceLocation canonical(ResourceLocation id) {
        return LEGACY_MAHORAGA.equals(id) ? MAHORAGA : id;
    }

    /** Falls back to the legacy id when only that one is registered. */
    public static ResourceLocation resolve(ResourceLocation id) {
        ResourceLocation canonical = canonical(id);
        if (MAHORAGA.equals(canonical)
                && !ForgeRegistries.ENTITY_TYPES.containsKey(MAHORAGA)
                && ForgeRegistries.ENTITY_TYPES.containsKey(LEGACY_MAHORAGA)) {
            return LEGACY_MAHORAGA;
        }
        return canonical;
    }
}
