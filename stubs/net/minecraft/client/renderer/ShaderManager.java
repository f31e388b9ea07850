// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderManager: looks up post effects; the stand-in loads no shaders, so it finds none.
package net.minecraft.client.renderer;

import java.util.Set;
import net.minecraft.resources.Identifier;

public class ShaderManager {
    /** Null when the chain cannot be had, as for a chain that failed to load; here no chain can be. */
    public PostChain getPostChain(Identifier id, Set<Identifier> allowedTargets) {
        return null;
    }
}
