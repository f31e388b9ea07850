// Stand-in for Minecraft's net.minecraft.client.gui.components.DebugScreenOverlay: whether the F3 debug screen is shown.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    private boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }

    /** F3: shows or hides the debug screen. */
    public void toggleOverlay() {
        shown = !shown;
    }
}
