/*
 * Draws an animated backdrop in two layers on every call: a large swirl texture rotated about a
 * slowly drifting centre, then five tinted blob textures moving along sine and cosine paths. All
 * motion is derived from the time elapsed since class load, multiplied by the MainMenuModule swirl
 * speed (1 before modules exist) and BASE_SPEED, so no per-frame state is kept.
 */
package dev.dradanor.gui;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.MainMenuModule;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The client's own animated backdrop: a slowly rotating swirl texture with
 * drifting colour blobs on top. The animation speed comes from the Main Menu
 * module.
 */
public final class SwirlBackground {
    private static final Identifier SWIRL =
            Identifier.fromNamespaceAndPath("dradanor", "textures/gui/swirl.png");
    private static final int SWIRL_SIZE = 1024;

    private static final Identifier BLOB =
            Identifier.fromNamespaceAndPath("dradanor", "textures/gui/blob.png");
    private static final int BLOB_SIZE = 256;

    private static final double BASE_SPEED = 2.0;
    /**
     * Captured at class initialisation; the animation clock counts from here.
     */
    private static final long START = System.currentTimeMillis();

    private SwirlBackground() {
    }

    /**
     * size is a fraction of the larger screen side, ranges are fractions of the width and height
     * either side of the centre, speeds are cycles per time unit, and phase offsets the curves.
     */
    private record Blob(int color, float size, float rangeX, float rangeY, float speedX, float speedY, float phase) {
    }

    private static final Blob[] BLOBS = {
            new Blob(0x99FF5FB4, 0.95F, 0.32F, 0.26F, 0.025F, 0.018F, 0.0F),
            new Blob(0x80C23BE0, 0.85F, 0.36F, 0.30F, 0.015F, 0.023F, 2.1F),
            new Blob(0x70FF9AC8, 0.70F, 0.30F, 0.34F, 0.021F, 0.014F, 4.0F),
            new Blob(0x55FFB38A, 0.60F, 0.38F, 0.24F, 0.013F, 0.020F, 5.3F),
            new Blob(0x669070FF, 0.75F, 0.28F, 0.32F, 0.018F, 0.011F, 1.2F)
    };

    public static void draw(GuiGraphicsExtractor context, int width, int height) {
        float speed = DradaNor.getModules() == null
                ? 1.0F : DradaNor.getModules().get(MainMenuModule.class).swirlSpeed();
        // Animation time in seconds, times the module speed, times BASE_SPEED.
        double time = (System.currentTimeMillis() - START) / 1000.0 * speed * BASE_SPEED;

        float extent = Math.max(width, height);
        // The centre drifts up to 6% of each dimension, with slightly different frequencies on x
        // and y.
        float driftX = width * 0.06F * (float) Math.sin(time * 0.065);
        float driftY = height * 0.06F * (float) Math.cos(time * 0.055);

        // The square must cover the screen diagonal at any angle plus twice the drift, plus 4
        // pixels. For a 1920x1080 screen with no drift, that is 2203 + 4 = 2207.
        int size = (int) Math.ceil(Math.hypot(width, height) + 2.0 * Math.hypot(driftX, driftY)) + 4;
        context.pose().pushMatrix();
        context.pose().translate(width / 2.0F + driftX, height / 2.0F + driftY);
        // Turns 0.025 radians per time unit, wrapped at one full turn.
        context.pose().rotate((float) (time * 0.025 % (Math.PI * 2)));
        // The whole 1024-pixel texture is stretched over the size-by-size square centred on the
        // translated origin.
        context.blit(RenderPipelines.GUI_TEXTURED, SWIRL, -size / 2, -size / 2, 0.0F, 0.0F, size, size, SWIRL_SIZE, SWIRL_SIZE, SWIRL_SIZE, SWIRL_SIZE);
        context.pose().popMatrix();

        for (Blob blob : BLOBS) {
            float x = width * (0.5F + blob.rangeX * (float) Math.sin(time * blob.speedX * Math.PI * 2 + blob.phase));
            // Scaling the phase by 1.3 keeps a blob's y cycle out of step with its x cycle.
            float y = height * (0.5F + blob.rangeY * (float) Math.cos(time * blob.speedY * Math.PI * 2 + blob.phase * 1.3F));
            // Each blob pulses by up to 10% of its size.
            float swell = 1.0F + 0.10F * (float) Math.sin(time * 0.18 + blob.phase);
            int blobSize = Math.round(extent * blob.size * swell);
            context.pose().pushMatrix();
            context.pose().translate(x, y);
            // The blob texture is tinted by the blob's ARGB colour.
            context.blit(RenderPipelines.GUI_TEXTURED, BLOB, -blobSize / 2, -blobSize / 2, 0.0F, 0.0F, blobSize, blobSize, BLOB_SIZE, BLOB_SIZE, BLOB_SIZE, BLOB_SIZE, blob.color);
            context.pose().popMatrix();
        }
    }
}
