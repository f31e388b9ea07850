// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket: a sprint or elytra command for an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ServerboundPlayerCommandPacket(int entityId, Action action) implements Packet<Object> {
    public ServerboundPlayerCommandPacket(Entity entity, Action action) {
        this(entity.getId(), action);
    }

    /**
     * The game's enum has more actions, such as stopping sleep and opening a vehicle's inventory.
     */
    public enum Action {
        START_SPRINTING,
        STOP_SPRINTING,
        START_FALL_FLYING
    }
}
