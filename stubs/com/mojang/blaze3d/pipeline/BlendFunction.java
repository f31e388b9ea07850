// Stand-in for Blaze3D's com.mojang.blaze3d.pipeline.BlendFunction: how a pipeline blends onto what is drawn, by name.
package com.mojang.blaze3d.pipeline;

public record BlendFunction(String name) {
    /** Alpha blending. */
    public static final BlendFunction TRANSLUCENT = new BlendFunction("translucent");
    /** Adds the colour, scaled by its alpha, onto what is behind. */
    public static final BlendFunction LIGHTNING = new BlendFunction("lightning");
}
