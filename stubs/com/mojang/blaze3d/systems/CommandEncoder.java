// Stand-in for Blaze3D's com.mojang.blaze3d.systems.CommandEncoder: copies uploads into the target buffer's bytes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import java.nio.ByteBuffer;

public class CommandEncoder {
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        // The bytes go in at the slice's offset with no check that they fit within the slice's
        // length, which the real encoder makes before writing.
        ByteBuffer target = slice.buffer().contents();
        target.position(slice.offset());
        target.put(data.duplicate());
    }
}
