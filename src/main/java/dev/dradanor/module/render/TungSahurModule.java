/*
 * Turns each recently dead living entity nearby into a short scripted scene. A wooden figure with
 * a bat is drawn beside the body, strikes it a set number of times, and the body is then allowed
 * to fall over. A map of per-entity visits, keyed by entity id and timed by wall-clock
 * milliseconds from the first sighting, is shared by four paths. The tick path creates visits,
 * plays bonk sounds and removes finished ones. The packet path holds back removal of visited
 * entities, the render-state hook freezes the body and drives its hurt flash and fall, and the 3D
 * render path draws the figure and the floating words.
 */
package dev.dradanor.module.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Draws Tung Tung Tung Sahur bonking recently died entities and holds their
 * bodies in place until the bonking and fall animation is over.
 */
public class TungSahurModule extends Module {
    /**
     * Duration of one full bonk swing in milliseconds; every bonk occupies exactly one swing, so
     * the total bonking phase is this times the hit count.
     */
    private static final long SWING_TIME = 560L;
    /**
     * Milliseconds over which the body tips over once the last swing has finished.
     */
    private static final long FALL_TIME = 600L;
    /**
     * Fraction of a swing at which the bat lands. With the 560 ms swing this is 308 ms in, which
     * is also where the arm animation reaches its impact angle.
     */
    private static final float IMPACT = 0.55F;

    /**
     * Colours are opaque ARGB ints; mix and shade keep working on the low three bytes.
     */
    private static final int WOOD = 0xFFA0602E, WOOD_LIGHT = 0xFFBE7E48, WOOD_DARK = 0xFF6A3A18, GRAIN = 0xFF7E451E;
    private static final int SOCKET = 0xFF45240E, EYE_WHITE = 0xFFF4EBDD, IRIS = 0xFF5A3418, PUPIL = 0xFF140A05, MOUTH = 0xFF3A1A0A;
    private static final int BAT = 0xFFD2A066, BAT_HANDLE = 0xFFB07A42;
    /**
     * Model-space sizes in blocks before the Scale setting is applied; the head face, eyes and arm
     * pivot are all placed relative to RADIUS, BODY_TOP and SHOULDER.
     */
    private static final float RADIUS = 0.33F, BODY_TOP = 2.30F, DOME = 0.16F, SHOULDER = 1.72F, SHOULDER_X = 0.32F;
    /**
     * Unit direction towards the light, used by lit for simple diffuse shading of every vertex.
     */
    private static final Vec3 LIGHT = new Vec3(0.35D, 0.75D, 0.55D).normalize();

    /**
     * State for one dead entity. start is the wall-clock time of first sighting, and bonks counts
     * the sounds already played. removed is written by onPacketReceive and read by
     * removeHeldBodies; volatile makes that write visible if those run on different threads. pose
     * stays null until the first render frame.
     */
    private static final class Visit {
        private final long start;
        private int bonks;
        private volatile boolean removed;
        private Pose pose;

        private Visit(long start) {
            this.start = start;
        }
    }

    /** Render state captured on the first frame of a visit, replayed so the body stays frozen. */
    private record Pose(
            double x, double y, double z, float age,
            float bodyYaw, float headYaw, float pitch,
            float limbProgress, float limbAmplitude,
            float leaningPitch
    ) {
        /**
         * Humanoid states also carry swimAmount, which is stored as the leaning value; other
         * states record zero, and apply only writes it back for humanoid states.
         */
        private static Pose capture(LivingEntityRenderState state) {
            float leaning = state instanceof HumanoidRenderState biped ? biped.swimAmount : 0.0F;
            return new Pose(state.x, state.y, state.z, state.ageInTicks,
                    state.bodyRot, state.yRot, state.xRot,
                    state.walkAnimationPos, state.walkAnimationSpeed, leaning);
        }

        /**
         * Overwrites the live per-frame values, so the body keeps the place, facing and limb phase
         * it had when first drawn, even though the entity keeps receiving updates.
         */
        private void apply(LivingEntityRenderState state) {
            state.x = x; state.y = y; state.z = z;
            state.ageInTicks = age;
            state.bodyRot = bodyYaw; state.yRot = headYaw; state.xRot = pitch;
            state.walkAnimationPos = limbProgress;
            state.walkAnimationSpeed = limbAmplitude;
            if (state instanceof HumanoidRenderState biped) biped.swimAmount = leaningPitch;
        }

        /**
         * Feet position of the frozen pose, which the figure is placed around so it does not drift
         * with the entity.
         */
        private Vec3 position() {
            return new Vec3(x, y, z);
        }
    }

