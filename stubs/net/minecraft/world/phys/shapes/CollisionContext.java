// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext: who asks for a collision shape (no effect here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** The context of no entity. */
    static CollisionContext empty() { return Empty.INSTANCE; }

    /**
     * Minecraft's empty() gives an EntityCollisionContext with no entity; this empty context is
     * not one.
     */
    enum Empty implements CollisionContext { INSTANCE }
}
