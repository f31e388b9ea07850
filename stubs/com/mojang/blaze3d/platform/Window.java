// Stand-in for Blaze3D's com.mojang.blaze3d.platform.Window: the window's size, GUI scale and held keys (no real window).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private int width;
    private int height;
    private double guiScale;
    private final Set<Integer> heldKeys = new HashSet<>();

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** The GLFW window pointer; 0 (NULL) here, as there is no real window. */
    public long handle() {
        return 0L;
    }

    public double getGuiScale() {
        return guiScale;
    }

    /** Width in GUI units: the pixel width divided by the GUI scale, rounded up. */
    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
    }

    /** Host side: a keyboard key (GLFW code) goes down or up. */
    public void setKeyDown(int key, boolean down) {
        if (down) {
            heldKeys.add(key);
        } else {
            heldKeys.remove(key);
        }
    }

    public boolean isKeyDown(int key) {
        return heldKeys.contains(key);
    }

    /** Host side: every key let go, as at a fresh start. */
    public void releaseKeys() {
        heldKeys.clear();
    }
}
