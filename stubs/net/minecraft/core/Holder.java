// Stand-in for Minecraft's net.minecraft.core.Holder: a reference to a value, registered under a key or direct.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** Whether this holder is registered under {@code key} (never for a direct holder). */
    boolean is(ResourceKey<T> key);

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder without a key. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean is(ResourceKey<T> key) { return false; }
    }

    /** A holder registered under {@code key}. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public boolean is(ResourceKey<T> other) { return key.equals(other); }
    }
}
