/*
 * Draws a flat ring above the head of each selected player. draw applies head placement, lift and
 * tilt once per player, then hands the resulting pose to a shape callback. onRender3D calls draw
 * once for the optional glow bands and once for the core, each into its own buffer.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A ring over the player's head: an opaque core, optionally with soft glow bands on either side
 * that fade out to transparent.
 */
public class HaloModule extends PlayerFxModule {

    /**
     * Quads around the ring.
     */
    private static final int SEGMENTS = 48;

    private final NumberSetting size = add(new NumberSetting("Size", "How wide the halo is", 0.28, 0.1, 0.8, 0.01));
    private final NumberSetting height = add(new NumberSetting("Height", "How far over your head it floats", 0.2, 0.0, 0.8, 0.01));
    private final NumberSetting thickness = add(new NumberSetting("Thickness", "How thick the ring is", 0.035, 0.01, 0.12, 0.005));
    private final NumberSetting tilt = add(new NumberSetting("Tilt", "Tips the halo back, in degrees", 12.0, -45.0, 45.0, 1.0));
    private final BoolSetting bob = add(new BoolSetting("Bob", "Float gently up and down", true));
    private final BoolSetting glow = add(new BoolSetting("Glow", "A soft glow round the ring", true));
    private final Palette palette = palette(0xFFFFE27A, 0xFFFFFFFF);
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    public HaloModule() {
        super("Halo", "A glowing halo over your head");
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        List<Player> wearers = wearers(true);
        if (wearers.isEmpty()) return;

        float r = size.getFloat();
        // With Thickness 0.035, half is 0.0175 and each glow band reaches 0.0875 from the ring's
        // middle.
        float half = thickness.getFloat() / 2f;

        // Glow bands reach five half-thicknesses inward and outward from the ring's middle,
        // fading to transparent at their far edges.
        if (glow.get()) {
            VertexConsumer light = FxRender.quads(event, true, false);
            draw(event, wearers, pose -> {
                // The inner band runs from alpha 0 at its inner edge to 0.5 at the ring's middle;
                // the outer band mirrors it.
                FxRender.ring(light, pose, r - half * 5, r, 0, SEGMENTS,
                        (t, inner) -> FxRender.fade(palette.at(t), inner ? 0 : 0.5f));
                FxRender.ring(light, pose, r, r + half * 5, 0, SEGMENTS,
                        (t, inner) -> FxRender.fade(palette.at(t), inner ? 0.5f : 0));
            });
        }

        // Core last, so it draws over its own glow instead of behind it.
        VertexConsumer core = FxRender.quads(event, false, false);
        // The core's inner edge is lightened by half, its outer edge uses the plain palette
        // colour.
        draw(event, wearers, pose -> FxRender.ring(core, pose, r - half, r + half, 0, SEGMENTS,
                (t, inner) -> inner ? FxRender.lighten(palette.at(t), 0.5f) : palette.at(t)));
    }

    private void draw(Render3DEvent event, List<Player> wearers, Consumer<PoseStack.Pose> shape) {
        float tickDelta = tickDelta();
        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();

        for (Player player : wearers) {
            matrices.pushPose();
            toHead(matrices, player, cam.x, cam.y, cam.z, tickDelta);
            // Bob adds ±0.03, phase-shifted by player id so nearby halos do not move together.
            float lift = height.getFloat() + (bob.get() ? (float) Math.sin(time() * 2 + player.getId()) * 0.03f : 0);
            matrices.translate(0, lift, 0);
            // Tilt turns about the x axis; the setting is negated before use.
            matrices.mulPose(Axis.XP.rotationDegrees(-tilt.getFloat()));
            shape.accept(matrices.last());
            matrices.popPose();
        }
    }
}
