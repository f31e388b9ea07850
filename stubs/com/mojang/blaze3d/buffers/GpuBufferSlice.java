// Stand-in for Blaze3D's com.mojang.blaze3d.buffers.GpuBufferSlice: a byte range of a GpuBuffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
}
