// Stand-in for Minecraft's net.minecraft.client.Camera: the view the world is drawn from (a mixin target only here).
package net.minecraft.client;

public class Camera {
}
