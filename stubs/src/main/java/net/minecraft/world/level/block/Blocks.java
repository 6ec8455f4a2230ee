// Stand-in for Minecraft's Blocks (host class, see README): the vanilla blocks the mod names, also by id in BY_ID.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    /**
     * Minecraft's Blocks has no such map; here every block registered below is listed by its full
     * id, in registration order.
     */
    public static final Map<String, Block> BY_ID = new LinkedHashMap<>();
    /**
     * Each block here carries only a collision flag and a fluid, while Minecraft blocks also have
     * hardness, light, sound and other properties.
     */
    public static final Block f_50016_ = register("air", new Block(false, FluidState.EMPTY));
    public static final Block f_49990_ = register("water", new Block(false, new FluidState(FluidState.WATER)));
    public static final Block f_50752_ = register("bedrock", new Block());
    public static final Block f_50575_ = register("kelp", new Block(false, new FluidState(FluidState.WATER)));
    public static final Block f_50576_ = register("kelp_plant", new Block(false, new FluidState(FluidState.WATER)));
    public static final Block f_50222_ = register("stone_bricks", new Block());
    public static final Block f_50080_ = register("obsidian", new Block());
    public static final Block f_50723_ = register("crying_obsidian", new Block());
    public static final Block f_50215_ = register("redstone_block", new Block());
    public static final Block f_50453_ = register("dark_oak_planks", new Block());
    public static final Block f_50472_ = register("bone_block", new Block());
    public static final Block f_50505_ = register("black_concrete", new Block());
    public static final Block f_50714_ = register("deepslate_bricks", new Block());
    public static final Block f_50734_ = register("polished_blackstone", new Block());

    static {
        // Blocks registered in this block get no public field, unlike Minecraft, which has a
        // constant for each, so they are reached only through BY_ID or the Forge registry.
        register("white_concrete", new Block());
        register("sea_lantern", new Block());
        register("smooth_stone", new Block());
        register("gray_concrete", new Block());
        register("light_gray_concrete", new Block());
        register("iron_bars", new Block());
        register("polished_andesite", new Block());
        register("smooth_stone_slab", new Block());
        register("iron_block", new Block());
        register("smooth_quartz", new Block());
        register("cyan_terracotta", new Block());
        register("polished_deepslate", new Block());
        register("deepslate_tiles", new Block());
        register("brown_terracotta", new Block());
        register("yellow_concrete", new Block());
        register("white_carpet", new Block());
        register("red_terracotta", new Block());
        register("quartz_bricks", new Block());
        register("light_blue_stained_glass", new Block());
        register("white_terracotta", new Block());
        register("oak_leaves", new LeavesBlock());
        register("light_blue_stained_glass_pane", new Block());
        register("green_terracotta", new Block());
        register("stone_brick_wall", new Block());
        register("deepslate_tile_slab", new Block());
        register("dark_oak_wood", new Block());
        register("cracked_stone_bricks", new Block());
        register("cobblestone", new Block());
        register("sandstone", new Block());
        register("sand", new Block());
        register("red_concrete", new Block());
        register("packed_ice", new Block());
        register("oak_planks", new Block());
        register("oak_log", new Block());
        register("jungle_leaves", new LeavesBlock());
        register("gray_stained_glass", new Block());
        register("grass_block", new Block());
        register("dark_prismarine", new Block());
        register("blue_concrete", new Block());
        register("stone_brick_slab", new Block());
        register("mossy_stone_bricks", new Block());
        register("mossy_cobblestone", new Block());
        register("gray_terracotta", new Block());
        register("cyan_concrete", new Block());
        register("cobbled_deepslate", new Block());
        register("blue_ice", new Block());
        register("andesite_wall", new Block());
        register("yellow_terracotta", new Block());
        register("water_cauldron", new Block());
        register("tuff", new Block());
        register("stone_slab", new Block());
        register("stone", new Block());
        register("spruce_slab", new Block());
        register("quartz_slab", new Block());
        register("quartz_block", new Block());
        register("ochre_froglight", new Block());
        register("moss_block", new Block());
        register("gravel", new Block());
        register("glass_pane", new Block());
        register("cherry_leaves", new LeavesBlock());
        register("bricks", new Block());
        register("blackstone", new Block());
        register("waxed_oxidized_copper", new Block());
        register("tripwire_hook", new Block(false, FluidState.EMPTY));
        register("stripped_oak_wood", new Block());
        register("spruce_trapdoor", new Block());
        register("spruce_planks", new Block());
        register("red_wool", new Block());
        register("red_nether_brick_slab", new Block());
        register("polished_diorite", new Block());
        register("polished_blackstone_wall", new Block());
        register("polished_basalt", new Block());
        register("podzol", new Block());
        register("packed_mud", new Block());
        register("orange_terracotta", new Block());
        register("orange_concrete", new Block());
        register("oak_stairs", new Block());
        register("mossy_cobblestone_wall", new Block());
        register("lime_concrete", new Block());
        register("light_gray_terracotta", new Block());
        register("lantern", new Block());
        register("jungle_log", new Block());
        register("iron_trapdoor", new Block());
        register("green_stained_glass", new Block());
        register("gray_wool", new Block());
        register("gray_concrete_powder", new Block());
        register("dirt", new Block());
        register("dark_oak_slab", new Block());
        register("cyan_carpet", new Block());
        register("cut_copper_slab", new Block());
        register("cracked_deepslate_bricks", new Block());
        register("copper_block", new Block());
        register("coarse_dirt", new Block());
        register("coal_block", new Block());
        register("cherry_log", new Block());
        register("chain", new Block());
        register("brown_concrete", new Block());
        register("blue_terracotta", new Block());
        register("blue_stained_glass", new Block());
        register("birch_trapdoor", new Block());
        register("barrier", new Block());
        register("andesite", new Block());
    }

    private Blocks() {}

    private static Block register(String path, Block block) {
        block.id = "minecraft:" + path;
        BY_ID.put(block.id, block);
        // Registers straight into the Forge block registry, whereas Minecraft registers its own
        // blocks in its built-in registry.
        ForgeRegistries.BLOCKS.register(block.id, block);
        return block;
    }
}
