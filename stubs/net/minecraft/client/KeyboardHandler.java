// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler: the clipboard, and key events handed to the bindings or the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.KeyEvent;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    /**
     * Kept in memory here, while the game reads and writes the system clipboard through GLFW.
     */
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }

    /**
     * A keyboard key changed (action: GLFW_PRESS, GLFW_RELEASE or GLFW_REPEAT). The window
     * notes the held key; an open screen gets the press, otherwise the bindings on the key do.
     */
    public void keyPress(long window, int action, KeyEvent event) {
        boolean down = action != GLFW.GLFW_RELEASE;
        minecraft.getWindow().setKeyDown(event.key(), down);
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(event.key());
        if (minecraft.screen != null) {
            if (action == GLFW.GLFW_PRESS) {
                minecraft.screen.keyPressed(event);
            } else if (action == GLFW.GLFW_RELEASE) {
                KeyMapping.set(key, false);
            }
            return;
        }
        KeyMapping.set(key, down);
        if (action == GLFW.GLFW_PRESS) {
            KeyMapping.click(key);
        }
    }
}
