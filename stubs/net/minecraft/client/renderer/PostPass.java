// Stand-in for Minecraft's net.minecraft.client.renderer.PostPass: one pass of a post effect, with its uniform buffers by block name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import dev.dradanor.mixin.PostEffectPassAccessor;
import java.util.Map;

public class PostPass implements PostEffectPassAccessor {
    private final String name;
    private final Map<String, GpuBuffer> customUniforms;

    public PostPass(String name, Map<String, GpuBuffer> customUniforms) {
        this.name = name;
        this.customUniforms = customUniforms;
    }

    public String name() {
        return name;
    }

    @Override
    public Map<String, GpuBuffer> dradanor$getUniformBuffers() {
        return customUniforms;
    }
}
