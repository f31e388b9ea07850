/*
 * Draws, for every faded target, a 56-segment ring that glides between the feet and the top of the
 * bounding box on a cosine. onRender3D calls draw twice over the same map, first for a translucent
 * skirt and then for a thin bright band. Both passes take the phase from time(), so the band and
 * the skirt line up within the frame. Each ring is drawn on its own pushed pose translated to the
 * target's feet.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** A glowing ring gliding up and down whoever you're fighting. */
public class TargetRingModule extends TargetFxModule {

    /** Segments round the ring. */
    private static final int SEGMENTS = 56;

    private final NumberSetting speed = add(new NumberSetting("Speed", "How fast the ring travels", 1.0, 0.1, 4.0, 0.05));
    /**
     * Multiplies the body-based radius (half the width plus 0.2).
     */
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far out from the body", 1.0, 0.5, 2.5, 0.05));
    /**
     * The longest the skirt can hang, reached when the ring moves fastest.
     */
    private final NumberSetting trailHeight = add(new NumberSetting("Trail Height", "How tall the fading skirt behind the ring is", 0.45, 0.0, 1.2, 0.05));
    private final NumberSetting thickness = add(new NumberSetting("Thickness", "How thick the bright band is", 0.03, 0.005, 0.15, 0.005));
    /**
     * Scales only the skirt; the band's alpha comes from the fade alone.
     */
    private final NumberSetting opacity = add(new NumberSetting("Opacity", "How strong the skirt is", 0.55, 0.05, 1.0, 0.05));
    /**
     * Applies only to the band's buffer, never to the skirt.
     */
    private final BoolSetting glow = add(new BoolSetting("Glow", "Add the ring as light, so it shines", true));

    private final Palette palette = palette(0xFFFF77C8, 0xFF8AB8FF);

    private final BoolSetting throughWalls = targetSettings();

    public TargetRingModule() {
        super("Target Ring", "A glowing ring glides up and down whoever you're fighting");
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        Map<LivingEntity, Float> targets = fadedTargets();
        if (targets.isEmpty()) {
            return;
        }

        // Skirt first, then the bright band over it.
        draw(event, targets, true);
        // The band is drawn second so it is laid over the skirt.
        draw(event, targets, false);
    }

    /**
     * One pass over the rings. {@code skirtPass} draws the translucent fading trail;
     * {@code false} draws the crisp bright band.
     */
    private void draw(Render3DEvent event, Map<LivingEntity, Float> targets, boolean skirtPass) {
        float tickDelta = tickDelta();
        // One full up-and-down trip takes 2π / (2 * Speed), so π time units at Speed 1.
        double phase = time() * speed.get() * 2.0;

        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();
        // Only the band can glow; the skirt is always drawn plain.
        VertexConsumer vc = FxRender.quads(event, !skirtPass && glow.get(), throughWalls.get());

        for (Map.Entry<LivingEntity, Float> entry : targets.entrySet()) {
            LivingEntity target = entry.getKey();
            float fade = ease(entry.getValue());
            Vec3 foot = target.getPosition(tickDelta);

            float height = target.getBbHeight();
            // For a body 0.6 wide at Radius 1.0 this gives (0.3 + 0.2) * 1.0 = 0.5.
            float r = (target.getBbWidth() * 0.5F + 0.2F) * radius.getFloat();
            // Glide between the feet and the top of the body.
            float y = height * (0.5F - 0.5F * (float) Math.cos(phase)) + 0.02F;

            // The skirt trails opposite the ring's direction of travel, longest at mid-travel.
            float direction = (float) Math.sin(phase);
            // y rises while sin(phase) is positive, so drop goes negative and the skirt hangs
            // below the ring. At phase π/2 with Trail Height 0.45, drop is -0.45. The power 0.7
            // lengthens the trail quickly once the ring leaves a turning point.
            float drop = -Math.signum(direction) * trailHeight.getFloat() * (float) Math.pow(Math.abs(direction), 0.7);

            matrices.pushPose();
            matrices.translate((float) (foot.x - cam.x), (float) (foot.y - cam.y), (float) (foot.z - cam.z));
            PoseStack.Pose pose = matrices.last();

            // This is the skirt's alpha at the ring edge.
            float band = fade * opacity.getFloat();
            float half = thickness.getFloat() / 2.0F;
            for (int i = 0; i < SEGMENTS; i++) {
                // t0 and t1 are fractions of a full turn, and they also pick the palette colour,
                // so the colours sweep once around the ring.
                float t0 = (float) i / SEGMENTS;
                float t1 = (float) (i + 1) / SEGMENTS;
                float ax = (float) Math.cos(t0 * 2.0 * Math.PI) * r;
                float az = (float) Math.sin(t0 * 2.0 * Math.PI) * r;
                float bx = (float) Math.cos(t1 * 2.0 * Math.PI) * r;
                float bz = (float) Math.sin(t1 * 2.0 * Math.PI) * r;
                int c0 = palette.at(t0);
                int c1 = palette.at(t1);
                if (skirtPass) {
                    // Near the turning points drop falls under 0.01 and the skirt segment is
                    // skipped.
                    if (Math.abs(drop) > 0.01F) {
                        // The skirt edge at the ring uses alpha band and the edge drop away uses
                        // alpha 0, giving a vertical gradient.
                        FxRender.quad(vc, pose,
                                ax, y, az, FxRender.fade(c0, band),
                                bx, y, bz, FxRender.fade(c1, band),
                                bx, y + drop, bz, FxRender.fade(c1, 0),
                                ax, y + drop, az, FxRender.fade(c0, 0));
                    }
                } else {
                    // The band is thickness tall, centred on y, with the entity fade as its alpha.
                    FxRender.quad(vc, pose,
                            ax, y - half, az, FxRender.fade(c0, fade),
                            bx, y - half, bz, FxRender.fade(c1, fade),
                            bx, y + half, bz, FxRender.fade(c1, fade),
                            ax, y + half, az, FxRender.fade(c0, fade));
                }
            }
            matrices.popPose();
        }
    }
}
