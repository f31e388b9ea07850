// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a menu over the game, with its size and input callbacks.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** The input callbacks return whether the screen used the event. */
public abstract class Screen {
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    /**
     * The title is not kept here, while the game's screen stores it.
     */
    protected Screen(Component title) {
    }

    /** Called when the screen is shown or the window resized: takes the GUI size, then lays out. */
    public void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    /** Lays the screen out for the current width and height. */
    protected void init() {
    }

    /** Draws the screen for one frame; mouse position in GUI units. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Escape closes the screen when {@link #shouldCloseOnEsc()} allows. */
    public boolean keyPressed(KeyEvent event) {
        // Only Escape is handled here, while the game's screen also moves focus with Tab and the
        // arrow keys.
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    /** A drag with a button held; dragX/dragY are the movement since the last call. */
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** Whether a single-player game pauses while this screen is open. */
    public boolean isPauseScreen() {
        return true;
    }

    /** Closes the screen (Escape or a close button). */
    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }
}
