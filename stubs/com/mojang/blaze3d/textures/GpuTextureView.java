// Stand-in for Blaze3D's com.mojang.blaze3d.textures.GpuTextureView: an identity for a texture on the (absent) GPU.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
    private final String label;

    public GpuTextureView(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "GpuTextureView[" + label + "]";
    }
}
