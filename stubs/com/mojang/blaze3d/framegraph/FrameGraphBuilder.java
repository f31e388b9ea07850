// Stand-in for Blaze3D's com.mojang.blaze3d.framegraph.FrameGraphBuilder: collects named passes and runs them in order.
package com.mojang.blaze3d.framegraph;

import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.resource.ResourceHandle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FrameGraphBuilder {
    private final Map<String, Object> imported = new LinkedHashMap<>();
    private final List<String> passNames = new ArrayList<>();
    private final List<Runnable> passes = new ArrayList<>();
    private boolean executed;

    public <T> ResourceHandle<T> importExternal(String name, T resource) {
        imported.put(name, resource);
        return () -> resource;
    }

    /** Adds a pass; stand-in code (PostChain) calls this. */
    public void addPass(String name, Runnable pass) {
        passNames.add(name);
        passes.add(pass);
    }

    public void execute(GraphicsResourceAllocator allocator) {
        passes.forEach(Runnable::run);
        executed = true;
    }

    public List<String> passNames() {
        return List.copyOf(passNames);
    }

    public boolean executed() {
        return executed;
    }
}