    /**
     * Read live everywhere, so changing Hits mid-visit immediately shifts bonkTime, bonkingTime
     * and bodyLifetime for every visit already running.
     */
    private final NumberSetting hits = add(new NumberSetting("Hits", "Bonks before they fall over",
            3.0D, 1.0D, 5.0D, 1.0D));
    private final BoolSetting playersOnly = add(new BoolSetting("Players Only",
            "Only visit players, not mobs", true));
    private final BoolSetting sounds = add(new BoolSetting("Sounds", "A wooden TUNG on every bonk",
            true));
    private final BoolSetting words = add(new BoolSetting("Words", "Show TUNG and SAHUR! above their head",
            true));
    private final NumberSetting scale = add(new NumberSetting("Scale", "How big Tung Tung Tung Sahur is",
            1.0D, 0.5D, 2.0D, 0.05D));
    private final NumberSetting range = add(new NumberSetting("Range",
            "Only visit deaths within this many blocks", 64.0D, 8.0D, 256.0D, 8.0D));

    /**
     * Keyed by entity id and touched by the tick, packet and render paths, hence a concurrent map.
     */
    private final Map<Integer, Visit> visits = new ConcurrentHashMap<>();
    /**
     * Ids whose removal packet was cancelled only because it also carried a visited id; they are
     * removed on the next tick without particles.
     */
    private final Queue<Integer> removeNow = new ConcurrentLinkedQueue<>();

    public TungSahurModule() {
        super("Tung Sahur", "Tung Tung Tung Sahur bonks whoever just died", Category.COSMETIC);
    }

    @Override
    public String getInfo() {
        // Shows the number of visits currently tracked, including finished ones not yet pruned.
        return Integer.toString(visits.size());
    }

    @Override
    protected void onDisable() {
        // Passing true removes every body whose removal was already held back, without waiting for
        // its animation, before the map is emptied.
        removeHeldBodies(true);
        visits.clear();
    }

    /**
     * True only while enabled and within bodyLifetime of the visit start. With 3 hits that is 3 ×
     * 560 + 600 = 2280 ms.
     */
    public boolean holdsBody(Entity entity) {
        if (isEnabled() && entity != null) {
            Visit visit = visits.get(entity.getId());
            return visit != null && System.currentTimeMillis() - visit.start < bodyLifetime();
        }
        return false;
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        if (event.getPacket() instanceof ClientboundRemoveEntitiesPacket packet) {
            boolean held = false;
            // Scans every id rather than stopping early, so held is true if any one id in the
            // packet is visited.
            for (int id : packet.getEntityIds()) held |= visits.containsKey(id);
            if (!held) return;
            event.cancel();
            // The whole packet is cancelled, so ids without a visit are queued
            // for removal on the next tick; visited ones wait for their animation.
            for (int id : packet.getEntityIds()) {
                Visit visit = visits.get(id);
                if (visit == null) removeNow.add(id);
                else visit.removed = true;
            }
        } else if (event.getPacket() instanceof ClientboundEntityEventPacket packet && packet.getEventId() == 60 &&
                mc.level != null) {
            // Hold back the death poof while the body is still being visited.
            Entity entity = packet.getEntity(mc.level);
            // Only visited entities lose this event; any other entity gets it as normal.
            if (entity != null && visits.containsKey(entity.getId())) event.cancel();
        }
    }

