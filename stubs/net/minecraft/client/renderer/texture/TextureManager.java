// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: the registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    /** Registers the texture, closing any it replaces. */
    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /** Drops and closes the texture. */
    public void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) {
            old.close();
        }
    }

    /** The registered texture, or null. */
    public AbstractTexture getTexture(Identifier id) {
        // Unknown ids give null here; Minecraft's loads and registers a texture from that
        // resource.
        return textures.get(id);
    }
}
