// Stand-in for Minecraft's net.minecraft.client.MouseHandler: which mouse buttons are held.
package net.minecraft.client;

public class MouseHandler {
    private boolean left;
    private boolean middle;
    private boolean right;

    public boolean isLeftPressed() {
        return left;
    }

    public boolean isMiddlePressed() {
        return middle;
    }

    public boolean isRightPressed() {
        return right;
    }

    /** Host side: a mouse button (GLFW button number: 0 left, 1 right, 2 middle) goes down or up. */
    public void setButtonDown(int button, boolean down) {
        switch (button) {
            case 0 -> left = down;
            case 1 -> right = down;
            case 2 -> middle = down;
            default -> { }
        }
    }
}