    /**
     * The queue is drained first, so ids removed alongside a visited one never wait. A visit is
     * removed from the world and the map only if its removal packet arrived and either its
     * lifetime is over or all is set. Visits whose removal never arrived stay until onTick prunes
     * them.
     */
    private void removeHeldBodies(boolean all) {
        Integer immediate;
        while ((immediate = removeNow.poll()) != null) removeBody(immediate, false);

        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, Visit> entry : visits.entrySet()) {
            Visit visit = entry.getValue();
            if (visit.removed && (all || now - visit.start >= bodyLifetime())) {
                removeBody(entry.getKey(), true);
                visits.remove(entry.getKey());
            }
        }
    }

    /**
     * Particles are spawned only when asked and only if the id still resolves to a living entity,
     * and they must come before removeEntity, which makes the id unresolvable.
     */
    private void removeBody(int id, boolean poof) {
        if (mc.level == null) return;
        if (poof && mc.level.getEntity(id) instanceof LivingEntity living) living.makePoofParticles();
        mc.level.removeEntity(id, Entity.RemovalReason.KILLED);
    }

    @Override
    public void onTick() {
        long now = System.currentTimeMillis();
        // Held removals run before pruning, so a visit whose removal arrived is taken out of the
        // world, not just forgotten.
        removeHeldBodies(false);
        // Unremoved visits linger 2000 ms past the body lifetime, 4280 ms with 3 hits. This keeps
        // wantsVisit from recreating a visit for a body that is still dying.
        visits.entrySet().removeIf(entry -> now - entry.getValue().start > bodyLifetime() + 2000L);
        for (Entity entity : mc.level.entitiesForRendering()) {
            // putIfAbsent keeps the original start time, so a body seen on many ticks gets one
            // visit, and a visit created earlier by adjustRenderState is not reset.
            if (entity instanceof LivingEntity living && wantsVisit(living))
                visits.putIfAbsent(entity.getId(), new Visit(now));
        }
        for (Map.Entry<Integer, Visit> entry : visits.entrySet()) {
            Visit visit = entry.getValue();
            Entity entity = mc.level.getEntity(entry.getKey());
            if (entity == null) continue;
            // A while loop rather than an if, so a long tick catches up on every bonk whose time
            // has passed. The count is capped at the hit setting.
            while (visit.bonks < hits.getInt() && now - visit.start >= bonkTime(visit.bonks)) {
                visit.bonks++;
                // Pitch rises with each bonk: 1.4, then 1.5, then 1.6 for three hits.
                if (sounds.get()) mc.level.playLocalSound(entity.getX(),
                        entity.getY() + entity.getBbHeight(), entity.getZ(),
                        SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.PLAYERS,
                        0.8F, 1.3F + visit.bonks * 0.1F, false);
            }
        }
    }

    /**
     * Time from visit start at which bonk index lands. With 560 ms swings: 0 → 308, 1 → 868, 2 →
     * 1428.
     */
    private long bonkTime(int index) {
        return (long) ((index + IMPACT) * swingTime());
    }

    private float swingTime() {
        return SWING_TIME;
    }

    /**
     * Whole swings only: 3 hits give 1680 ms, after which the fall starts.
     */
    private long bonkingTime() {
        return SWING_TIME * hits.getInt();
    }

    private long bodyLifetime() {
        return bonkingTime() + FALL_TIME;
    }

    /**
     * Excludes the local player, requires the entity to be dead or dying, and applies the
     * players-only filter and the range in blocks. It is false while mc.player is null.
     */
    private boolean wantsVisit(LivingEntity entity) {
        return entity != mc.player && entity.isDeadOrDying() && mc.player != null
                && (!playersOnly.get() || entity instanceof Player)
                && mc.player.distanceTo(entity) <= range.get();
    }

    /** Freezes the body in its captured pose and drives the hurt flash and fall-over animation. */
    public void adjustRenderState(LivingEntity entity, LivingEntityRenderState state) {
        // Called per render state; without this check a disabled module would still freeze bodies
        // through visits created earlier.
        if (!isEnabled()) return;
        Visit visit = visits.get(entity.getId());
        if (visit == null) {
            if (!wantsVisit(entity)) return;
            // A body can be rendered before onTick sees it, so the visit may start here.
            // computeIfAbsent keeps a single start time if onTick adds one concurrently.
            visit = visits.computeIfAbsent(entity.getId(), id -> new Visit(System.currentTimeMillis()));
        }
        // The pose is captured only once, from the first frame of the visit, and every later frame
        // replays it.
        if (visit.pose == null) visit.pose = Pose.capture(state);
        visit.pose.apply(state);

        long elapsed = System.currentTimeMillis() - visit.start;
        if (elapsed < bonkingTime()) {
            // deathTime stays zero during bonking, which keeps the body upright while it is hit;
            // the red overlay only flashes right after each bonk.
            state.deathTime = 0.0F;
            state.hasRedOverlay = flashing(elapsed);
        } else {
            // Ramps from 1 at the end of bonking to 20 after FALL_TIME and then holds there. For
            // example, 300 ms into the fall gives 1 + 300 × 19 / 600 = 10.5.
            state.deathTime = Math.min(20.0F,
                    1.0F + (elapsed - bonkingTime()) * 19.0F / FALL_TIME);
            state.hasRedOverlay = true;
        }
    }

    /**
     * True for 150 ms after each bonk lands. With 3 hits that covers 308–457, 868–1017 and
     * 1428–1577 ms.
     */
    private boolean flashing(long elapsed) {
        for (int i = 0; i < hits.getInt(); i++) {
            long since = elapsed - bonkTime(i);
            if (since >= 0L && since < 150L) return true;
        }
        return false;
    }

    public int visitCount() {
        return visits.size();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        long now = System.currentTimeMillis();
        // Partial tick is only needed when no pose has been captured yet, for interpolating the
        // live position.
        float delta = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        Vec3 camera = event.camera().pos;
        for (Map.Entry<Integer, Visit> entry : visits.entrySet()) {
            Entity entity = mc.level.getEntity(entry.getKey());
            if (entity == null) continue;
            long elapsed = now - entry.getValue().start;
            // The figure vanishes when the body lifetime ends, even though the visit itself may
            // stay in the map longer.
            if (elapsed > bodyLifetime()) continue;

            Pose pose = entry.getValue().pose;
            Vec3 feet = pose != null ? pose.position() : entity.getPosition(delta);
            // Horizontal direction from the body to the camera; the vertical part is dropped so
            // the figure stays upright.
            Vec3 fromEntity = camera.subtract(feet).multiply(1.0D, 0.0D, 1.0D);
            // Falls back to +Z when the camera is straight above the feet, because a zero vector
            // cannot be normalized into a direction.
            if (fromEntity.lengthSqr() < 1.0E-4D) fromEntity = new Vec3(0.0D, 0.0D, 1.0D);
            fromEntity = fromEntity.normalize();

            // Perpendicular to fromEntity in the horizontal plane, i.e. to the viewer's side of
            // the body.
            Vec3 right = new Vec3(-fromEntity.z, 0.0D, fromEntity.x);
            float size = scale.getFloat();
            // Places the figure 1.55 scaled blocks to that side and 0.45 blocks further from the
            // camera, so it stands beside the body as seen from the viewer.
            Vec3 base = feet.add(right.scale(1.55D * size)).subtract(fromEntity.scale(0.45D * size));
            Vec3 toEntity = feet.subtract(base).multiply(1.0D, 0.0D, 1.0D).normalize();
            // The sum of two unit vectors bisects them, so the figure faces halfway between the
            // victim and the viewer.
            Vec3 faceDirection = toEntity.add(fromEntity);
            float yaw = (float) Math.atan2(faceDirection.x, faceDirection.z);
            double cos = Math.cos(yaw), sin = Math.sin(yaw);

            // The body offset is divided by size because the model is drawn scaled. It is then
            // rotated into the figure's local frame so the arm can aim at it.
            Vec3 offset = feet.subtract(base).scale(1.0F / size);
            double localX = offset.x * cos - offset.z * sin;
            double localZ = offset.x * sin + offset.z * cos;
            // Yaw of the arm at its shoulder pivot, SHOULDER_X to the side, so the swing heads at
            // the body rather than straight ahead.
            float swingYaw = (float) Math.atan2(localX - SHOULDER_X, localZ);
            double forward = Math.hypot(localX - SHOULDER_X, localZ);
            double heightAbove = entity.getBbHeight() / size - SHOULDER;
            // The impact angle tilts past straight down by the elevation of the body's top above
            // the shoulder. For a 1.8-block body 1.6 blocks ahead at scale 1: atan2(0.08, 1.6) ≈
            // 2.9°, giving about −92.9°.
            float impact = (float) -(90.0D + Math.toDegrees(Math.atan2(heightAbove, forward)));

            float pop = Mth.clamp(elapsed / 120.0F, 0.0F, 1.0F);
            // Grows the figure from nothing over the first 120 ms. The curve starts slightly
            // faster than linear and reaches exactly 1 at pop = 1; at pop = 0.5 it is 0.5375.
            float opening = pop < 1.0F ? pop * (1.15F - 0.15F * pop) : 1.0F;
            drawSahur(event, base.subtract(camera), yaw, swingYaw, armAngle(elapsed, impact), size * opening);

            if (words.get()) drawWords(event, entry.getValue(), elapsed,
                    feet.add(0.0D, entity.getBbHeight() + 0.4D, 0.0D));
        }
    }

    /**
     * The swing repeats every SWING_TIME ms. Up to phase 0.40 the arm winds up smoothly from −15°
     * to 160°. From there to IMPACT it accelerates quadratically onto the impact angle. The rest
     * eases back to −15° with a sine bump of up to 25° in the middle. Once bonking ends the arm
     * rests at −15°.
     */
    private float armAngle(long elapsed, float impact) {
        if (elapsed >= bonkingTime()) return -15.0F;
        float swing = swingTime();
        float phase = (elapsed % (long) swing) / swing;
        if (phase < 0.40F) return Mth.lerp(ease(phase / 0.40F), -15.0F, 160.0F);
        if (phase < IMPACT) {
            // 0.15 is IMPACT − 0.40, so t runs from 0 to 1 exactly as the bat reaches the bonk
            // moment.
            float t = (phase - 0.40F) / 0.15F;
            return Mth.lerp(t * t, 160.0F, impact);
        }
        float t = (phase - IMPACT) / (1.0F - IMPACT);
        return Mth.lerp(ease(t), impact, -15.0F) + 25.0F * (float) Math.sin(t * Math.PI);
    }

    /**
     * Smoothstep: 0 → 0, 0.5 → 0.5, 1 → 1, with zero slope at both ends.
     */
    private static float ease(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    private void drawWords(Render3DEvent event, Visit visit, long elapsed, Vec3 top) {
        // Only bonks already counted by onTick show words, and each shows for 350 ms after it
        // lands. At 175 ms in, alpha is 127 and the word has risen 0.25 blocks.
        for (int i = 0; i < visit.bonks; i++) {
            long since = elapsed - bonkTime(i);
            if (since < 0L || since > 350L) continue;
            // The final bonk shows SAHUR! in a different colour and at a larger size; earlier
            // bonks show TUNG.
            boolean last = i == hits.getInt() - 1;
            String word = last ? "SAHUR!" : "TUNG";
            int alpha = (int) (255.0F * (1.0F - since / 350.0F));
            // Alpha is kept at least 4, then placed in the top byte over a fixed RGB.
            int color = (Math.max(alpha, 4) << 24) | (last ? 0xFF77C8 : 0xFFE0B0);
            RenderUtil.drawText(event, word, top.add(0.0D, since / 700.0D, 0.0D), color, last ? 0.75F : 0.55F);
        }
    }

    private void drawSahur(Render3DEvent event, Vec3 origin, float facing, float swingYaw, float armAngle, float size) {
        PoseStack matrices = event.matrices();
        // The debug quads buffer takes vertices in groups of four, so every shape helper below
        // emits whole quads.
        VertexConsumer quads = event.consumers().getBuffer(RenderTypes.debugQuads());
        matrices.pushPose();
        matrices.translate(origin.x, origin.y, origin.z);
        // Order matters: translate to the figure's base, turn by facing, then scale, so that all
        // model-space sizes below shrink or grow around the feet.
        matrices.mulPose(Axis.YP.rotation(facing));
        matrices.scale(size, size, size);

        PoseStack.Pose root = matrices.last();
        drawBody(quads, root);
        drawFace(quads, root);
        drawLegs(quads, root);
        // The left arm hangs fixed on the −X side; only the right arm swings.
        tube(quads, root, new Vec3[] {
                new Vec3(-0.32D, SHOULDER, 0.0D), new Vec3(-0.40D, 1.42D, 0.02D),
                new Vec3(-0.42D, 1.10D, 0.04D), new Vec3(-0.41D, 0.87D, 0.05D)
        }, new float[] {0.055F, 0.048F, 0.045F, 0.042F}, WOOD, 12);
        ellipsoid(quads, root, -0.32D, SHOULDER, 0.0D, 0.062D, 0.062D, 0.062D, WOOD, 12, 8);
        ellipsoid(quads, root, -0.41D, 0.80D, 0.05D, 0.050D, 0.078D, 0.046D, WOOD_DARK, 12, 8);

        // The nested pose pivots the right arm at the shoulder: yaw towards the victim first, then
        // pitch by the swing angle. The arm and bat are therefore modelled hanging straight down
        // along −Y from the origin.
        matrices.pushPose();
        matrices.translate(SHOULDER_X, SHOULDER, 0.0F);
        matrices.mulPose(Axis.YP.rotation(swingYaw));
        matrices.mulPose(Axis.XP.rotationDegrees(armAngle));
        PoseStack.Pose arm = matrices.last();
        ellipsoid(quads, arm, 0.0D, 0.0D, 0.0D, 0.062D, 0.062D, 0.062D, WOOD, 12, 8);
        tube(quads, arm, new Vec3[] {
                Vec3.ZERO, new Vec3(0.03D, -0.38D, 0.01D), new Vec3(0.04D, -0.72D, 0.02D)
        }, new float[] {0.055F, 0.048F, 0.044F}, WOOD, 12);
        ellipsoid(quads, arm, 0.04D, -0.79D, 0.02D, 0.056D, 0.076D, 0.050D, WOOD_DARK, 12, 8);
        ellipsoid(quads, arm, 0.04D, -0.71D, 0.02D, 0.046D, 0.022D, 0.046D, BAT_HANDLE, 12, 6);
        // The bat runs from the hand down to −1.82, widening from a thin handle to a thick barrel,
        // and is closed with a flattened cap.
        tube(quads, arm, new Vec3[] {
                new Vec3(0.04D, -0.72D, 0.02D), new Vec3(0.04D, -1.00D, 0.02D),
                new Vec3(0.04D, -1.30D, 0.02D), new Vec3(0.04D, -1.60D, 0.02D),
                new Vec3(0.04D, -1.82D, 0.02D)
        }, new float[] {0.026F, 0.030F, 0.045F, 0.060F, 0.062F}, BAT, 14);
        ellipsoid(quads, arm, 0.04D, -1.82D, 0.02D, 0.062D, 0.035D, 0.062D, BAT, 14, 6);
        matrices.popPose();
        // Two pops match the two pushes; leaving one would shift everything drawn afterwards.
        matrices.popPose();
    }

    private static void drawBody(VertexConsumer quads, PoseStack.Pose matrix) {
        // Lathe profile as {height, radius} pairs: base, straight trunk, then the domed top.
        List<float[]> profile = new ArrayList<>();
        // The first two points close the bottom: from the axis out to a flared rim just below the
        // trunk.
        profile.add(new float[] {0.56F, 0.0F});
        profile.add(new float[] {0.57F, 0.25F});
        profile.add(new float[] {0.610F, 0.315F});
        // Seventeen evenly spaced points up the straight trunk, so the shading bands along its
        // height have vertices to vary across.
        for (int i = 0; i <= 16; i++) profile.add(new float[] {
                0.66F + (BODY_TOP - 0.66F) * i / 16.0F, RADIUS
        });
        // Eight points along a quarter circle. Height rises by DOME and radius shrinks to zero,
        // closing the top at BODY_TOP + DOME.
        for (int i = 1; i <= 8; i++) {
            double angle = Math.PI / 2.0D * i / 8.0D;
            profile.add(new float[] {
                    (float) (BODY_TOP + DOME * Math.sin(angle)),
                    (float) (RADIUS * Math.cos(angle))
            });
        }

        int segments = 36;
        // Each pair of neighbouring profile points is swept round 36 segments into quads. The 28
        // profile points give 27 bands.
        for (int ring = 0; ring < profile.size() - 1; ring++) {
            for (int segment = 0; segment < segments; segment++) {
                double a0 = 2.0D * Math.PI * segment / segments;
                double a1 = 2.0D * Math.PI * (segment + 1) / segments;
                latheVertex(quads, matrix, profile, ring, a0);
                latheVertex(quads, matrix, profile, ring, a1);
                latheVertex(quads, matrix, profile, ring + 1, a1);
                latheVertex(quads, matrix, profile, ring + 1, a0);
            }
        }
    }

    /**
     * The normal comes from a central difference of the neighbouring profile points, one-sided at
     * the ends. Along the straight trunk dr is zero, so the normal points straight out; on the
     * dome, a shrinking radius tilts it upward. A zero-length difference falls back to straight
     * up.
     */
    private static void latheVertex(VertexConsumer quads, PoseStack.Pose matrix,
                                    List<float[]> profile, int ring, double angle) {
        float y = profile.get(ring)[0], r = profile.get(ring)[1];
        float[] before = profile.get(Math.max(0, ring - 1)), after = profile.get(Math.min(profile.size() - 1, ring + 1));
        double dy = after[0] - before[0], dr = after[1] - before[1];
        double length = Math.hypot(dy, dr);
        double horizontal = length == 0.0D ? 0.0D : dy / length;
        double vertical = length == 0.0D ? 1.0D : -dr / length;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        Vec3 normal = new Vec3(horizontal * cos, vertical, horizontal * sin);
        int color;
        // Dome vertices get concentric rings by radius, like end grain. Trunk vertices get coarse
        // and fine stripes around the angle plus a lighter patch.
        if (y > BODY_TOP + 0.01F) {
            double rings = 0.5D + 0.5D * Math.sin(r * 70.0F);
            color = mix(WOOD_LIGHT, GRAIN, (float) (rings * rings * 0.35D));
        } else {
            double coarse = 0.5D + 0.5D * Math.sin(angle * 11.0D +
                    Math.sin(y * 7.0F) * 0.8D + Math.sin(angle * 3.0D) * 0.6D);
            color = mix(WOOD, GRAIN, (float) (Math.pow(coarse, 3.0D) * 0.75D));
            double fine = 0.5D + 0.5D * Math.sin(angle * 37.0D + Math.sin(y * 13.0F) * 0.5D);
            color = mix(color, WOOD_DARK, (float) (Math.pow(fine, 6.0D) * 0.30D));
            // z is r·sin(angle), so this brightens only the +Z side, where the face sits.
            double front = Math.max(0.0D, sin);
            // Ramps from 0 at height 1.45 to 1 at 1.70, stays 1, then falls to 0 at 2.30, limiting
            // the lighter patch to the face area.
            double beltStrength = Mth.clamp((y - 1.45D) / 0.25D, 0.0D, 1.0D) *
                    Mth.clamp((2.3D - y) / 0.15D, 0.0D, 1.0D);
            color = mix(color, WOOD_LIGHT, (float) (front * front * beltStrength * 0.45D));
        }
        vertex(quads, matrix, (float) (r * cos), y, (float) (r * sin), lit(color, normal));
    }

    private static void drawFace(VertexConsumer quads, PoseStack.Pose matrix) {
        // Mirrors each feature across x = 0 by running side through −1 and +1.
        for (int side = -1; side <= 1; side += 2) {
            double eyeX = side * 0.152D, surface = surfaceZ(eyeX);
            // The socket, white, iris, pupil and highlight are each pushed a little further
            // forward than the one before, so each layer shows over the last.
            ellipsoid(quads, matrix, eyeX, 1.99D, surface - 0.035D, 0.152D, 0.168D, 0.060D, SOCKET, 20, 12);
            ellipsoid(quads, matrix, eyeX, 1.99D, surface - 0.010D, 0.128D, 0.140D, 0.072D, EYE_WHITE, 20, 12);
            double eyeSurface = surface + 0.062D, irisX = eyeX - side * 0.008D, irisY = 1.985D;
            ellipsoid(quads, matrix, irisX, irisY, eyeSurface - 0.006D, 0.052D, 0.056D, 0.016D, IRIS, 16, 8);
            ellipsoid(quads, matrix, irisX, irisY, eyeSurface + 0.002D, 0.030D, 0.033D, 0.012D, PUPIL, 14, 8);
            ellipsoid(quads, matrix, irisX - 0.026D, 2.018D, eyeSurface + 0.012D, 0.014D, 0.014D, 0.008D, EYE_WHITE, 8, 6);

            Vec3[] brow = new Vec3[7];
            float[] browRadius = new float[7];
            for (int i = 0; i < 7; i++) {
                double t = i / 6.0D * 2.0D - 1.0D, x = eyeX + t * 0.160D;
                // Only the half of the brow towards the centre line is lowered, by up to 0.035 at
                // its inner end, giving a slanted brow.
                double inner = side * t < 0.0D ? -side * t * 0.035D : 0.0D;
                brow[i] = new Vec3(x, 2.185D + 0.035D * (1.0D - t * t) - inner, surfaceZ(x) + 0.020D);
                // Thickest in the middle at 0.030, tapering to 0.022 at both ends.
                browRadius[i] = 0.030F - (float) Math.abs(t) * 0.008F;
            }
            tube(quads, matrix, brow, browRadius, WOOD_DARK, 10);
            ellipsoid(quads, matrix, side * 0.215D, 1.660D, surfaceZ(0.200D) - 0.012D,
                    0.085D, 0.072D, 0.050D, WOOD_LIGHT, 14, 10);
            ellipsoid(quads, matrix, side * 0.032D, 1.674D, RADIUS + 0.082D,
                    0.020D, 0.011D, 0.013D, SOCKET, 8, 6);
        }

        ellipsoid(quads, matrix, 0.0D, 1.830D, RADIUS + 0.025D, 0.055D, 0.130D, 0.070D, WOOD, 16, 12);
        ellipsoid(quads, matrix, 0.0D, 1.710D, RADIUS + 0.065D, 0.077D, 0.058D, 0.062D, WOOD_LIGHT, 16, 12);

        Vec3[] smile = new Vec3[13];
        float[] smileRadius = new float[13];
        for (int i = 0; i < 13; i++) {
            double x = -0.245D + 0.490D * i / 12.0D;
            // A parabola across the face, lowest at the centre, with ends at 1.55 + 1.5 × 0.245² ≈
            // 1.64. Each point sits just outside the curved front via surfaceZ.
            smile[i] = new Vec3(x, 1.550D + 1.500D * x * x, surfaceZ(x) + 0.006D);
            smileRadius[i] = 0.017F;
        }
        tube(quads, matrix, smile, smileRadius, MOUTH, 8);

        Vec3[] lip = new Vec3[9];
        float[] lipRadius = new float[9];
        for (int i = 0; i < 9; i++) {
            double x = -0.150D + 0.300D * i / 8.0D;
            // A shorter, flatter curve below the smile, with ends at about 1.542.
            lip[i] = new Vec3(x, 1.515D + 1.200D * x * x, surfaceZ(x) + 0.004D);
            lipRadius[i] = 0.015F;
        }
        tube(quads, matrix, lip, lipRadius, WOOD_LIGHT, 8);
    }

    private static void drawLegs(VertexConsumer quads, PoseStack.Pose matrix) {
        for (int side = -1; side <= 1; side += 2) {
            double legX = side * 0.110D;
            // Each leg runs from under the trunk to near the ground. A foot ellipsoid stretched
            // along Z is placed forward under it.
            tube(quads, matrix, new Vec3[] {
                    new Vec3(legX, 0.620D, 0.000D), new Vec3(legX + side * 0.005D, 0.330D, 0.010D),
                    new Vec3(legX, 0.070D, 0.020D)
            }, new float[] {0.060F, 0.050F, 0.045F}, WOOD, 12);
            ellipsoid(quads, matrix, legX, 0.045D, 0.060D, 0.065D, 0.045D, 0.110D, WOOD_DARK, 12, 8);
        }
    }

    /**
     * Front z of the trunk cylinder at a given x, clamped to 0 past the radius. For x = 0.152:
     * √(0.1089 − 0.0231) ≈ 0.293.
     */
    private static double surfaceZ(double x) {
        return Math.sqrt(Math.max(0.0D, RADIUS * RADIUS - x * x));
    }

    /**
     * Latitude-longitude sweep: stacks go from the bottom pole to the top, slices go round. Each
     * cell becomes one quad of four vertices.
     */
    private static void ellipsoid(VertexConsumer quads, PoseStack.Pose matrix,
                                  double cx, double cy, double cz,
                                  double rx, double ry, double rz,
                                  int color, int slices, int stacks) {
        for (int stack = 0; stack < stacks; stack++) {
            double phi0 = -Math.PI / 2.0D + Math.PI * stack / stacks;
            double phi1 = -Math.PI / 2.0D + Math.PI * (stack + 1) / stacks;
            for (int slice = 0; slice < slices; slice++) {
                double t0 = 2.0D * Math.PI * slice / slices;
                double t1 = 2.0D * Math.PI * (slice + 1) / slices;
                ellipsoidVertex(quads, matrix, cx, cy, cz, rx, ry, rz, phi0, t0, color);
                ellipsoidVertex(quads, matrix, cx, cy, cz, rx, ry, rz, phi0, t1, color);
                ellipsoidVertex(quads, matrix, cx, cy, cz, rx, ry, rz, phi1, t1, color);
                ellipsoidVertex(quads, matrix, cx, cy, cz, rx, ry, rz, phi1, t0, color);
            }
        }
    }

    private static void ellipsoidVertex(VertexConsumer quads, PoseStack.Pose matrix,
                                        double cx, double cy, double cz,
                                        double rx, double ry, double rz,
                                        double phi, double theta, int color) {
        double x = Math.cos(phi) * Math.cos(theta), y = Math.sin(phi),
                z = Math.cos(phi) * Math.sin(theta);
        // Dividing by the radii gives the true surface normal of a stretched sphere, rather than
        // the direction from the centre.
        Vec3 normal = new Vec3(x / rx, y / ry, z / rz).normalize();
        vertex(quads, matrix, (float) (cx + rx * x), (float) (cy + ry * y), (float) (cz + rz * z),
                lit(color, normal));
    }

    /**
     * path and radii are indexed together, so radii needs an entry for every path point. Ring
     * frames are built from the local tangent: central difference inside, one-sided at the ends.
     */
    private static void tube(VertexConsumer quads, PoseStack.Pose matrix,
                             Vec3[] path, float[] radii, int color, int sides) {
        int count = path.length;
        Vec3[][] rings = new Vec3[count][sides], normals = new Vec3[count][sides];
        for (int i = 0; i < count; i++) {
            Vec3 tangent = path[Math.min(count - 1, i + 1)].subtract(path[Math.max(0, i - 1)]).normalize();
            // Swaps the reference axis when the tangent is nearly along Z, so the cross product
            // never collapses to zero.
            Vec3 reference = Math.abs(tangent.z) > 0.90D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 0.0D, 1.0D);
            Vec3 u = tangent.cross(reference).normalize(), v = tangent.cross(u).normalize();
            for (int side = 0; side < sides; side++) {
                double angle = 2.0D * Math.PI * side / sides;
                Vec3 outward = u.scale(Math.cos(angle)).add(v.scale(Math.sin(angle)));
                normals[i][side] = outward;
                rings[i][side] = path[i].add(outward.scale(radii[i]));
            }
        }
        // Joins consecutive rings with quads; next wraps the last side back to side 0 to close the
        // loop.
        for (int i = 0; i < count - 1; i++) {
            for (int side = 0; side < sides; side++) {
                int next = (side + 1) % sides;
                tubeVertex(quads, matrix, rings[i][side], normals[i][side], color);
                tubeVertex(quads, matrix, rings[i][next], normals[i][next], color);
                tubeVertex(quads, matrix, rings[i + 1][next], normals[i + 1][next], color);
                tubeVertex(quads, matrix, rings[i + 1][side], normals[i + 1][side], color);
            }
        }
        // Both ends are capped with spheres of the end radius, which also rounds joints where
        // tubes meet.
        for (int cap : new int[] {0, count - 1}) {
            ellipsoid(quads, matrix, path[cap].x, path[cap].y, path[cap].z,
                    radii[cap], radii[cap], radii[cap], color, sides, 6);
        }
    }

    private static void tubeVertex(VertexConsumer quads, PoseStack.Pose matrix,
                                   Vec3 position, Vec3 normal, int color) {
        vertex(quads, matrix, (float) position.x, (float) position.y, (float) position.z,
                lit(color, normal));
    }

    private static void vertex(VertexConsumer quads, PoseStack.Pose matrix,
                               float x, float y, float z, int color) {
        quads.addVertex(matrix, x, y, z).setColor(color);
    }

    /**
     * Diffuse shading with a 0.42 floor: faces turned away from LIGHT keep 42% brightness, and
     * faces towards it keep 100%. A red channel of 160 drops to 67 when facing away.
     */
    private static int lit(int color, Vec3 normal) {
        double directional = normal.dot(LIGHT);
        return shade(color, (float) (0.42D + 0.58D * Math.max(0.0D, directional)));
    }

    /**
     * Blends each colour channel separately; the result is always fully opaque, whatever the
     * inputs' alpha.
     */
    private static int mix(int a, int b, float amount) {
        int red = Mth.lerpInt(amount, a >> 16 & 255, b >> 16 & 255);
        int green = Mth.lerpInt(amount, a >> 8 & 255, b >> 8 & 255);
        int blue = Mth.lerpInt(amount, a & 255, b & 255);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Scales the RGB channels but keeps the input's alpha; the cap at 255 allows factors above 1.
     */
    private static int shade(int color, float factor) {
        int red = Math.min(255, (int) ((color >> 16 & 255) * factor));
        int green = Math.min(255, (int) ((color >> 8 & 255) * factor));
        int blue = Math.min(255, (int) ((color & 255) * factor));
        return color & 0xFF000000 | red << 16 | green << 8 | blue;
    }
}
