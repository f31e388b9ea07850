/*
 * Eats golden apples on its own when health plus absorption drops to the Health threshold. A tick
 * that finds the threshold met moves an apple into hand if needed, remembers the previous hotbar
 * slot and holds the use key. Later ticks keep holding the key until the apple leaves both hands
 * or the player stops using an item. stop() then releases the key and may restore the slot. The
 * eating flag and previousSlot carry this state between ticks, and isEating exposes it to callers.
 */
package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Mc;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AutoGappleModule extends Module {
    private final NumberSetting health = add(new NumberSetting("Health", "Eat at or below this much health plus absorption", 14.0, 1.0, 36.0, 0.5));
    private final BoolSetting preferEnchanted = add(new BoolSetting("Prefer Enchanted", "Eat enchanted golden apples first", true));
    private final BoolSetting swapBack = add(new BoolSetting("Swap Back", "Return to your previous slot after eating", true));

    private boolean eating;
    private int eatingTicks;
    /**
     * -1 means there is no slot to go back to, as when an apple was already in hand.
     */
    private int previousSlot = -1;

    public AutoGappleModule() {
        super("Auto Gapple", "Eats golden apples when your health is low", Category.AUTO);
    }

    @Override
    protected void onDisable() {
        // Release the use key so eating doesn't continue after disabling.
        if (eating) stop();
    }

    public boolean isEating() {
        return eating;
    }

    @Override
    public void onTick() {
        if (eating) {
            eatingTicks++;
            boolean holding = isGapple(mc.player.getMainHandItem()) || isGapple(mc.player.getOffhandItem());
            // Give the use a few ticks to start before treating "not using" as finished.
            if (!holding || (eatingTicks > 4 && !mc.player.isUsingItem())) 
            {
                stop();
                return;
            }
            // The key is set down again on every tick while eating, not only when eating starts.
            mc.options.keyUse.setDown(true);
            return;
        }

        // With the default of 14, 10 health plus 4 absorption is 14, which is not above the
        // threshold, so eating goes ahead.
        if (mc.player.getHealth() + mc.player.getAbsorptionAmount() > health.get()) return;
        // Don't eat while a screen is open.
        if (Mc.screen() != null) return;

        // An apple already in either hand is eaten without switching, which leaves previousSlot at
        // -1.
        boolean inHand = isGapple(mc.player.getOffhandItem()) || isGapple(mc.player.getMainHandItem());
        if (!inHand) {
            int slot = findApple();
            if (slot < 0) return;
            previousSlot = mc.player.getInventory().getSelectedSlot();
            InventoryUtil.select(slot);
        }

        eating = true;
        eatingTicks = 0;
        mc.options.keyUse.setDown(true);
    }

    private int findApple() {
        // With Prefer Enchanted on, an enchanted apple anywhere in the hotbar is chosen over a
        // plain one. Otherwise findHotbar matches either kind.
        if (preferEnchanted.get()) {
            int enchanted = InventoryUtil.findHotbar(stack -> stack.is(Items.ENCHANTED_GOLDEN_APPLE));
            if (enchanted >= 0) return enchanted;
        }
        return InventoryUtil.findHotbar(AutoGappleModule::isGapple);
    }

    private void stop() {
        mc.options.keyUse.setDown(false);
        // Restores the slot only when this module switched it. previousSlot is cleared either way,
        // so a later stop does not switch again.
        if (previousSlot >= 0 && swapBack.get()) InventoryUtil.select(previousSlot);
        previousSlot = -1;
        eating = false;
    }

    private static boolean isGapple(ItemStack stack) {
        return stack.is(Items.GOLDEN_APPLE) || stack.is(Items.ENCHANTED_GOLDEN_APPLE);
    }
}
