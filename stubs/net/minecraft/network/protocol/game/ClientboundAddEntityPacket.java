// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundAddEntityPacket: a new entity's id, type and position.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityType;

public class ClientboundAddEntityPacket implements Packet<Object> {
    private final int id;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;

    /**
     * Takes only id, type and position, whereas the game's packet also carries a UUID, rotation,
     * velocity and extra data.
     */
    public ClientboundAddEntityPacket(int id, EntityType<?> type, double x, double y, double z) {
        this.id = id;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getId() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
