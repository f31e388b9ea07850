// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a kind of entity with its name and size.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    private final String name;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public EntityType(String name, float width, float height, float eyeHeight) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** Width and depth of the bounding box, in blocks. */
    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public float getEyeHeight() { return eyeHeight; }

    /** The registry path, e.g. "end_crystal". */
    public String getName() { return name; }

    @Override
    public String toString() { return "entity.minecraft." + name; }
}
