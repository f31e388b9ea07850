// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider: only its Context, which renderers are built with.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    /** Holds nothing in the stand-in. */
    class Context {
    }
}
