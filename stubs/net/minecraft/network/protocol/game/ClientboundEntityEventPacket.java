// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundEntityEventPacket: a status event (totem pop, death, ...) of an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Holds the entity's id; {@link #getEntity} looks it up in the level, as the game does. */
public class ClientboundEntityEventPacket implements Packet<Object> {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entityId = entity.getId();
        this.eventId = eventId;
    }

    public Entity getEntity(Level level) {
        return level.getEntity(entityId);
    }

    public byte getEventId() {
        return eventId;
    }
}
