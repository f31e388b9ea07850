/*
 * Tracks consecutive hits on one living entity and draws the running count above it. onPostAttack
 * updates the target, combo and lastHit, and active() checks whether the last hit is still inside
 * Window. onRender3D reads those fields to draw the count and any milestone callout. Both fade out
 * over half a second once the window lapses.
 */
package dev.dradanor.module.effects;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;
import dev.dradanor.util.RenderUtil;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Counts your combo over whatever you're hitting.
 */
public class ComboCounterModule extends FxModule {

    /**
     * Paired index by index with CALLOUTS, so both arrays must stay the same length and in
     * ascending order.
     */
    private static final int[] MILESTONES = {3, 5, 8, 12, 16, 20};
    private static final String[] CALLOUTS = {"Nice", "Great", "Amazing", "Insane", "Godlike", "UwU"};

    private final NumberSetting window = add(new NumberSetting("Window", "Seconds between hits before the combo resets", 1.5, 0.5, 5.0, 0.1));
    private final NumberSetting minimum = add(new NumberSetting("Minimum", "Combo needed before it shows", 2, 1, 10, 1));
    private final NumberSetting size = add(new NumberSetting("Size", "How big the text is", 1.0, 0.4, 3.0, 0.05));
    private final BoolSetting callouts = add(new BoolSetting("Callouts", "Words at milestones, like Nice and Insane", true));
    private final Palette palette = palette(0xFFFFB6E1, 0xFFFF3D8B);

    private LivingEntity target;
    private int combo;
    private long lastHit;

    public ComboCounterModule() {
        super("Combo Counter", "Counts your combo over whoever you're hitting", Category.TARGETS);
    }

    @Override
    public String getInfo() {
        // Shows only while the combo is still live and has reached Minimum; otherwise it returns
        // null.
        return combo >= minimum.getInt() && active() ? "x" + combo : null;
    }

    @Override
    protected void onDisable() {
        target = null;
        combo = 0;
    }

    @Override
    public void onPostAttack(Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;
        // A hit extends the combo only on the same entity within the window; otherwise it restarts
        // at 1. With Window 1.5, hits at 0, 1.0 and 2.0 s give 1, 2, 3, and a further hit at 3.6 s
        // gives 1.
        combo = living == target && active() ? combo + 1 : 1;
        target = living;
        lastHit = System.nanoTime();
    }

    private boolean active() {
        return (System.nanoTime() - lastHit) / 1e9 < window.get();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // The target is kept after the window ends, so removal is checked here.
        if (target == null || combo < minimum.getInt() || target.isRemoved()) return;
        float age = (float) ((System.nanoTime() - lastHit) / 1e9);
        // Stays 1 until age passes Window, then falls linearly to 0 over 0.5 s; with Window 1.5
        // and age 1.75, fade is 0.5.
        float fade = 1f - Math.max(0, (age - window.getFloat()) / 0.5f);
        if (fade < 0.04f) return;

        // A quick pop right after each hit.
        float bounce = 1f + 0.6f * (float) Math.exp(-age * 9) * (float) Math.cos(age * 30);

        // Runs from 0 at Minimum to 1 at twelve hits above it; Minimum 2 and combo 8 give 0.5.
        float heat = Math.min(1f, (combo - minimum.getInt()) / 12f);
        int color = FxRender.fade(FxRender.opaque(palette.at(heat)), fade);

        // Sits 0.6 blocks above the top of the target's box, at its interpolated position.
        Vec3 top = target.getPosition(tickDelta()).add(0, target.getBbHeight() + 0.6, 0);
        RenderUtil.drawText(event, "x" + combo, top, color, 0.8f * size.getFloat() * bounce);

        if (!callouts.get()) return;
        String callout = null;
        // No break, so the highest milestone reached wins; a combo of 9 gives "Amazing".
        for (int i = 0; i < MILESTONES.length; i++) if (combo >= MILESTONES[i]) callout = CALLOUTS[i];
        if (callout != null) {
            // Drawn 0.35 × Size above the count, at just over half its scale, without the bounce.
            RenderUtil.drawText(event, callout + "!", top.add(0, 0.35 * size.get(), 0), FxRender.fade(0xFFFFFFFF, fade), 0.45f * size.getFloat());
        }
    }
}
