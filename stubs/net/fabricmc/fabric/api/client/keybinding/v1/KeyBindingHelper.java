// Stand-in for Fabric's net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper: tells which key a binding is set to.
package net.fabricmc.fabric.api.client.keybinding.v1;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** The key the binding is bound to now, after any rebinding. */
    public static InputConstants.Key getBoundKeyOf(KeyMapping keyMapping) {
        return keyMapping.getBoundKey();
    }
}
