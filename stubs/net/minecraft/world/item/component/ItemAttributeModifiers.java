// Stand-in for Minecraft's net.minecraft.world.item.component.ItemAttributeModifiers: the attribute bonuses an item gives while worn or held in a slot.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /** {@code base} plus every amount this item adds to {@code attribute} in {@code slot}. */
    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        // Every amount is simply added; Minecraft's modifiers also have multiplying operations.
        double value = base;
        for (Entry entry : modifiers) {
            if (entry.attribute() == attribute && entry.slot() == slot) value += entry.amount();
        }
        return value;
    }

    /** One bonus: {@code amount} added to {@code attribute} while the item is in {@code slot}. */
    public record Entry(Holder<Attribute> attribute, double amount, EquipmentSlot slot) {
    }
}
