package dev.dradanor.manager;

import dev.dradanor.util.Rotation;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.util.Mth;

/**
 * Decides which way the server sees you look. Modules ask for a rotation each tick with a
 * priority and a turn speed; the highest priority asked for since the last movement packet wins,
 * and the view sent to the server turns toward it by at most that speed per tick.
 *
 * <p>The game calls three hooks: {@link #onPreMotion()} at the start of the movement packet
 * (after the modules' own pre-motion, which make the requests), {@link #onPostMotion()} once it
 * is sent (before the modules' post-motion, which may send rotations of their own), and
 * {@link #onPacketSent} for every packet that goes out.
 */
public class RotationManager {

    /**
     * One module's wish for this tick.
     *
     * @param clientSide the camera turns too, not just what the server sees (Elytra Target, whose
     *                   flight follows the view)
     * @param moveFix    Move Fix may steer your movement along this rotation while it differs
     *                   from the camera
     */
    private record Request(Rotation rotation, int priority, float speed, boolean clientSide, boolean moveFix) {}

    private final Minecraft mc = Minecraft.getInstance();

    /** The best request since the last movement packet; consumed by onPreMotion. */
    private Request pending;

    /** What the server last saw: the network thread notes packets too, hence volatile. Null = unknown. */
    private volatile Rotation serverRotation;

    /** The camera's own view, to give back once a silent rotation's packet is sent; else null. */
    private Rotation cameraRotation;

    /**
     * After a silent rotation ends, the view sent to the server turns back to the camera at the
     * same speed instead of snapping.
     */
    private boolean returning;
    private float returnSpeed = 180;

    /** Whether the rotation held now asks Move Fix to steer by it. */
    private boolean fixMovement;

    public RotationManager() {
        // A new connection starts from the camera; the old server's view means nothing there.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> reset());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> reset());
    }

    /** Asks for a rotation this tick, letting Move Fix follow it. */
    public boolean request(Rotation rotation, int priority, float degreesPerTick, boolean clientSide) {
        return request(rotation, priority, degreesPerTick, clientSide, true);
    }

    /**
     * Asks for a rotation this tick. Among requests of the same tick the higher priority wins; on
     * a tie the first one stays.
     *
     * @param degreesPerTick the most the view may turn in one tick; 180 or more turns at once
     * @param clientSide     turn the camera as well, instead of only what the server sees
     * @param moveFix        let Move Fix steer movement along this rotation
     * @return whether this request is the one that will be used, as things stand
     */
    public boolean request(Rotation rotation, int priority, float degreesPerTick, boolean clientSide, boolean moveFix) {
        if (pending != null && pending.priority >= priority) return false;
        pending = new Request(rotation, priority, degreesPerTick, clientSide, moveFix);
        return true;
    }

    /**
     * Called at the start of the movement packet, after the modules made their requests: puts the
     * next step of the winning rotation on the player, so the packet carries it.
     */
    public void onPreMotion() {
        Request request = pending;
        pending = null;
        cameraRotation = null;
        LocalPlayer player = mc.player;
        if (player == null) return;

        Rotation camera = new Rotation(player.getYRot(), player.getXRot());
        Rotation from = getServerRotation();
        Rotation step;
        if (request != null) {
            step = step(from, request.rotation(), request.speed());
            returning = !request.clientSide();
            returnSpeed = request.speed();
            fixMovement = request.moveFix() && !request.clientSide();
        } else if (returning) {
            step = step(from, camera, returnSpeed);
            // Back on the camera: the packet can carry the camera's own view again.
            if (isClose(step, camera)) {
                returning = false;
                fixMovement = false;
                return;
            }
        } else {
            fixMovement = false;
            return;
        }

        if (request != null && request.clientSide()) {
            // The camera keeps its own winding, so turning never spins it a whole round.
            float yaw = camera.yaw() + Mth.wrapDegrees(step.yaw() - camera.yaw());
            player.setYRot(yaw);
            player.setXRot(step.pitch());
            return;
        }
        cameraRotation = camera;
        player.setYRot(step.yaw());
        player.setXRot(step.pitch());
    }

