// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: per-item cooldowns (ender pearls...), counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        Integer end = endTicks.get(stack.getItem());
        return end != null && end > tickCount;
    }

    public void addCooldown(ItemStack stack, int ticks) {
        // Keyed by item here; Minecraft keys by cooldown group, which items may share.
        endTicks.put(stack.getItem(), tickCount + ticks);
    }

    /** Advances one tick; the owner's tick calls it. */
    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
