// Stand-in for Minecraft's net.minecraft.world.item.equipment.Equippable: the item component saying which slot an item is worn in.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {
}
