// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerInput: the kinds of click on a menu slot.
package net.minecraft.world.inventory;

/**
 * Only four kinds here; the game also has clone, drag and double-click collect.
 */
public enum ContainerInput {
    /** Left (button 0) or right (button 1) click: pick up, put down, merge or swap with the carried stack. */
    PICKUP,
    /** Shift-click: move the stack to the other part of the menu. */
    QUICK_MOVE,
    /** Number key (button 0-8 = hotbar index) or F (button 40 = offhand): swap with that inventory stack. */
    SWAP,
    /** Drop key: throw one (button 0) or the whole stack (button 1). */
    THROW
}
