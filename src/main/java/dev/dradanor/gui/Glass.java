/*
 * Draws rounded glass panels, solid rounded rectangles and ellipses in device pixels: GUI
 * coordinates are multiplied by UiScale.density() and then drawn under a pose scaled by its
 * inverse. Each public method builds a Key from the pixel size, radius, colours and theme
 * strengths. blit looks that Key up in a shared access-ordered cache. On a miss, create has paint
 * rasterise the shape into a NativeImage, registers it as a dynamic texture and evicts the least
 * recently used textures once the count or pixel limit is passed. Solid rectangles with small
 * radii skip the cache and are filled row by row by pixels.
 */
package dev.dradanor.gui;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Shared rounded "liquid glass" surfaces.
 *
 * Panels, ellipses and larger rounded shapes are baked once into a cached
 * texture with an antialiased mask, so every later call costs a single blit.
 * Solid rectangles with small radii are filled directly instead.
 *
 * Lighting depends only on the vertical position, so it is a gradient rather
 * than a bitmap of finely detailed effects.
 */
public final class Glass {
    /** Liquid sheen: how bright the rim and the top edge sheen get at full strength. */
    private static final int SHEEN_TOP = 64;
    /**
     * Sheen alpha, out of 255, at the bottom row; surface blends from SHEEN_TOP down to this with
     * a squared fade.
     */
    private static final int SHEEN_BOTTOM = 8;
    /**
     * Rim alpha at the top, middle and bottom; rimColor interpolates linearly between them over
     * each half of the height, then scales by the rim strength.
     */
    private static final int RIM_TOP = 200;
    private static final int RIM_MIDDLE = 34;
    private static final int RIM_BOTTOM = 112;

    /** Peak opacity of the drop shadow. */
    private static final float SHADOW_ALPHA = 0.28F;

    /** Solid shapes with radii up to this are filled directly instead of using a texture. */
    private static final int DIRECT_RADIUS = 8;
    /**
     * Eviction runs once there are more than 200 cached textures or their total area passes
     * 24,000,000 pixels, whichever comes first.
     */
    private static final int MAX_TEXTURES = 200;
    private static final long MAX_PIXELS = 24_000_000L;

    /**
     * Holds every input that changes the baked pixels, so a different theme colour or strength
     * gets its own texture. Sizes, radius and rim are in device pixels, and the theme strengths
     * are rounded percentages so that keys compare exactly.
     */
    private record Key(int width, int height, int radius, int rim, int tint, int highlight, int rimStrength, int sheenStrength, int shadow, int shadowOffset, Kind kind) {}
    private enum Kind { GLASS, SOLID, ELLIPSE }
    /**
     * margin is the border added on every side to hold the shadow; pixels is the full texture
     * area, counted against MAX_PIXELS.
     */
    private record Cached(Identifier id, int margin, long pixels) {}
    /**
     * Access order is on, so get moves a hit to the end and iteration starts at the least recently
     * used entry.
     */
    private static final Map<Key, Cached> CACHE = new LinkedHashMap<>(64, 0.75F, true);
    /**
     * Sum of the pixels of all cached entries; create adds on insert and subtracts on each
     * eviction.
     */
    private static long cachedPixels;
    /**
     * Only ever incremented, so each texture gets a distinct identifier path.
     */
    private static int nextId;

    private Glass() {
    }

    /**
     * Liquid-glass panel. {@code radius} and the coordinates are in GUI units
     * and scale with the UI density automatically.
     */
    public static void draw(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int radius, int tint, boolean shadow) {
        int density = UiScale.density();
        int width = x2 - x1;
        int height = y2 - y1;
        // Zero or negative extents, such as x2 <= x1, draw nothing.
        if (width * density <= 0 || height * density <= 0) {
            return;
        }
        // Radius is capped at half the shorter side. For example, a 10x4 box at density 2 is 20x8
        // pixels, so the radius is at most 4.
        int r = Math.min(radius * density, Math.min(width * density, height * density) / 2);
        // Rim width is Math.round(density / 2) with a minimum of 1: 1 pixel at densities 1 and 2,
        // 2 pixels at densities 3 and 4.
        int rim = Math.max(1, Math.round(density * 0.5F));

        boolean withShadow = shadow && Theme.shadow();
        // With a shadow, the blur width is twice the density (at least 2 pixels) and the downward
        // offset is one density; without one, both are 0 and no margin is added.
        Key key = new Key(width * density, height * density, r, rim, tint, Theme.highlight(),
                Math.round(Theme.rim() * 100.0F), Math.round(Theme.sheen() * 100.0F),
                withShadow ? Math.max(2, density * 2) : 0,
                withShadow ? density : 0, Kind.GLASS);
        blit(context, key, x1 * density, y1 * density, density);
    }

