// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor: records the fills, texts, blits and items the HUD draws.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Positions are recorded on screen, that is after the pose: a fill at (0, 0, 10, 10) under a
 * translate of (5, 5) is recorded as (5, 5, 15, 15).
 */
public class GuiGraphicsExtractor {
    /** A filled rectangle between two corners. */
    public record Fill(float x1, float y1, float x2, float y2, int color) {
    }

    /** A text with the position of its top-left corner. */
    public record Text(String text, float x, float y, int color, boolean shadow) {
    }

    /** A texture drawn between two corners, tinted by {@code color}. */
    public record Blit(RenderPipeline pipeline, Identifier texture, float x1, float y1, float x2, float y2, int color) {
    }

    /** An item icon (or its count and durability bar when {@code decorations}) at its top-left corner. */
    public record Item(ItemStack stack, float x, float y, boolean decorations) {
    }

    /** A scissor rectangle, as given. */
    public record Scissor(int x1, int y1, int x2, int y2) {
    }

    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Scissor> scissors = new ArrayDeque<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private boolean blurred;

    /** A canvas the size of the scaled GUI. */
    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new Scissor(x1, y1, x2, y2));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** Blurs what was drawn so far (the world) under what is drawn after; only noted here. */
    public void blurBeforeThisStratum() {
        blurred = true;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = onScreen(x1, y1);
        Vector2f b = onScreen(x2, y2);
        // Recorded whatever scissor is open, since nothing is clipped here, while in the game an
        // enabled scissor clips the drawing.
        fills.add(new Fill(a.x, a.y, b.x, b.y, color));
    }

    /** Drawn with a shadow, as the game does by default. */
    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = onScreen(x, y);
        texts.add(new Text(text, at.x, at.y, color, shadow));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, 0xFFFFFFFF);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight, 0xFFFFFFFF);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        Vector2f a = onScreen(x, y);
        Vector2f b = onScreen(x + width, y + height);
        blits.add(new Blit(pipeline, texture, a.x, a.y, b.x, b.y, color));
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = onScreen(x, y);
        items.add(new Item(stack, at.x, at.y, false));
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        Vector2f at = onScreen(x, y);
        items.add(new Item(stack, at.x, at.y, true));
    }

    private Vector2f onScreen(float x, float y) {
        return pose.transformPosition(x, y, new Vector2f());
    }

    public List<Fill> fills() {
        return List.copyOf(fills);
    }

    public List<Text> texts() {
        return List.copyOf(texts);
    }

    /** Just the strings drawn, in order. */
    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }

    public List<Blit> blits() {
        return List.copyOf(blits);
    }

    /** Whether the world behind was blurred this frame. */
    public boolean blurred() {
        return blurred;
    }

    public List<Item> items() {
        return List.copyOf(items);
    }

    /** Scissors still enabled (a test can check every enable met its disable). */
    public int openScissors() {
        return scissors.size();
    }
}
