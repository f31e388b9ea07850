// Stand-in for Minecraft's net.minecraft.network.codec.StreamCodec: reads a value (here a packet) from a buffer.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamCodec<B, V> {
    /**
     * Decodes only, whereas the game's StreamCodec also encodes.
     */
    V decode(B buffer);
}
