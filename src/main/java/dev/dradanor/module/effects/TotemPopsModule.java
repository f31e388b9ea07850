/*
 * Draws a burst of light rings and a rising "Popped" label over players who pop a totem.
 * onPacketReceive keeps only totem-pop and death entity events and hands them to mc.execute, which
 * updates the per-player tally in counts and appends a Pop to pops. onRender3D first drops pops
 * older than the Duration setting, then draws rings and labels for the rest, each placed through
 * follow so it tracks the player if still loaded. onDisable empties both collections.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;
import dev.dradanor.util.RenderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A ring of light bursts from anyone the instant they pop a totem, and a little
 * pop counter rises over their head. Driven straight off the entity-event
 * packet, so it costs nothing until a pop actually happens.
 */
public class TotemPopsModule extends FxModule {
    /**
     * Number of segments each ring band is split into when passed to FxRender.ring.
     */
    private static final int SEGMENTS = 48;

    public enum Sound { NONE, ORB, BELL, CHIME }

    private final NumberSetting duration  = add(new NumberSetting("Duration", "Seconds the burst and count show", 1.6, 0.5, 4.0, 0.1));
    private final BoolSetting rings  = add(new BoolSetting("Rings", "Rings of light bursting out", true));
    private final BoolSetting count = add(new BoolSetting("Count", "The pop count rising over their head", true));
    private final BoolSetting yours = add(new BoolSetting("Yours", "Show your own pops too", false));
    private final EnumSetting<Sound> sound  = add(new EnumSetting<>("Sound", "Sound played on someone else's pop", Sound.NONE));
    /**
     * Ring colour is sampled along this gradient by ring angle, while the label always uses its
     * start colour.
     */
    private final Palette palette = palette(0xFFFFE066, 0xFF66FF99);

    /**
     * Snapshot of one pop: pos is the fallback position if the entity is gone, height scales ring
     * heights and the label offset, count is the tally shown, and time is a System.nanoTime stamp
     * used for ageing.
     */
    private record Pop(int entityId, Vec3 pos, float height, int count, long time) {}

    /** Pop count per player, reset when they die. */
    private final Map<Integer, Integer> counts = new HashMap<>();
    /**
     * Active bursts, appended by the packet handler and pruned by age on every render.
     */
    private final List<Pop> pops = new ArrayList<>();

    public TotemPopsModule() {
        super("Totem Pops", "A burst and a pop count when a player pops a totem", Category.TARGETS);
    }

    @Override
    protected void onDisable() {
        counts.clear();
        pops.clear();
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        if (!(event.getPacket() instanceof ClientboundEntityEventPacket packet)) return;
        byte status = packet.getEventId();
        if (status != EntityEvent.PROTECTED_BY_TOTEM && status != EntityEvent.DEATH) return;
        // Deferred so the level lookup and the updates to counts and pops run inside the task that
        // mc.execute schedules rather than in the packet callback.
        mc.execute(() -> {
            if (mc.level == null) return;
            Entity entity = packet.getEntity(mc.level);
            if (!(entity instanceof Player player)) return;
            // The status was filtered above, so anything other than a totem pop here is a
            // death.
            if (status != EntityEvent.PROTECTED_BY_TOTEM) { // death resets the count
                counts.remove(player.getId());
                return;
            }
            // The first pop stores 1 and later pops add 1; this runs before the Yours check, so
            // your own pops are still tallied while hidden.
            int count = counts.merge(player.getId(), 1, Integer::sum);
            if (player == mc.player && !yours.get()) return;
            pops.add(new Pop(player.getId(), player.position(), player.getBbHeight(), count, System.nanoTime()));
            SoundEvent soundEvent = switch (sound.get()) {
                case NONE -> null;
                case ORB -> SoundEvents.EXPERIENCE_ORB_PICKUP;
                case BELL -> SoundEvents.NOTE_BLOCK_BELL.value();
                case CHIME -> SoundEvents.AMETHYST_BLOCK_CHIME;
            };
            if (soundEvent != null) {
                mc.level.playLocalSound(player.getX(), player.getY(), player.getZ(), soundEvent, SoundSource.PLAYERS, 0.8f, 1.2f, false);
            }
        });
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        long now = System.nanoTime();
        // Expiry compares age in seconds with Duration: with Duration 1.6, a pop aged 1.7 s is
        // removed here.
        pops.removeIf(p -> (now - p.time) / 1e9 > duration.get());
        if (pops.isEmpty()) return;
        float tickDelta = tickDelta();
        Vec3 cam = event.camera().pos;

        if (rings.get()) {
            PoseStack matrices = event.matrices();
            VertexConsumer out = FxRender.quads(event, true, false);
            for (Pop pop : pops) {
                float progress = (float) (((now - pop.time) / 1e9) / duration.get());
                Vec3 position = follow(pop, tickDelta);
                matrices.pushPose();
                matrices.translate((float) (position.x - cam.x), (float) (position.y - cam.y), (float) (position.z - cam.z));
                for (int ring = 0; ring < 3; ring++) {
                    // Rings are staggered: with progress p, ring 0 runs while p is between 0 and
                    // 0.625, ring 1 from about 0.094, and ring 2 from 0.1875 to 0.8125; outside
                    // its window a ring is skipped.
                    float t = Math.max(0f, Math.min(1f, progress * 1.6f - ring * 0.15f));
                    if (t <= 0f || t >= 1f) continue;
                    // Cubic ease-out makes rings expand fast then slow: t = 0.5 gives 0.875, so
                    // radius 0.3 + 0.875 × 1.4 = 1.525.
                    float eased = 1f - (float) Math.pow(1f - t, 3);
                    float radius = 0.3f + eased * 1.4f;
                    float alpha = 1f - t;
                    // Rings sit at 10%, 50% and 90% of the player's bounding-box height.
                    float height = pop.height * (0.1f + ring * 0.4f);
                    float innerRadius = radius * 0.82f;
                    // The inner edge gets alpha 0 so each band fades toward the centre, while the
                    // outer edge uses 1 − t.
                    FxRender.ring(out, matrices.last(), innerRadius, radius, height, SEGMENTS,
                            (a, inner) -> FxRender.fade(palette.at(a), inner ? 0f : alpha));
                }
                matrices.popPose();
            }
        }

        if (!count.get()) return;
        for (Pop pop : pops) {
            float progress = (float) (((now - pop.time) / 1e9) / duration.get());
            // Quadratic fade keeps the label bright longer; at progress 0.98 alpha is about 0.0396
            // and the label is skipped.
            float alpha = 1f - progress * progress;
            if (alpha < 0.04f) continue;
            Vec3 base = follow(pop, tickDelta).add(0, pop.height + 0.5 + progress * 0.8, 0);
            String text = pop.count == 1 ? "Popped!" : "Popped x" + pop.count;
            RenderUtil.drawText(event, text, base, FxRender.fade(FxRender.opaque(palette.at(0f)), alpha), 0.55f);
        }
    }

    /**
     * Uses the entity's interpolated position when mc.level still holds it, otherwise the position
     * recorded at the pop.
     */
    private static Vec3 follow(Pop pop, float tickDelta) {
        Entity entity = mc.level.getEntity(pop.entityId);
        return entity != null ? entity.getPosition(tickDelta) : pop.pos;
    }
}
