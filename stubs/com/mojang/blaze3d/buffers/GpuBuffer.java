// Stand-in for Blaze3D's com.mojang.blaze3d.buffers.GpuBuffer: a plain holder for a buffer's bytes (no GPU here).
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer {
    private final ByteBuffer contents;

    public GpuBuffer(int size) {
        this.contents = ByteBuffer.allocate(size);
    }

    public int size() {
        return contents.capacity();
    }

    /** The whole buffer. */
    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, size());
    }

    /** What was last written, for a test to read. */
    public ByteBuffer contents() {
        return contents.duplicate();
    }
}
