// Stand-in for Blaze3D's com.mojang.blaze3d.platform.InputConstants: keys and whether one is held on the window.
package com.mojang.blaze3d.platform;

import java.util.Objects;

public final class InputConstants {
    private InputConstants() {
    }

    /** Whether the key with this GLFW code is physically held on the window. */
    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }

    /** Where a key's code comes from: a keyboard key, a scan code, or a mouse button. */
    public enum Type {
        KEYSYM,
        MOUSE;

        /**
         * Makes a new Key on every call, unlike Minecraft, which caches one Key per type and
         * value; equals below compares fields, so two Keys with the same type and value still
         * match.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    /** One key or mouse button. */
    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
