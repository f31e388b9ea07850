// Stand-in for Minecraft's net.minecraft.client.input.KeyEvent: one key event (GLFW key code, scan code, modifier bits).
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) {

    public boolean hasShiftDown() {
        return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    public boolean hasAltDown() {
        return (modifiers & GLFW.GLFW_MOD_ALT) != 0;
    }

    /** Control, or Command on macOS, where shortcuts use it. */
    public boolean hasControlDownWithQuirk() {
        boolean mac = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
        return (modifiers & (mac ? GLFW.GLFW_MOD_SUPER : GLFW.GLFW_MOD_CONTROL)) != 0;
    }

    public boolean isEscape() {
        return key == GLFW.GLFW_KEY_ESCAPE;
    }
}
