// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderType: names how geometry is drawn (its vertex mode and texture).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * @param verticesPerPrimitive 4 for quads, 2 for lines
 * @param texture the bound texture, or null
 */
public record RenderType(String name, int verticesPerPrimitive, Identifier texture) {
    /** A render type drawing with the setup's pipeline and texture. */
    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup.pipeline().getVertexFormatMode().primitiveLength, setup.texture());
    }
}
