// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: a typed name (registry + identifier), compared by identity of its parts.
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    /** A key named {@code identifier} in the registry named {@code registry}. */
    public static <T> ResourceKey<T> create(Identifier registry, Identifier identifier) {
        // Takes the registry's id directly, whereas the game's create takes the registry's
        // ResourceKey and returns interned keys compared by identity.
        return new ResourceKey<>(registry, identifier);
    }

    public Identifier identifier() { return identifier; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> other && registry.equals(other.registry) && identifier.equals(other.identifier);
    }

    @Override
    public int hashCode() { return Objects.hash(registry, identifier); }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
