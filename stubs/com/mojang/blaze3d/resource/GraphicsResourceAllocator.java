// Stand-in for Blaze3D's com.mojang.blaze3d.resource.GraphicsResourceAllocator: where a frame graph gets its transient targets.
package com.mojang.blaze3d.resource;

public interface GraphicsResourceAllocator {
}
