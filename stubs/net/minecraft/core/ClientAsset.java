// Stand-in for Minecraft's net.minecraft.core.ClientAsset: a client-side asset named by identifier (here skin textures).
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    /** A texture asset. */
    interface Texture extends ClientAsset {
        Identifier texturePath();
    }

    /** A texture loaded from the resource file at {@code texturePath}. */
    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {
    }
}
