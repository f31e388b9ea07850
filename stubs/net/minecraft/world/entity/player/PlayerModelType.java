// Stand-in for Minecraft's net.minecraft.world.entity.player.PlayerModelType: the slim or wide arm model of a skin.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    SLIM,
    WIDE
}
