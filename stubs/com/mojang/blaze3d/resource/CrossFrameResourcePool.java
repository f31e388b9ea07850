// Stand-in for Blaze3D's com.mojang.blaze3d.resource.CrossFrameResourcePool: the game renderer's pool of render targets (holds nothing here).
package com.mojang.blaze3d.resource;

public class CrossFrameResourcePool implements GraphicsResourceAllocator {
}
