// Stand-in for Blaze3D's com.mojang.blaze3d.resource.ResourceHandle: a frame-graph handle to a resource.
package com.mojang.blaze3d.resource;

@FunctionalInterface
public interface ResourceHandle<T> {
    T get();
}
