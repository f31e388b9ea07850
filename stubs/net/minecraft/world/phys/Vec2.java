// Stand-in for Minecraft's net.minecraft.world.phys.Vec2: an immutable float pair (movement input vector).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float length() { return (float) Math.sqrt(lengthSquared()); }

    public float lengthSquared() { return x * x + y * y; }

    /** Unit vector in the same direction; zero when this is (nearly) zero. */
    public Vec2 normalized() {
        float length = length();
        return length < 1.0E-4F ? ZERO : new Vec2(x / length, y / length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2 other && Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() { return 31 * Float.hashCode(x) + Float.hashCode(y); }

    @Override
    public String toString() { return "(" + x + ", " + y + ")"; }
}
