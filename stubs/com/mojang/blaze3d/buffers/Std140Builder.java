// Stand-in for Blaze3D's com.mojang.blaze3d.buffers.Std140Builder: writes uniform values in std140 layout.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import org.lwjgl.system.MemoryStack;

public class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static Std140Builder onStack(MemoryStack stack, int size) {
        return new Std140Builder(stack.malloc(size));
    }

    /** A vec4 sits on a 16-byte boundary. */
    public Std140Builder putVec4(float x, float y, float z, float w) {
        buffer.position((buffer.position() + 15) & ~15);
        buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    /** The bytes written so far, ready to read. */
    public ByteBuffer get() {
        return buffer.flip();
    }
}
