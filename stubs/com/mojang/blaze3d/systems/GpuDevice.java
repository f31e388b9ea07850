// Stand-in for Blaze3D's com.mojang.blaze3d.systems.GpuDevice: makes command encoders; no GPU behind it.
package com.mojang.blaze3d.systems;

public class GpuDevice {
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
