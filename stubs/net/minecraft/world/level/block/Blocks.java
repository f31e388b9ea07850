// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the block kinds the mod and the stand-in host use, each a distinct Block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = new Block(props("air").air());
    public static final Block STONE = new Block(props("stone").strength(1.5F, 6.0F));
    public static final Block GRASS_BLOCK = new Block(props("grass_block").strength(0.6F));
    public static final Block DIRT = new Block(props("dirt").strength(0.5F));
    public static final Block COARSE_DIRT = new Block(props("coarse_dirt").strength(0.5F));
    public static final Block DIRT_PATH = new Block(props("dirt_path").strength(0.65F).shape(box(0, 0, 0, 16, 15, 16)));
    public static final Block FARMLAND = new Block(props("farmland").strength(0.6F).shape(box(0, 0, 0, 16, 15, 16)));
    public static final Block BEDROCK = new Block(props("bedrock").strength(-1.0F, 3600000.0F));
    public static final Block OBSIDIAN = new Block(props("obsidian").strength(50.0F, 1200.0F));
    public static final Block CRYING_OBSIDIAN = new Block(props("crying_obsidian").strength(50.0F, 1200.0F));
    public static final Block GLOWSTONE = new Block(props("glowstone").strength(0.3F));
    public static final Block RESPAWN_ANCHOR = new RespawnAnchorBlock(props("respawn_anchor").strength(50.0F, 1200.0F));
    public static final Block ENDER_CHEST = new ContainerBlock(props("ender_chest").strength(22.5F, 600.0F)
            .shape(box(1, 0, 1, 15, 14, 15)));
    public static final Block COBWEB = new Block(props("cobweb").strength(4.0F).noCollision());
    /**
     * No collision for anyone here, while Minecraft's powder snow holds up entities wearing
     * leather boots and gives falling entities a shape.
     */
    public static final Block POWDER_SNOW = new Block(props("powder_snow").strength(0.25F).noCollision());
    public static final Block CACTUS = new Block(props("cactus").strength(0.4F)
            .shape(box(1, 0, 1, 15, 15, 15)).outline(box(1, 0, 1, 15, 16, 15)));
    public static final Block SWEET_BERRY_BUSH = new Block(props("sweet_berry_bush").noCollision().outline(box(1, 0, 1, 15, 16, 15))) {
        @Override
        public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
            BlockState ground = level.getBlockState(pos.below());
            // Only these four grounds here, whereas Minecraft's sweet berry bush accepts any block
            // in the dirt tag, such as podzol or moss, as well as farmland.
            return ground.is(GRASS_BLOCK) || ground.is(DIRT) || ground.is(COARSE_DIRT) || ground.is(FARMLAND);
        }
    };
    /** Climbable; a thin plate against the block to its south. */
    public static final Block LADDER = new Block(props("ladder").strength(0.4F).shape(box(0, 0, 13, 16, 16, 16)));
    public static final Block WITHER_ROSE = new Block(props("wither_rose").noCollision().outline(box(5, 0, 5, 11, 10, 11)));
    public static final Block FIRE = new FireBlock(props("fire").noCollision().outline(Shapes.empty()).replaceable());
    public static final Block SOUL_FIRE = new SoulFireBlock(props("soul_fire").noCollision().outline(Shapes.empty()).replaceable());
    /**
     * No level property here, unlike Minecraft's liquid blocks.
     */
    public static final Block WATER = new Block(props("water").liquid(Fluids.WATER));
    public static final Block LAVA = new Block(props("lava").liquid(Fluids.LAVA));
    /**
     * No axis property here, so the outline is always the one for the X axis; Minecraft's portal
     * also has a Z-axis form.
     */
    public static final Block NETHER_PORTAL = new Block(props("nether_portal").strength(-1.0F, 0.0F).noCollision()
            .outline(box(0, 0, 6, 16, 16, 10)));
    public static final Block END_PORTAL = new Block(props("end_portal").strength(-1.0F, 3600000.0F).noCollision()
            .outline(box(0, 6, 0, 16, 12, 16)));
    /** Stands while a sturdy block is right above or below it. */
    public static final Block POINTED_DRIPSTONE = new Block(props("pointed_dripstone").strength(1.5F, 3.0F)
            .shape(box(5, 0, 5, 11, 16, 11)).property(BlockStateProperties.WATERLOGGED, false)) {
        @Override
        public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
            return level.getBlockState(pos.above()).isFaceSturdy(level, pos.above(), Direction.DOWN)
                    || level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
        }
    };
    public static final Block BUDDING_AMETHYST = new Block(props("budding_amethyst").strength(1.5F));
    public static final Block AMETHYST_CLUSTER = amethyst("amethyst_cluster", 7);
    public static final Block LARGE_AMETHYST_BUD = amethyst("large_amethyst_bud", 5);
    public static final Block MEDIUM_AMETHYST_BUD = amethyst("medium_amethyst_bud", 4);
    public static final Block SMALL_AMETHYST_BUD = amethyst("small_amethyst_bud", 3);
    // Blocks that Items' block items place (ancient debris; the crops planted from seeds).
    public static final Block ANCIENT_DEBRIS = new Block(props("ancient_debris").strength(30.0F, 1200.0F));
    public static final Block WHEAT = crop("wheat");
    public static final Block CARROTS = crop("carrots");
    public static final Block POTATOES = crop("potatoes");
    /**
     * Ages 0..7 here like wheat, while Minecraft's beetroots stop at age 3.
     */
    public static final Block BEETROOTS = crop("beetroots");
    /**
     * Stems are crops here, but in Minecraft they are stem blocks and not crop blocks.
     */
    public static final Block MELON_STEM = crop("melon_stem");
    public static final Block PUMPKIN_STEM = crop("pumpkin_stem");
    // Storage and other blocks the ESP modules look for.
    public static final Block CHEST = new ContainerBlock(props("chest").strength(2.5F).shape(box(1, 0, 1, 15, 14, 15)));
    public static final Block TRAPPED_CHEST = new ContainerBlock(props("trapped_chest").strength(2.5F).shape(box(1, 0, 1, 15, 14, 15)));
    public static final Block BARREL = new ContainerBlock(props("barrel").strength(2.5F));
    public static final Block SHULKER_BOX = new ShulkerBoxBlock(props("shulker_box").strength(2.0F));
    public static final Block SPAWNER = new ContainerBlock(props("spawner").strength(5.0F));
    public static final Block CRAFTING_TABLE = new Block(props("crafting_table").strength(2.5F));
    public static final Block FURNACE = new ContainerBlock(props("furnace").strength(3.5F));
    public static final Block KELP = new Block(props("kelp").noCollision());
    public static final Block KELP_PLANT = new Block(props("kelp_plant").noCollision());

    private Blocks() {}

    private static Block.Properties props(String id) {
        return Block.Properties.of(id);
    }

    /** A box in sixteenths of a block, as block models give them. */
    private static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    private static Block amethyst(String id, int height) {
        return new Block(props(id).strength(1.5F).shape(box(3, 0, 3, 13, height, 13))
                .property(BlockStateProperties.WATERLOGGED, false));
    }

    /** A crop planted on farmland: no collision, broken instantly. */
    private static Block crop(String id) {
        // One outline for all ages here, whereas Minecraft's crop outline grows with age.
        return new CropBlock(props(id).noCollision().outline(box(0, 0, 0, 16, 2, 16)));
    }

    /** A block that carries a block entity. */
    private static final class ContainerBlock extends Block implements EntityBlock {
        ContainerBlock(Properties properties) {
            super(properties);
        }
    }
}
