// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonEvent: a mouse button event at a GUI position.
package net.minecraft.client.input;

/** The position is in GUI units; the button is a GLFW mouse button (0 left, 1 right, 2 middle). */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {

    public MouseButtonEvent(double x, double y, int button) {
        this(x, y, button, 0);
    }
}
