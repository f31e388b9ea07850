/*
 * Each tick, snapshots health plus absorption for every rendered living entity except you, keyed
 * by entity id, and compares it with the previous snapshot. A drop adds a Number at the entity's
 * top with the loss to one decimal. Numbers age once per tick and are removed at Duration. Each
 * frame draws them raised by age times RISE and faded by the share of time left.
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Shows how much health an entity just lost as a number over it, which rises and fades. Health
 * (absorption included) is compared tick to tick; yours is left out.
 */
public class DamageParticlesModule extends Module {

    /** Blocks a number rises each tick. */
    private static final double RISE = 0.03;

    /**
     * A floating number; pos is fixed at creation and the rise is added only when it is drawn.
     */
    private static final class Number {
        final Vec3 pos;
        final String text;
        int age;

        Number(Vec3 pos, String text) {
            this.pos = pos;
            this.text = text;
        }
    }

    private final NumberSetting duration = add(new NumberSetting("Duration", "Ticks a number stays", 30, 5, 100, 1));
    private final NumberSetting scale = add(new NumberSetting("Scale", "Number size", 1, 0.5, 3, 0.1));
    private final ColorSetting color = add(new ColorSetting("Color", "Number colour", 0xFFFF5050));

    /** Health by entity id, as of the last tick. */
    private Map<Integer, Float> health = new HashMap<>();
    /**
     * Added and aged in onTick, read in onRender3D.
     */
    private final List<Number> numbers = new ArrayList<>();

    public DamageParticlesModule() {
        super("Damage Particles", "Numbers where an entity lost health", Category.COSMETIC);
    }

    @Override
    protected void onDisable() {
        health.clear();
        numbers.clear();
    }

    @Override
    public void onTick() {
        // Aging runs before new numbers are added, so a number is drawn at ages 0 to Duration - 1:
        // 30 ticks for Duration 30.
        numbers.removeIf(number -> ++number.age >= duration.getInt());
        // A fresh map replaces the old one each tick. Entities no longer rendered drop out, and
        // one that returns is not compared with stale health.
        Map<Integer, Float> now = new HashMap<>();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity == mc.player || !(entity instanceof LivingEntity living)) continue;
            float hp = living.getHealth() + living.getAbsorptionAmount();
            // Null for an entity not seen last tick, so its first tick never produces a number.
            Float before = health.get(entity.getId());
            // Only losses count; healing just updates the stored value.
            if (before != null && hp < before) {
                // 20.0 before and 14.5 now gives "5.5"; Locale.ROOT keeps the decimal point a dot.
                numbers.add(new Number(entity.position().add(0, entity.getBbHeight(), 0), String.format(Locale.ROOT, "%.1f", before - hp)));
            }
            now.put(entity.getId(), hp);
        }
        health = now;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        for (Number number : numbers) {
            // Fraction of the lifetime left: age 15 of 30 gives 0.5.
            float left = 1f - (float) number.age / duration.getInt();
            RenderUtil.drawText(event, number.text, number.pos.add(0, number.age * RISE, 0), FxRender.fade(color.get(), left), scale.getFloat());
        }
    }
}
