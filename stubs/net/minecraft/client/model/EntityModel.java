// Stand-in for Minecraft's net.minecraft.client.model.EntityModel: the base of entity models, posed from a render state.
package net.minecraft.client.model;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * Empty here: no parts or rendering.
 */
public abstract class EntityModel<S extends EntityRenderState> {
}
