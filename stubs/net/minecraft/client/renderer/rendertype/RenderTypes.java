// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderTypes: the render types the mod draws with.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", 4, null);

    private RenderTypes() {
    }

    /** Untextured position + colour quads. */
    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
