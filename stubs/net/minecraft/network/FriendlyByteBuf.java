// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a netty buffer with the game's var-int encoding.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * The game's FriendlyByteBuf extends netty's ByteBuf and passes every buffer method through; this
 * class only wraps one and offers the few reads and writes below.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** Writes 7 bits per byte, low bits first; the high bit says another byte follows. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public float readFloat() {
        return source.readFloat();
    }

    public boolean release() {
        return source.release();
    }
}
