/*
 * onPostAttack records living targets against the module's own tick counter. When a recorded
 * entity is dead or dying within KILL_WINDOW ticks of its last hit, onTick calls burst, which
 * spawns six box parts at body positions scaled to the entity's height. Parts then move each tick
 * under drag and gravity, stop when their next box would collide, and are removed at Duration.
 * onRender3D draws them, fading over the last quarter. Disabling clears the hits and parts.
 */
package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;
import dev.dradanor.util.RenderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * When an entity you hit in the last three seconds dies, its body flies apart: head, torso, two
 * arms and two legs as boxes that are flung out, fall and come to rest on the ground, then fade.
 */
public class DismembermentModule extends Module {

    /** Ticks after your last hit within which a death counts as your kill. */
    private static final int KILL_WINDOW = 60;
    /**
     * Taken from the vertical velocity on each tick a part moves.
     */
    private static final double GRAVITY = 0.04;
    /**
     * The six parts of a body 1.8 blocks tall: sideways offset of the centre, height of the
     * bottom, width and height. Head, torso, arms, legs.
     */
    private static final double[][] PARTS = {
            {0, 1.5, 0.5, 0.5}, {0, 0.75, 0.5, 0.75},
            {-0.375, 0.75, 0.25, 0.75}, {0.375, 0.75, 0.25, 0.75},
            {-0.125, 0, 0.25, 0.75}, {0.125, 0, 0.25, 0.75}};

    /**
     * A flung body part; pos is the bottom centre of its box.
     */
    private static final class Part {
        Vec3 pos;
        Vec3 velocity;
        final double width;
        final double height;
        int age;

        Part(Vec3 pos, Vec3 velocity, double width, double height) {
            this.pos = pos;
            this.velocity = velocity;
            this.width = width;
            this.height = height;
        }

        /**
         * Centred on at horizontally with its bottom at at.y; width 0.5 at x 10 spans x 9.75 to
         * 10.25.
         */
        AABB box(Vec3 at) {
            return new AABB(at.x - width / 2, at.y, at.z - width / 2, at.x + width / 2, at.y + height, at.z + width / 2);
        }
    }

    private final NumberSetting duration = add(new NumberSetting("Duration", "Ticks the parts stay", 60, 10, 200, 5));
    private final NumberSetting force = add(new NumberSetting("Force", "How hard the parts fly apart", 0.3, 0.05, 1, 0.05));
    private final ColorSetting color = add(new ColorSetting("Color", "Part colour", 0xFFB02030));

    /** Living entities you hit, with the tick of the last hit. */
    private final Map<LivingEntity, Integer> hits = new HashMap<>();
    private final List<Part> parts = new ArrayList<>();
    /**
     * Unseeded, so each burst scatters differently.
     */
    private final Random random = new Random();
    /**
     * Counts ticks from the module's creation and is not reset on disable; hit ticks are measured
     * against it.
     */
    private int ticks;

    public DismembermentModule() {
        super("Dismemberment", "A death effect on entities you kill", Category.COSMETIC);
    }

    @Override
    protected void onDisable() {
        hits.clear();
        parts.clear();
    }

    @Override
    public void onPostAttack(Entity target) {
        // A repeated hit overwrites the stored tick, restarting the window.
        if (target instanceof LivingEntity living) hits.put(living, ticks);
    }

    @Override
    public void onTick() {
        ticks++;
        Iterator<Map.Entry<LivingEntity, Integer>> iterator = hits.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LivingEntity, Integer> entry = iterator.next();
            // Death is checked before the window, so a death on the tick the window would close
            // still bursts. The entry is removed once handled, so an entity bursts only once.
            if (entry.getKey().isDeadOrDying()) {
                burst(entry.getKey());
                iterator.remove();
            } else if (entry.getKey().isRemoved() || ticks - entry.getValue() > KILL_WINDOW) {
                // An entity removed without dying, or not hit for more than 60 ticks (hit at tick
                // 100, still alive at 161), is forgotten with no effect.
                iterator.remove();
            }
        }
        // Expiry comes before movement, so a part that expires this tick does not move first.
        parts.removeIf(part -> ++part.age >= duration.getInt());
        for (Part part : parts) {
            Vec3 next = part.pos.add(part.velocity);
            // The box at the next position is tested whole. A part that would enter a block keeps
            // its position and loses all velocity; it does not slide along the surface.
            if (mc.level.noCollision(part.box(next))) {
                part.pos = next;
                // 2% drag per tick, then gravity. A stopped part gets gravity again on its next
                // tick, so it stays put only while something blocks the step below it.
                part.velocity = part.velocity.scale(0.98).subtract(0, GRAVITY, 0);
            } else {
                // On the ground (or against a wall) it stops.
                part.velocity = Vec3.ZERO;
            }
        }
    }

    private void burst(LivingEntity entity) {
        // PARTS is laid out for a body 1.8 tall; a 0.9-tall entity halves every offset and size.
        double scale = entity.getBbHeight() / 1.8;
        double yaw = Math.toRadians(entity.getVisualRotationYInDegrees());
        // The body's sideways direction, so arms and legs sit to its left and right.
        Vec3 side = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        for (double[] shape : PARTS) {
            // The left arm row sits 0.375 * scale along minus side from the entity's position, its
            // bottom 0.75 * scale up.
            Vec3 pos = entity.position().add(side.scale(shape[0] * scale)).add(0, shape[1] * scale, 0);
            // signum pushes arms and legs out toward their own side. Head and torso have signum 0,
            // so only the Gaussian noise, along side and on both horizontal axes, moves them.
            Vec3 out = side.scale(Math.signum(shape[0]) + random.nextGaussian() * 0.5).add(random.nextGaussian() * 0.5, 0, random.nextGaussian() * 0.5);
            // Force scales the horizontal push and caps the random extra lift; upward speed lies
            // between 0.2 and 0.2 + Force.
            Vec3 velocity = out.scale(force.get()).add(0, 0.2 + random.nextDouble() * force.get(), 0);
            parts.add(new Part(pos, velocity, shape[2] * scale, shape[3] * scale));
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        for (Part part : parts) {
            // The last quarter of its time it fades out.
            float left = Math.min(1f, 4f * (1f - (float) part.age / duration.getInt()));
            int fill = FxRender.fade(color.get(), left);
            // The outline is the faded fill passed through FxRender.darken with 0.4.
            RenderUtil.drawBox(event, part.box(part.pos), fill, FxRender.darken(fill, 0.4f), 1f, false);
        }
    }
}
