// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: a texture known to the texture manager.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class AbstractTexture implements AutoCloseable {
    private final GpuTextureView view = new GpuTextureView(getClass().getSimpleName());

    /** The view the texture is drawn through. */
    public GpuTextureView getTextureView() {
        return view;
    }

    /**
     * Frees nothing here; Minecraft's releases the GPU texture.
     */
    @Override
    public void close() {
    }
}
