// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundInteractPacket: an attack on or a use of an entity, by id.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

/** {@code hand} is null for an attack. */
public record ServerboundInteractPacket(int entityId, Action action, InteractionHand hand,
                                        boolean usingSecondaryAction) implements Packet<Object> {
    /**
     * Reads: var-int entity id, var-int action (0 interact, 1 attack, 2 interact at a point); for
     * interact the var-int hand, for interact-at three floats (the point) then the var-int hand;
     * last a boolean, whether the player is sneaking.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundInteractPacket> STREAM_CODEC = buf -> {
        int entityId = buf.readVarInt();
        Action action = Action.values()[buf.readVarInt()];
        InteractionHand hand = null;
        if (action == Action.INTERACT_AT) {
            // The point is read and dropped, whereas the game's packet keeps it as the interaction
            // location.
            buf.readFloat();
            buf.readFloat();
            buf.readFloat();
        }
        if (action != Action.ATTACK) hand = InteractionHand.values()[buf.readVarInt()];
        return new ServerboundInteractPacket(entityId, action, hand, buf.readBoolean());
    };

    public enum Action {
        INTERACT,
        ATTACK,
        INTERACT_AT
    }
}
