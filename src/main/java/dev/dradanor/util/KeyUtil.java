package dev.dradanor.util;

import com.mojang.blaze3d.platform.InputConstants;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import org.lwjgl.glfw.GLFW;

/** Key bindings against the real keyboard and mouse, whatever a module set them to. */
public final class KeyUtil {

    private KeyUtil() {
    }

    /** Whether the key or mouse button {@code mapping} is bound to is held down right now. */
    public static boolean isPhysicallyPressed(KeyMapping mapping) {
        Minecraft mc = Minecraft.getInstance();
        InputConstants.Key key = KeyBindingHelper.getBoundKeyOf(mapping);
        int code = key.getValue();
        if (code < 0) return false;
        return switch (key.getType()) {
            case KEYSYM -> InputConstants.isKeyDown(mc.getWindow(), code);
            case MOUSE -> switch (code) {
                case GLFW.GLFW_MOUSE_BUTTON_LEFT -> mc.mouseHandler.isLeftPressed();
                case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> mc.mouseHandler.isRightPressed();
                case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> mc.mouseHandler.isMiddlePressed();
                default -> false;
            };
            // Scan codes are not tied to a key code this can ask about.
            default -> false;
        };
    }

    /** Sets {@code mapping} held or released to match the physical key, undoing a module's press. */
    public static void sync(KeyMapping mapping) {
        mapping.setDown(isPhysicallyPressed(mapping));
    }
}
