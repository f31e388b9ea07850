// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Equality here is by identity; Minecraft's Property is equal when value class and name match.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public Class<T> getValueClass() { return valueClass; }

    public abstract List<T> getPossibleValues();

    @Override
    public String toString() { return name; }
}
