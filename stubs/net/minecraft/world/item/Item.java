// Stand-in for Minecraft's net.minecraft.world.item.Item: one kind of item, with the default components its stacks start with.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;

public class Item {
    private final Map<DataComponentType<?>, Object> components;
    /** Registry name, set by {@link Items}. */
    String name = "unnamed";

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** The components a new stack of this item starts with. */
    Map<DataComponentType<?>, Object> defaultComponents() { return components; }

    @Override
    public String toString() { return "minecraft:" + name; }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties() {
            // Only the stack-size default is seeded here; Minecraft's properties also start with
            // the common components, such as empty enchantments, empty lore and common rarity.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        /** Makes the item damageable: stacks of one, {@code maxDamage} uses. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_STACK_SIZE, 1);
            component(DataComponents.MAX_DAMAGE, maxDamage);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }
    }
}