    /** Uniform-colour rounded rectangle. */
    public static void rounded(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int radius, int color) {
        int density = UiScale.density();
        int width = x2 - x1;
        int height = y2 - y1;
        if (width * density <= 0 || height * density <= 0) {
            return;
        }
        int r = Math.min(radius * density, Math.min(width * density, height * density) / 2);
        // Compared in device pixels, so the cutoff covers a smaller GUI radius at higher
        // densities.
        if (r <= DIRECT_RADIUS) {
            // Small corners are filled row by row; this avoids allocating a
            // texture for them.
            context.pose().pushMatrix();
            context.pose().scale(1.0F / density, 1.0F / density);
            pixels(context, x1 * density, y1 * density, x2 * density, y2 * density, r, color);
            context.pose().popMatrix();
            return;
        }
        // SOLID keys zero the rim, highlight, strengths and shadow, so equal sizes and colours
        // share one texture whatever the theme.
        blit(context, new Key(width * density, height * density, r, 0, color, 0, 0, 0, 0, 0, Kind.SOLID), x1 * density, y1 * density, density);
    }

    /** Filled antialiased ellipse. */
    public static void ellipse(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color) {
        int density = UiScale.density();
        int width = (x2 - x1) * density;
        int height = (y2 - y1) * density;
        if (width <= 0 || height <= 0) {
            return;
        }
        // Radius stays 0 because paint's ellipse branch ignores it and uses the half extents.
        blit(context, new Key(width, height, 0, 0, color, 0, 0, 0, 0, 0, Kind.ELLIPSE), x1 * density, y1 * density, density);
    }

    /**
     * left and top are already in device pixels; the pose scale of 1/density maps them back to GUI
     * space.
     */
    private static void blit(GuiGraphicsExtractor context, Key key, int left, int top, int density) {
        Cached cached = CACHE.get(key);
        if (cached == null) {
            cached = create(key);
        }
        int margin = cached.margin;
        int textureWidth = key.width + margin * 2;
        int textureHeight = key.height + margin * 2;
        context.pose().pushMatrix();
        context.pose().scale(1.0F / density, 1.0F / density);
        // UV origin 0,0 with region, drawn size and texture size all equal, so the whole texture
        // is drawn once at 1:1, shifted up and left by the margin so the body lands at left, top.
        context.blit(RenderPipelines.GUI_TEXTURED, cached.id,
                left - margin, top - margin, 0.0F, 0.0F,
                textureWidth, textureHeight, textureWidth, textureHeight,
                textureWidth, textureHeight);
        context.pose().popMatrix();
    }

    private static Cached create(Key key) {
        // For example, density 2 with a shadow gives blur 4 and offset 2, so margin 6, and a
        // 100x40 shape becomes a 112x52 texture.
        int margin = key.shadow + key.shadowOffset;
        int textureWidth = key.width + margin * 2;
        int textureHeight = key.height + margin * 2;
        NativeImage image = new NativeImage(textureWidth, textureHeight, true);
        paint(image, key, margin);
        Identifier id = Identifier.fromNamespaceAndPath("dradanor", "glass/" + nextId++);
        DynamicTexture texture = new DynamicTexture(() -> "dradanor glass", image);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        // Sends the painted pixels to the GPU; the texture manager owns the texture from here
        // until it is released.
        texture.upload();
        Cached cached = new Cached(id, margin, (long) textureWidth * textureHeight);
        CACHE.put(key, cached);
        cachedPixels += cached.pixels;
        // The new entry was put last, so walking from the oldest reaches it only after every other
        // entry is gone. Breaking there keeps the texture just made even when it alone exceeds
        // MAX_PIXELS.
        Iterator<Map.Entry<Key, Cached>> oldest = CACHE.entrySet().iterator();
        while ((CACHE.size() > MAX_TEXTURES || cachedPixels > MAX_PIXELS) && oldest.hasNext()) {
            Cached old = oldest.next().getValue();
            if (old == cached) {
                break;
            }
            oldest.remove();
            cachedPixels -= old.pixels;
            // Frees the GPU texture of the evicted entry so the pixel count and video memory stay
            // in step.
            Minecraft.getInstance().getTextureManager().release(old.id);
        }
        return cached;
    }

