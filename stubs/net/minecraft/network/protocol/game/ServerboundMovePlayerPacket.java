// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundMovePlayerPacket: the player's position, rotation and on-ground flag sent to the server.
package net.minecraft.network.protocol.game;

import dev.dradanor.mixin.PlayerMoveC2SPacketAccessor;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

/**
 * One of three shapes: {@link Pos}, {@link Rot} or {@link PosRot}. The parts a shape
 * does not carry are read back as the fallback passed to the getter.
 */
public abstract class ServerboundMovePlayerPacket implements Packet<Object>, PlayerMoveC2SPacketAccessor {
    protected final double x;
    protected final double y;
    protected final double z;
    protected final float yRot;
    protected final float xRot;
    /**
     * Not final here so the setter below can write it; in the game this field is final and the
     * mod's accessor mixin writes it anyway.
     */
    protected boolean onGround;
    protected final boolean horizontalCollision;
    protected final boolean hasPos;
    protected final boolean hasRot;

    protected ServerboundMovePlayerPacket(double x, double y, double z, float yRot, float xRot, boolean onGround,
                                          boolean horizontalCollision, boolean hasPos, boolean hasRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
        this.onGround = onGround;
        this.horizontalCollision = horizontalCollision;
        this.hasPos = hasPos;
        this.hasRot = hasRot;
    }

    public boolean hasPosition() {
        return hasPos;
    }

    public boolean hasRotation() {
        return hasRot;
    }

    /**
     * Only y and z have fallback getters here, whereas the game's packet also reads back x and has
     * a getter for the horizontal-collision flag.
     */
    public double getY(double fallback) {
        return hasPos ? y : fallback;
    }

    public double getZ(double fallback) {
        return hasPos ? z : fallback;
    }

    public float getYRot(float fallback) {
        return hasRot ? yRot : fallback;
    }

    public float getXRot(float fallback) {
        return hasRot ? xRot : fallback;
    }

    public boolean isOnGround() {
        return onGround;
    }

    /** What the mod's accessor mixin adds: rewrites the on-ground flag. */
    @Override
    public void dradanor$setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()
                + (hasPos ? String.format(" pos=(%.4f, %.4f, %.4f)", x, y, z) : "")
                + (hasRot ? String.format(" rot=(%.1f, %.1f)", yRot, xRot) : "")
                + " onGround=" + onGround;
    }

    public static class Pos extends ServerboundMovePlayerPacket {
        public Pos(double x, double y, double z, boolean onGround, boolean horizontalCollision) {
            super(x, y, z, 0, 0, onGround, horizontalCollision, true, false);
        }

        public Pos(Vec3 pos, boolean onGround, boolean horizontalCollision) {
            this(pos.x, pos.y, pos.z, onGround, horizontalCollision);
        }
    }

    public static class Rot extends ServerboundMovePlayerPacket {
        public Rot(float yRot, float xRot, boolean onGround, boolean horizontalCollision) {
            super(0, 0, 0, yRot, xRot, onGround, horizontalCollision, false, true);
        }
    }

    public static class PosRot extends ServerboundMovePlayerPacket {
        public PosRot(double x, double y, double z, float yRot, float xRot, boolean onGround,
                      boolean horizontalCollision) {
            super(x, y, z, yRot, xRot, onGround, horizontalCollision, true, true);
        }
    }
}
