package dev.dradanor.util;

/** Animated colours for the HUD, all ARGB and fully opaque unless said otherwise. */
public final class ColorUtil {

    /** How far along the colour wheel each next index sits. */
    private static final float INDEX_STEP = 0.05F;

    private ColorUtil() {
    }

    /** A soft colour drifting through the hues; {@code speed} 1 goes round once every 10 seconds. */
    public static int pastel(int index, float speed) {
        return hsv(hue(index, speed), 0.38F, 1.0F);
    }

    /** A fully saturated hue cycling round the colour wheel at the same pace as {@link #pastel}. */
    public static int rainbow(int index, float speed) {
        return hsv(hue(index, speed), 0.75F, 1.0F);
    }

    /** {@code color} with its alpha replaced by {@code alpha} (0-255). */
    public static int withAlpha(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    /** Later indices trail behind, so a row of letters shows a running wave. */
    private static float hue(int index, float speed) {
        double seconds = System.nanoTime() / 1_000_000_000.0;
        double h = seconds * speed * 0.1 - index * INDEX_STEP;
        return (float) (h - Math.floor(h));
    }

    /** Opaque ARGB from hue, saturation and value, each 0..1. */
    static int hsv(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h;
        float f = h - sector;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - saturation * f);
        float t = value * (1.0F - saturation * (1.0F - f));
        float r, g, b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return 0xFF000000 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
    }
}
