// Stand-in for Minecraft's net.minecraft.world.entity.EntityEvent: the ids of entity status events (ClientboundEntityEventPacket).
package net.minecraft.world.entity;

public final class EntityEvent {
    public static final byte DEATH = 3;
    public static final byte PROTECTED_BY_TOTEM = 35;

    private EntityEvent() {}
}
