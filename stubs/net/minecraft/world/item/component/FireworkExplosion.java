// Stand-in for Minecraft's net.minecraft.world.item.component.FireworkExplosion: one burst of a firework (shape, colours, fade, trail, twinkle).
package net.minecraft.world.item.component;

import it.unimi.dsi.fastutil.ints.IntList;

public record FireworkExplosion(Shape shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {
    public enum Shape {
        /**
         * Only two shapes here; Minecraft also has small ball, star and creeper.
         */
        LARGE_BALL, BURST
    }
}
