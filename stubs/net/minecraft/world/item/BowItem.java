// Stand-in for Minecraft's net.minecraft.world.item.BowItem: the bow, and how far a draw has charged it.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** Draw power from 0 to 1 after {@code ticks} of drawing; full after 20 ticks. */
    public static float getPowerForTime(int ticks) {
        // Power rises linearly here, so 10 ticks give 0.5; Minecraft uses (t*t + 2t) / 3 with t =
        // ticks / 20, capped at 1, so 10 ticks give about 0.42.
        return Math.clamp(ticks / 20f, 0f, 1f);
    }
}
