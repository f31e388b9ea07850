/*
 * onPostAttack records the centre of the target's bounding box, and onTick ages each record and
 * removes it at Duration. Each frame, every record draws a glow growing from half to one and a
 * half times Size, plus six sparks moving out along the axes, all faded linearly with age.
 */
package dev.dradanor.module.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;
import dev.dradanor.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where you hit something, a glow flashes and six sparks fly out, growing and fading over Duration ticks. */
public class HitFxModule extends Module {

    /**
     * pos is fixed at the hit; age counts ticks since.
     */
    private static final class Hit {
        final Vec3 pos;
        int age;

        Hit(Vec3 pos) {
            this.pos = pos;
        }
    }

    private final NumberSetting duration = add(new NumberSetting("Duration", "Ticks the effect lasts", 8, 2, 40, 1));
    private final NumberSetting size = add(new NumberSetting("Size", "Size of the flash in blocks", 0.6, 0.2, 2, 0.1));
    private final ColorSetting color = add(new ColorSetting("Color", "Effect colour", 0xFFFF77C8));

    private final List<Hit> hits = new ArrayList<>();

    public HitFxModule() {
        super("Hit Fx", "An effect where you hit", Category.COSMETIC);
    }

    @Override
    protected void onDisable() {
        hits.clear();
    }

    @Override
    public void onPostAttack(Entity target) {
        hits.add(new Hit(target.getBoundingBox().getCenter()));
    }

    @Override
    public void onTick() {
        // Aging happens before the tick's frames, so the ages drawn run 0 to Duration - 1.
        hits.removeIf(hit -> ++hit.age >= duration.getInt());
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // No buffer is requested when there is nothing to draw.
        if (hits.isEmpty()) return;
        // One consumer serves every glow this frame.
        VertexConsumer glow = FxRender.textured(event, FxRender.GLOW, true, false);
        for (Hit hit : hits) {
            // t runs from 0 toward 1; age 4 of 8 gives 0.5, a glow of Size and colour faded by
            // half.
            float t = (float) hit.age / duration.getInt();
            int faded = FxRender.fade(color.get(), 1f - t);
            FxRender.glow(event, glow, hit.pos, size.getFloat() * (0.5f + t), faded);
            // One spark along each axis, moving out from the hit.
            double inner = size.get() * (0.3 + t);
            // Six directions, each a unit step along one axis.
            for (Direction side : Direction.values()) {
                Vec3 dir = new Vec3(side.getStepX(), side.getStepY(), side.getStepZ());
                // Each spark starts inner blocks out and is 0.4 * Size long; Size 0.6 at t 0.5
                // runs from 0.48 to 0.72 blocks.
                RenderUtil.drawLine(event, hit.pos.add(dir.scale(inner)), hit.pos.add(dir.scale(inner + size.get() * 0.4)), faded, 2f, false);
            }
        }
    }
}
