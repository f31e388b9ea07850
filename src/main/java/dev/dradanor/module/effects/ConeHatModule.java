/*
 * Draws a cone over the head of each player from wearers(false). For each wearer it pushes the
 * pose stack, moves to the head with toHead, lowers the pose slightly, fans triangles from the
 * point to the brim, then pops the stack. An optional second pass repeats the same transform to
 * draw opaque line segments round the brim. Colours come from the palette by position round the
 * ring, offset by swirl, which grows with time() and Spin so the colours rotate.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A see-through cone hat on your head. A fan of triangles, lighter and more opaque at the
 * point than at the brim, with the colour swirling round it.
 */
public class ConeHatModule extends PlayerFxModule {

    /**
     * Number of triangles in the fan and of line segments in the outline; each covers 9 degrees.
     */
    private static final int SEGMENTS = 40;

    private final NumberSetting radius = add(new NumberSetting("Radius", "How wide the brim is", 0.6, 0.2, 1.2, 0.01));
    private final NumberSetting height = add(new NumberSetting("Height", "How tall the point is", 0.3, 0.05, 0.8, 0.01));
    private final NumberSetting opacity = add(new NumberSetting("Opacity", "How see-through it is", 0.5, 0.05, 1.0, 0.05));
    private final NumberSetting spin = add(new NumberSetting("Spin", "How fast the colours swirl round", 0.6, 0.0, 4.0, 0.05));
    private final BoolSetting outline = add(new BoolSetting("Outline", "A bright line round the brim", true));
    private final Palette palette = palette(0xFFFF77C8, 0xFF8AB8FF);
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    public ConeHatModule() {
        super("Cone Hat", "A see-through cone hat");
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        List<Player> wearers = wearers(false);
        if (wearers.isEmpty()) return;

        float tickDelta = tickDelta();
        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();

        float r = radius.getFloat();
        float h = height.getFloat();
        float alpha = opacity.getFloat();
        // Added to every palette position; at Spin 0 the colours stay still.
        float swirl = (float) (time() * spin.get() * 0.5);

        // One buffer is fetched once and shared by every wearer's cone.
        VertexConsumer cone = FxRender.quads(event, false, false);
        for (Player player : wearers) {
            // Each push is paired with the pop below, so one wearer's head transform never carries
            // into the next.
            matrices.pushPose();
            // The brim is drawn round the local origin at y = 0 after this transform.
            toHead(matrices, player, cam.x, cam.y, cam.z, tickDelta);
            matrices.translate(0, -0.02f, 0); // nudge it down slightly
            PoseStack.Pose pose = matrices.last();

            // The point is lighter and more opaque than the brim.
            int apex = FxRender.fade(FxRender.lighten(palette.at(swirl), 0.4f), Math.min(1f, alpha * 1.4f));

            // On the last step t2 is 1, whose angle 2π equals angle 0, so the fan closes without a
            // gap.
            for (int i = 0; i < SEGMENTS; i++) {
                float t1 = i / (float) SEGMENTS;
                float t2 = (i + 1) / (float) SEGMENTS;
                double a1 = t1 * Math.PI * 2;
                double a2 = t2 * Math.PI * 2;
                // The apex sits h above the brim centre in its own colour; the two brim vertices
                // lie on radius r with the Opacity alpha.
                FxRender.triangle(cone, pose,
                        0, h, 0, apex,
                        (float) Math.cos(a1) * r, 0, (float) Math.sin(a1) * r, FxRender.fade(palette.at(t1 + swirl), alpha),
                        (float) Math.cos(a2) * r, 0, (float) Math.sin(a2) * r, FxRender.fade(palette.at(t2 + swirl), alpha));
            }
            matrices.popPose();
        }

        // Outline drawing needs a line buffer, so the head transform is rebuilt per wearer in a
        // second pass.
        if (!outline.get()) return;
        VertexConsumer lines = FxRender.lines(event);
        for (Player player : wearers) {
            matrices.pushPose();
            toHead(matrices, player, cam.x, cam.y, cam.z, tickDelta);
            // Must match the nudge in the cone pass, or the outline will not sit on the brim.
            matrices.translate(0, -0.02f, 0);
            PoseStack.Pose pose = matrices.last();
            for (int i = 0; i < SEGMENTS; i++) {
                float t1 = i / (float) SEGMENTS;
                float t2 = (i + 1) / (float) SEGMENTS;
                double a1 = t1 * Math.PI * 2;
                double a2 = t2 * Math.PI * 2;
                // Same ring points as the cone brim, fully opaque, with a width of 2.
                FxRender.line(lines, pose,
                        (float) Math.cos(a1) * r, 0, (float) Math.sin(a1) * r,
                        (float) Math.cos(a2) * r, 0, (float) Math.sin(a2) * r,
                        FxRender.opaque(palette.at(t1 + swirl)), 2f);
            }
            matrices.popPose();
        }
    }
}
