// Stand-in for Blaze3D's com.mojang.blaze3d.pipeline.RenderTarget: a frame buffer's size (no pixels).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    /** The size of the stand-in window. */
    public RenderTarget() {
        this(1920, 1080);
    }

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
