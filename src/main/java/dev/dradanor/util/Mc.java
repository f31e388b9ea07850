package dev.dradanor.util;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Short ways to the client state that many modules read. */
public final class Mc {

    private Mc() {
    }

    /** The open screen, or null while playing. */
    public static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** Opens {@code screen}, or closes the open one when null. */
    public static void setScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    /** Whether the HUD is hidden (F1). */
    public static boolean hudHidden() {
        return Minecraft.getInstance().options.hideGui;
    }

    /** The target the world and the HUD are drawn into. */
    public static RenderTarget mainRenderTarget() {
        return Minecraft.getInstance().getMainRenderTarget();
    }
}