    /**
     * Shading depends only on the row, so body and rim colours are computed once per shape row;
     * each pixel then only composes coverage.
     */
    private static void paint(NativeImage image, Key key, int margin) {
        int width = image.getWidth();
        int height = image.getHeight();
        float halfWidth = key.width / 2.0F;
        float halfHeight = key.height / 2.0F;
        int[] body = new int[key.height];
        int[] rim = new int[key.height];
        for (int row = 0; row < key.height; row++) {
            // Row centre as a fraction of the height: near 0 at the top, near 1 at the bottom.
            float t = (row + 0.5F) / key.height;
            body[row] = key.kind == Kind.GLASS
                    ? surface(key.tint, t, key.highlight, key.sheenStrength / 100.0F)
                    : key.tint;
            rim[row] = key.kind == Kind.GLASS
                    ? rimColor(t, key.highlight, key.rimStrength / 100.0F)
                    : 0;
        }

        for (int y = 0; y < height; y++) {
            // Pixel centre in shape coordinates, with the margin removed; margin pixels fall
            // outside the 0..height range.
            float sy = y - margin + 0.5F;
            // Margin rows reuse the nearest edge row's colours.
            int row = Mth.clamp((int) sy, 0, key.height - 1);
            for (int x = 0; x < width; x++) {
                float sx = x - margin + 0.5F;
                int color = 0;
                if (key.kind == Kind.ELLIPSE) {
                    float dx = (sx - halfWidth) / halfWidth;
                    float dy = (sy - halfHeight) / halfHeight;
                    // The normalised distance is 1 on the ellipse edge. Divided by its gradient it
                    // gives the distance to the edge in pixels, for the same one-pixel antialias
                    // band as the rounded shapes; the centre, where the gradient is 0, is inside.
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    float gradient = (float) Math.sqrt(dx * dx / (halfWidth * halfWidth) + dy * dy / (halfHeight * halfHeight));
                    float d = gradient > 0.0F ? (distance - 1.0F) * distance / gradient : -1.0F;
                    image.setPixel(x, y, scaleAlpha(key.tint, Mth.clamp(0.5F - d, 0.0F, 1.0F)));
                    continue;
                }
                if (key.shadow > 0) {
                    // Distance to the same shape moved down by shadowOffset. Alpha falls linearly
                    // from 1 inside to 0 at shadow pixels outside, then is squared, giving black
                    // at most 0.28 * 255 = 71 alpha.
                    float d = roundedDistance(sx - halfWidth, sy - key.shadowOffset - halfHeight, halfWidth, halfHeight, key.radius);
                    float alpha = 1.0F - Mth.clamp(d / key.shadow, 0.0F, 1.0F);
                    color = (int) (SHADOW_ALPHA * alpha * alpha * 255.0F) << 24;
                }
                float d = roundedDistance(sx - halfWidth, sy - halfHeight, halfWidth, halfHeight, key.radius);
                // Gives a one-pixel antialias band: d = -0.5 is fully covered, d = 0 on the edge
                // gives 0.5, and d = 0.5 gives nothing.
                float coverage = Mth.clamp(0.5F - d, 0.0F, 1.0F);
                if (coverage > 0.0F) {
                    // The body is composited over the shadow value, which is 0 when there is no
                    // shadow.
                    color = over(scaleAlpha(body[row], coverage), color);
                    if (key.rim > 0) {
                        // Rim coverage runs from the edge inward about rim pixels. With rim 1: d =
                        // -0.5 gives 1, d = -1 gives 0.5, and d = -1.5 gives 0. It is multiplied
                        // by the outer coverage so the rim keeps the edge antialiasing.
                        float rimCoverage = coverage * Mth.clamp(d + key.rim + 0.5F, 0.0F, 1.0F);
                        if (rimCoverage > 0.0F) {
                            color = over(scaleAlpha(rim[row], rimCoverage), color);
                        }
                    }
                }
                image.setPixel(x, y, color);
            }
        }
    }

