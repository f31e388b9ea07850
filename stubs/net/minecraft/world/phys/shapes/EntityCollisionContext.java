// Stand-in for Minecraft's net.minecraft.world.phys.shapes.EntityCollisionContext: a collision shape asked for on behalf of an entity.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    private final Entity entity;

    public EntityCollisionContext(Entity entity) {
        this.entity = entity;
    }

    /** The entity asking, or null. */
    public Entity getEntity() {
        return entity;
    }
}