    /**
     * Called once the movement packet is sent, before the modules' own post-motion: notes the
     * view it carried, as the game itself does, and gives the camera its own view back.
     */
    public void onPostMotion() {
        LocalPlayer player = mc.player;
        if (player != null) {
            serverRotation = new Rotation(player.getYRot(), player.getXRot());
            if (cameraRotation != null) {
                player.setYRot(cameraRotation.yaw());
                player.setXRot(cameraRotation.pitch());
            }
        }
        cameraRotation = null;
    }

    /** Called for each packet that actually goes out (not cancelled): notes the view it carries. */
    public void onPacketSent(Packet<?> packet) {
        if (packet instanceof ServerboundMovePlayerPacket move && move.hasRotation()) {
            serverRotation = new Rotation(move.getYRot(0), move.getXRot(0));
        }
    }

    /**
     * Sends a rotation-only movement packet now, turning the server's view at once. The yaw is
     * wound from the last one sent, so the server sees the short way round.
     */
    public void sendPacketRotation(Rotation rotation) {
        ClientPacketListener connection = mc.getConnection();
        LocalPlayer player = mc.player;
        if (connection == null || player == null) return;
        float last = getServerYaw();
        Rotation sent = new Rotation(last + Mth.wrapDegrees(rotation.yaw() - last), clampPitch(rotation.pitch()));
        connection.send(new ServerboundMovePlayerPacket.Rot(sent.yaw(), sent.pitch(), player.onGround(), player.horizontalCollision));
        notePacketRotation(sent);
    }

    /** Records a rotation a module sent itself, so the next turn starts from it. */
    public void notePacketRotation(Rotation rotation) {
        serverRotation = rotation;
    }

    /** What the server last saw; the player's own view when nothing was sent yet. */
    public Rotation getServerRotation() {
        Rotation known = serverRotation;
        if (known != null) return known;
        LocalPlayer player = mc.player;
        return player == null ? new Rotation(0, 0) : new Rotation(player.getYRot(), player.getXRot());
    }

    public float getServerYaw() {
        return getServerRotation().yaw();
    }

    /** Whether the server's view is within {@code tolerance} degrees of the rotation on both axes. */
    public boolean isFacing(Rotation rotation, float tolerance) {
        Rotation server = getServerRotation();
        return Math.abs(Mth.wrapDegrees(rotation.yaw() - server.yaw())) <= tolerance
                && Math.abs(rotation.pitch() - server.pitch()) <= tolerance;
    }

    /**
     * Whether the view the server sees is a silent one that asked for Move Fix, so movement
     * should follow {@link #getServerYaw()} instead of the camera.
     */
    public boolean fixesMovement() {
        return fixMovement;
    }

    /** Forgets everything: a fresh connection, or the player gone. */
    public void reset() {
        pending = null;
        serverRotation = null;
        cameraRotation = null;
        returning = false;
        fixMovement = false;
    }

    /**
     * One tick's turn from {@code from} toward {@code to}, at most {@code speed} degrees along the
     * straight path; both axes shrink together so the view doesn't curve.
     */
    private static Rotation step(Rotation from, Rotation to, float speed) {
        float yawDelta = Mth.wrapDegrees(to.yaw() - from.yaw());
        float pitchDelta = clampPitch(to.pitch()) - from.pitch();
        float distance = (float) Math.sqrt(yawDelta * yawDelta + pitchDelta * pitchDelta);
        float scale = distance > speed && distance > 0 ? speed / distance : 1;
        return new Rotation(from.yaw() + yawDelta * scale, clampPitch(from.pitch() + pitchDelta * scale));
    }

    private static boolean isClose(Rotation a, Rotation b) {
        return Math.abs(Mth.wrapDegrees(a.yaw() - b.yaw())) < 0.01f && Math.abs(a.pitch() - b.pitch()) < 0.01f;
    }

    private static float clampPitch(float pitch) {
        return Math.clamp(pitch, -90f, 90f);
    }
}
