package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Mc;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.Timer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Shoots yourself with beneficial tipped arrows whose effects you lack. The
 * arrow is moved into the off-hand while the bow charges; isBusy tells
 * OffhandModule to leave that slot alone meanwhile.
 */
public class QuiverModule extends Module {

    private static final int ROTATION_PRIORITY = 100;
    private enum Stage { IDLE, CHARGING, RESTORE }

    private final NumberSetting charge = add(new NumberSetting("Charge", "Ticks to draw the bow", 5, 3, 20, 1));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between shots", 1000, 100, 5000, 50));
    private final NumberSetting minHealth = add(new NumberSetting("Min Health", "Don't give up your offhand below this much health", 10, 0, 36, 0.5));

    private final Timer timer = new Timer();
    private Stage stage = Stage.IDLE;
    private int ticks;
    private int arrowSlot;
    private int previousSlot;

    public QuiverModule() {
        super("Quiver", "Shoots yourself with helpful tipped arrows", Category.PROTECT);
    }

    /** True while the off-hand slot is lent out, so OffhandModule leaves it alone. */
    public boolean isBusy() {
        return isEnabled() && stage != Stage.IDLE;
    }

    @Override
    protected void onDisable() {
        // Always hand the off-hand back or it stays stuck on an arrow.
        if (stage != Stage.IDLE && !nullCheck()) restore();
    }

    @Override
    public void onPreMotion() {
        // Aim straight up while charging.
        if (stage == Stage.CHARGING) {
            DradaNor.getRotations().request(new Rotation(mc.player.getYRot(), -90), ROTATION_PRIORITY, 180, false);
        }
    }

    @Override
    public void onTick() {
        switch (stage) {
            case IDLE -> tryStart();
            case CHARGING -> {
                if (!mc.player.getMainHandItem().is(Items.BOW)) {
                    restore();
                    return;
                }
                ticks++;
                mc.options.keyUse.setDown(ticks <= charge.getInt());
                if (ticks > charge.getInt()) {
                    stage = Stage.RESTORE;
                    ticks = 0;
                }
            }
            case RESTORE -> {
                if (++ticks >= 2) restore();
            }
        }
    }

    private void tryStart() {
        if (!timer.passed(delay.get())) return;
        if (Mc.screen() != null || mc.player.isUsingItem()) return;
        // Never sacrifice the off-hand while dying.
        if (mc.player.getHealth() + mc.player.getAbsorptionAmount() < minHealth.get()) return;

        int bow = InventoryUtil.findHotbar(s -> s.is(Items.BOW));
        int arrow = InventoryUtil.findInventory(this::isUsefulArrow);
        if (bow < 0 || arrow < 0) return;

        arrowSlot = arrow;
        previousSlot = mc.player.getInventory().getSelectedSlot();

        InventoryUtil.swapWithOffhand(arrowSlot);
        InventoryUtil.select(bow);

        stage = Stage.CHARGING;
        ticks = 0;
    }

    private void restore() {
        mc.options.keyUse.setDown(false);
        InventoryUtil.swapWithOffhand(arrowSlot);
        InventoryUtil.select(previousSlot);
        stage = Stage.IDLE;
        timer.reset();
    }

    /** A tipped arrow whose effects are all beneficial, with at least one we don't have yet. */
    private boolean isUsefulArrow(ItemStack stack) {
        if (!stack.is(Items.TIPPED_ARROW)) return false;
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return false;

        boolean missing = false;
        for (MobEffectInstance effect : contents.getAllEffects()) {
            if (!effect.getEffect().value().isBeneficial()) return false;
            if (!mc.player.hasEffect(effect.getEffect())) missing = true;
        }
        return missing;
    }
}
