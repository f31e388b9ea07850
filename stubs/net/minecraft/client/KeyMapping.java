// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key binding with its key, held state and pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    /** A binding on a keyboard key (GLFW key code). */
    public KeyMapping(String name, int keyCode) {
        this(name, InputConstants.Type.KEYSYM, keyCode);
    }

    public KeyMapping(String name, InputConstants.Type type, int code) {
        this.defaultKey = type.getOrCreate(code);
        this.key = defaultKey;
        ALL.add(this);
        // BY_KEY is filled only here, and nothing rebinds a key, so each binding stays on its
        // default key; the game's bindings can be rebound.
        BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** The key it is bound to now (read by Fabric's KeyBindingHelper stand-in). */
    public InputConstants.Key getBoundKey() {
        return key;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** Takes one pending click; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A press of this key: one more click for every binding on it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) {
            mapping.clickCount++;
        }
    }

    /** The key went down or up: every binding on it follows. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) {
            mapping.setDown(down);
        }
    }

    /** Lets go of every binding and drops pending clicks, as when a screen opens. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.down = false;
            mapping.clickCount = 0;
        }
    }
}
