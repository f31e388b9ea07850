// Stand-in for Minecraft's net.minecraft.client.Options: the key bindings and the few settings the mod reads or sets.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W);
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A);
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S);
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D);
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT);

    /** Cinematic camera. */
    public boolean smoothCamera;
    /** F1: the HUD is hidden. */
    public boolean hideGui;

    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** Field of view in degrees. */
    public OptionInstance<Integer> fov() {
        return fov;
    }

    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);

    /** Mouse sensitivity, 0..1 (0.5 is the game's 100%). */
    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }

    /** Render distance in chunks. */
    public int renderDistance = 12;

    /** The render distance in chunks in effect (the server may lower it; not here). */
    public int getEffectiveRenderDistance() {
        return renderDistance;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
