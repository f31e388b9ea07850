// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.IntegerProperty: an int property in [min, max].
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;
    private final int max;

    /**
     * Unlike Minecraft, no range check: it throws when min is below 0 or max is not above min.
     */
    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.max = max;
        this.values = IntStream.rangeClosed(min, max).boxed().toList();
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    public int max() { return max; }

    @Override
    public List<Integer> getPossibleValues() { return values; }
}
