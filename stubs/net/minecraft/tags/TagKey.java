// Stand-in for Minecraft's net.minecraft.tags.TagKey: a named tag that here also holds its members.
package net.minecraft.tags;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class TagKey<T> {
    private final Identifier location;
    /**
     * The game's TagKey holds only a registry and an id, and its members come from loaded tag
     * data.
     */
    private final Set<T> members = new LinkedHashSet<>();

    private TagKey(Identifier location) {
        this.location = location;
    }

    @SafeVarargs
    public static <T> TagKey<T> create(Identifier location, T... members) {
        TagKey<T> tag = new TagKey<>(location);
        Collections.addAll(tag.members, members);
        return tag;
    }

    /** Whether {@code value} belongs to this tag (what {@code ItemStack.is(tag)} and {@code FluidState.is(tag)} ask). */
    public boolean contains(T value) { return members.contains(value); }

    @Override
    public String toString() { return "TagKey[" + location + "]"; }
}
