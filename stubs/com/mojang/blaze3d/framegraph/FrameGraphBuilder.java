// Stand-in for Blaze3D's com.mojang.blaze3d.framegraph.FrameGraphBuilder: collects named passes and runs them in order.
package com.mojang.blaze3d.framegraph;

import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.resource.ResourceHandle;
import java.util.ArrayList;
import java.util.List;

public class FrameGraphBuilder {
    private final List<Runnable> passes = new ArrayList<>();

    public <T> ResourceHandle<T> importExternal(String name, T resource) {
        return () -> resource;
    }

    /** Adds a pass; stand-in code (PostChain) calls this. */
    public void addPass(String name, Runnable pass) {
        passes.add(pass);
    }

    public void execute(GraphicsResourceAllocator allocator) {
        passes.forEach(Runnable::run);
    }
}
