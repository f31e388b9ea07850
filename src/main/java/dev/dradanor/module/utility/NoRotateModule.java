package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

/**
 * Keeps your view when the server turns you (a teleport or position correction): the packet
 * handler's mixin takes the yaw and pitch it sets from here, and you keep your own.
 */
public class NoRotateModule extends Module {

    public NoRotateModule() {
        super("No Rotate", "Keeps your view when the server turns you", Category.PLAYER);
    }

    /** The yaw to set on you when the server sends {@code yaw}. */
    public float yaw(float yaw) {
        return isEnabled() && mc.player != null ? mc.player.getYRot() : yaw;
    }

    /** The pitch to set on you when the server sends {@code pitch}. */
    public float pitch(float pitch) {
        return isEnabled() && mc.player != null ? mc.player.getXRot() : pitch;
    }
}
