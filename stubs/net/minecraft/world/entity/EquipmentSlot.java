// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot: the hand and armour slots of an entity.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(false, 0),
    OFFHAND(false, 1),
    FEET(true, 0),
    LEGS(true, 1),
    CHEST(true, 2),
    /**
     * Lacks the game's BODY slot.
     */
    HEAD(true, 3);

    private final boolean armor;
    private final int index;

    EquipmentSlot(boolean armor, int index) {
        this.armor = armor;
        this.index = index;
    }

    public boolean isArmor() { return armor; }
}