    /**
     * Signed distance from a point to a rounded rectangle centred at the origin: negative inside,
     * 0 on the edge, positive outside. Example: half extents 50x20, radius 5, point (50,0) gives
     * qx = 5, qy = -15, outside = 5, so 5 + 0 - 5 = 0, on the edge.
     */
    private static float roundedDistance(float x, float y, float halfWidth, float halfHeight, float radius) {
        float qx = Math.abs(x) - (halfWidth - radius);
        float qy = Math.abs(y) - (halfHeight - radius);
        float outside = (float) Math.sqrt(Math.max(qx, 0.0F) * Math.max(qx, 0.0F) + Math.max(qy, 0.0F) * Math.max(qy, 0.0F));
        return outside + Math.min(Math.max(qx, qy), 0.0F) - radius;
    }

    /**
     * Source-over compositing of unpremultiplied ARGB: alpha is a_top + a_bottom(1 - a_top), and
     * each channel is weighted by its layer's share and divided by that alpha. A fully transparent
     * result returns 0.
     */
    private static int over(int top, int bottom) {
        float topAlpha = (top >>> 24) / 255.0F;
        float bottomAlpha = (bottom >>> 24) / 255.0F;
        float alpha = topAlpha + bottomAlpha * (1.0F - topAlpha);
        if (alpha <= 0.0F) {
            return 0;
        }
        int r = mixChannel((top >> 16) & 255, topAlpha, (bottom >> 16) & 255, bottomAlpha, alpha);
        int g = mixChannel((top >> 8) & 255, topAlpha, (bottom >> 8) & 255, bottomAlpha, alpha);
        int b = mixChannel(top & 255, topAlpha, bottom & 255, bottomAlpha, alpha);
        return Math.round(alpha * 255.0F) << 24 | r << 16 | g << 8 | b;
    }

    private static int mixChannel(int top, float topAlpha, int bottom, float bottomAlpha, float alpha) {
        // Capped at 255 because float rounding can push the unpremultiplied value just past it.
        return Math.min(255, Math.round((top * topAlpha + bottom * bottomAlpha * (1.0F - topAlpha)) / alpha));
    }

    /**
     * Scales only the alpha byte and truncates, leaving RGB unchanged. For example, alpha 200 with
     * factor 0.5 gives 100.
     */
    private static int scaleAlpha(int color, float factor) {
        return (int) ((color >>> 24) * factor) << 24 | (color & 0x00FFFFFF);
    }

    /** Cheap distance-independent shading: bright at the top, calm below. */
    private static int surface(int tint, float t, int highlight, float sheenStrength) {
        // fade drops quadratically from 1 at the top to 0 at the bottom. For example, at t = 0.5
        // the sheen alpha is 8 + 56 * 0.25 = 22 before strength scaling; it is then laid over the
        // tint in the highlight colour.
        float fade = (1.0F - t) * (1.0F - t);
        float sheen = Math.min(1.0F, (SHEEN_BOTTOM + (SHEEN_TOP - SHEEN_BOTTOM) * fade) / 255.0F * sheenStrength);
        return over(((int) (sheen * 255.0F)) << 24 | highlight, tint);
    }

    private static int rimColor(float t, int highlight, float rimStrength) {
        // For example, t = 0 gives 200, t = 0.5 gives 34, t = 0.75 gives 73 and t = 1 gives 112,
        // before multiplying by the rim strength.
        float alpha = t < 0.5F
                ? RIM_TOP + (RIM_MIDDLE - RIM_TOP) * (t / 0.5F)
                : RIM_MIDDLE + (RIM_BOTTOM - RIM_MIDDLE) * ((t - 0.5F) / 0.5F);
        return (int) Math.min(255.0F, alpha * rimStrength) << 24 | highlight;
    }

    /** Rounded fill drawn row by row, used for small radii. */
    private static void pixels(GuiGraphicsExtractor context, int left, int top, int right, int bottom, int r, int color) {
        // The middle band covers the full width; each corner row is then inset by the circle's
        // horizontal gap at that row's centre. For r = 4, row 0 has dy = 3.5 and inset round(4 -
        // 1.94) = 2, while row 3 has inset 0.
        context.fill(left, top + r, right, bottom - r, color);
        for (int row = 0; row < r; row++) {
            double dy = r - row - 0.5;
            int inset = (int) Math.round(r - Math.sqrt(r * r - dy * dy));
            context.fill(left + inset, top + row, right - inset, top + row + 1, color);
            context.fill(left + inset, bottom - row - 1, right - inset, bottom - row, color);
        }
    }
}
