// Stand-in for Minecraft's net.minecraft.world.item.Items: every item the mod names, each a distinct instance of its item class.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.Equippable;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());

    // weapons and tools
    public static final Item WOODEN_SWORD = tool("wooden_sword", 59);
    /**
     * Swords and axes here carry only durability, so they have no tool component (speed 1 on every
     * block) and no attack damage modifiers, unlike Minecraft's.
     */
    public static final Item STONE_SWORD = tool("stone_sword", 131);
    public static final Item COPPER_SWORD = tool("copper_sword", 190);
    public static final Item IRON_SWORD = tool("iron_sword", 250);
    public static final Item GOLDEN_SWORD = tool("golden_sword", 32);
    public static final Item DIAMOND_SWORD = tool("diamond_sword", 1561);
    public static final Item NETHERITE_SWORD = tool("netherite_sword", 2031);
    public static final Item WOODEN_AXE = tool("wooden_axe", 59);
    public static final Item STONE_AXE = tool("stone_axe", 131);
    public static final Item COPPER_AXE = tool("copper_axe", 190);
    public static final Item IRON_AXE = tool("iron_axe", 250);
    public static final Item GOLDEN_AXE = tool("golden_axe", 32);
    public static final Item DIAMOND_AXE = tool("diamond_axe", 1561);
    public static final Item NETHERITE_AXE = tool("netherite_axe", 2031);
    public static final Item DIAMOND_HOE = tool("diamond_hoe", 1561);
    public static final Item MACE = tool("mace", 500);
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final Item ARROW = item("arrow", 64);
    public static final Item TIPPED_ARROW = item("tipped_arrow", 64);

    // armour
    public static final Item LEATHER_HELMET = tool("leather_helmet", 55);
    /**
     * Leather pieces and the elytra have durability only here, with no equippable slot, armour
     * points or gliding, unlike Minecraft where they are worn.
     */
    public static final Item LEATHER_CHESTPLATE = tool("leather_chestplate", 80);
    public static final Item LEATHER_LEGGINGS = tool("leather_leggings", 75);
    public static final Item LEATHER_BOOTS = tool("leather_boots", 65);
    public static final Item ELYTRA = tool("elytra", 432);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", 240, EquipmentSlot.CHEST, 6);
    public static final Item IRON_BOOTS = armor("iron_boots", 195, EquipmentSlot.FEET, 2);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", 528, EquipmentSlot.CHEST, 8);

    // tools and items used on the world or its animals
    public static final Item IRON_PICKAXE = pickaxe("iron_pickaxe", 250, 6.0F);
    public static final Item DIAMOND_PICKAXE = pickaxe("diamond_pickaxe", 1561, 8.0F);
    /**
     * Shears get no tool component here, so they mine at speed 1; Minecraft's shears mine cobwebs,
     * leaves and wool faster.
     */
    public static final Item SHEARS = tool("shears", 238);
    public static final Item FISHING_ROD = tool("fishing_rod", 64);
    public static final Item BONE_MEAL = item("bone_meal", 64);
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", 64);

    // combat and utility items
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", 1);
    public static final Item END_CRYSTAL = item("end_crystal", 64);
    public static final Item ENDER_PEARL = item("ender_pearl", 16);
    public static final Item SPLASH_POTION = item("splash_potion", 1);
    public static final Item SNOWBALL = item("snowball", 16);
    public static final Item EGG = item("egg", 16);
    public static final Item TRIDENT = tool("trident", 250);
    /**
     * No default fireworks component here; Minecraft's rocket starts with one of flight duration 1
     * and no explosions.
     */
    public static final Item FIREWORK_ROCKET = register("firework_rocket", FireworkRocketItem::new, new Item.Properties());
    public static final Item NETHERITE_SCRAP = item("netherite_scrap", 64);

    // furnace fuel
    public static final Item COAL = item("coal", 64);
    public static final Item CHARCOAL = item("charcoal", 64);
    public static final Item LAVA_BUCKET = item("lava_bucket", 1);
    public static final Item OAK_LOG = item("oak_log", 64);

    // food
    public static final Item GOLDEN_APPLE = food("golden_apple", 4, 9.6f, true);
    /**
     * Foods carry only nutrition, saturation and can-always-eat here; Minecraft's golden apples,
     * chorus fruit, rotten flesh and the like also give effects or teleport when eaten.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = food("enchanted_golden_apple", 4, 9.6f, true);
    public static final Item CHORUS_FRUIT = food("chorus_fruit", 4, 2.4f, true);
    public static final Item ROTTEN_FLESH = food("rotten_flesh", 4, 0.8f, false);
    public static final Item SPIDER_EYE = food("spider_eye", 2, 3.2f, false);
    public static final Item POISONOUS_POTATO = food("poisonous_potato", 2, 1.2f, false);
    public static final Item PUFFERFISH = food("pufferfish", 1, 0.2f, false);
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", Item::new,
            new Item.Properties().stacksTo(1).food(new FoodProperties(6, 7.2f, true)));
    public static final Item CHICKEN = food("chicken", 2, 1.2f, false);

    // blocks
    public static final Item OBSIDIAN = block("obsidian", Blocks.OBSIDIAN);
    public static final Item CRYING_OBSIDIAN = block("crying_obsidian", Blocks.CRYING_OBSIDIAN);
    public static final Item ENDER_CHEST = block("ender_chest", Blocks.ENDER_CHEST);
    public static final Item COBWEB = block("cobweb", Blocks.COBWEB);
    public static final Item GLOWSTONE = block("glowstone", Blocks.GLOWSTONE);
    public static final Item RESPAWN_ANCHOR = block("respawn_anchor", Blocks.RESPAWN_ANCHOR);
    public static final Item POINTED_DRIPSTONE = block("pointed_dripstone", Blocks.POINTED_DRIPSTONE);
    public static final Item ANCIENT_DEBRIS = block("ancient_debris", Blocks.ANCIENT_DEBRIS);

    // seeds and crops (placed as their crop blocks)
    public static final Item WHEAT_SEEDS = block("wheat_seeds", Blocks.WHEAT);
    public static final Item BEETROOT_SEEDS = block("beetroot_seeds", Blocks.BEETROOTS);
    public static final Item MELON_SEEDS = block("melon_seeds", Blocks.MELON_STEM);
    public static final Item PUMPKIN_SEEDS = block("pumpkin_seeds", Blocks.PUMPKIN_STEM);
    public static final Item CARROT = register("carrot", p -> new BlockItem(Blocks.CARROTS, p),
            new Item.Properties().food(new FoodProperties(3, 3.6f, false)));
    public static final Item POTATO = register("potato", p -> new BlockItem(Blocks.POTATOES, p),
            new Item.Properties().food(new FoodProperties(1, 0.6f, false)));
    public static final Item SWEET_BERRIES = register("sweet_berries", p -> new BlockItem(Blocks.SWEET_BERRY_BUSH, p),
            new Item.Properties().food(new FoodProperties(2, 0.4f, false)));

    private Items() {}

    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        T item = factory.apply(properties);
        item.name = name;
        return item;
    }

    private static Item item(String name, int maxStackSize) {
        return register(name, Item::new, new Item.Properties().stacksTo(maxStackSize));
    }

    private static Item tool(String name, int durability) {
        return register(name, Item::new, new Item.Properties().durability(durability));
    }

    /** Worn in {@code slot}, giving {@code defense} armour points there. */
    private static Item armor(String name, int durability, EquipmentSlot slot, int defense) {
        // Only armour points are added; Minecraft's diamond armour also gives armour toughness.
        return register(name, Item::new, new Item.Properties().durability(durability)
                .component(DataComponents.EQUIPPABLE, new Equippable(slot))
                .component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(
                        List.of(new ItemAttributeModifiers.Entry(Attributes.ARMOR, defense, slot)))));
    }

    /** Mines the pickaxe's blocks at {@code speed}. */
    private static Item pickaxe(String name, int durability, float speed) {
        return register(name, Item::new, new Item.Properties().durability(durability)
                .component(DataComponents.TOOL, new Tool(BlockTags.MINEABLE_WITH_PICKAXE, speed)));
    }

    private static Item food(String name, int nutrition, float saturation, boolean canAlwaysEat) {
        return register(name, Item::new, new Item.Properties().food(new FoodProperties(nutrition, saturation, canAlwaysEat)));
    }

    private static Item block(String name, Block block) {
        return register(name, p -> new BlockItem(block, p), new Item.Properties());
    }
}
