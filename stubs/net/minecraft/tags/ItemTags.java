// Stand-in for Minecraft's net.minecraft.tags.ItemTags: the item tags the mod tests, each holding its items.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    public static final TagKey<Item> SWORDS = create("swords",
            Items.WOODEN_SWORD, Items.STONE_SWORD, Items.COPPER_SWORD, Items.IRON_SWORD,
            Items.GOLDEN_SWORD, Items.DIAMOND_SWORD, Items.NETHERITE_SWORD);
    public static final TagKey<Item> AXES = create("axes",
            Items.WOODEN_AXE, Items.STONE_AXE, Items.COPPER_AXE, Items.IRON_AXE,
            Items.GOLDEN_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE);
    /**
     * Only the diamond hoe is in this tag here; the game's hoes tag holds every hoe.
     */
    public static final TagKey<Item> HOES = create("hoes", Items.DIAMOND_HOE);

    private ItemTags() {}

    private static TagKey<Item> create(String name, Item... items) {
        return TagKey.create(Identifier.withDefaultNamespace(name), items);
    }
}
