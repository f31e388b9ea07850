// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttributes: the colour attributes the mod tints (packed ARGB).
package net.minecraft.world.attribute;

/**
 * The stub keeps each attribute as a plain constant with a default and registers nothing, unlike
 * the game's registered attributes.
 */
public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Integer> SKY_COLOR = new EnvironmentAttribute<>("visual/sky_color", 0xFF78A7FF);
    public static final EnvironmentAttribute<Integer> FOG_COLOR = new EnvironmentAttribute<>("visual/fog_color", 0xFFC0D8FF);
    public static final EnvironmentAttribute<Integer> CLOUD_COLOR = new EnvironmentAttribute<>("visual/cloud_color", 0xCCFFFFFF);
    public static final EnvironmentAttribute<Integer> SUNRISE_SUNSET_COLOR = new EnvironmentAttribute<>("visual/sunrise_sunset_color", 0xFFFF9933);
    public static final EnvironmentAttribute<Integer> WATER_FOG_COLOR = new EnvironmentAttribute<>("visual/water_fog_color", 0xFF050533);
    public static final EnvironmentAttribute<Integer> SKY_LIGHT_COLOR = new EnvironmentAttribute<>("visual/sky_light_color", 0xFFFFFFFF);

    private EnvironmentAttributes() {}
}
