// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttribute: a named value of the surroundings (sky, fog, ...) of type T.
package net.minecraft.world.attribute;

public class EnvironmentAttribute<T> {
    private final String name;

    /**
     * The default value is dropped here; the game's attribute keeps it and returns it.
     */
    public EnvironmentAttribute(String name, T defaultValue) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
