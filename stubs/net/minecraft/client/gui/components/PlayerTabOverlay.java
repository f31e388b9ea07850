// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerTabOverlay: the player list on Tab (a mixin target only here).
package net.minecraft.client.gui.components;

public class PlayerTabOverlay {
}
