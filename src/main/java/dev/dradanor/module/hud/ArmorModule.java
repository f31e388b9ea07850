/*
 * Draws a glass box holding one 20-pixel cell per armour slot, head to feet, plus an optional
 * totem cell. The size comes from the same slot count and totem setting that draw uses. Each
 * filled slot shows its item with decorations. Damageable items also get a scaled
 * remaining-durability percentage, coloured by durabilityColor. The totem cell shows a count taken
 * from InventoryUtil.
 */
package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.util.InventoryUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Your armour, as a row of cells on a glass box, each with its durability as a small percentage
 * under the item. A totem count takes the right-hand cell. The percentage uses the good / okay /
 * low colours at the 60% and 30% lines, and no totems left shows the count in the low colour.
 */
public class ArmorModule extends HudElement {

    /**
     * This order is the left-to-right drawing order, and its length sets how many columns the
     * width reserves.
     */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Pixel pitch of one cell; the width, the height and every x step are derived from it.
     */
    private static final int CELL = 20;

    private final BoolSetting percent = add(new BoolSetting("Percent", "Show durability as a percentage", true));
    private final BoolSetting totems = add(new BoolSetting("Totems", "Show how many totems you have", true));
    private final ColorSetting goodColor = add(new ColorSetting("Good Color", "Durability above 60%", 0xFF80FF90))
            .visibleWhen(this::usesCustomColors);
    private final ColorSetting okayColor = add(new ColorSetting("Okay Color", "Durability above 30%", 0xFFFFD060))
            .visibleWhen(this::usesCustomColors);
    private final ColorSetting lowColor = add(new ColorSetting("Low Color", "Low durability, and no totems left", 0xFFFF6060))
            .visibleWhen(this::usesCustomColors);

    public ArmorModule() {
        super("Armor", "Your armour durability and totem count", 50, 76);
    }

    @Override
    public int width(boolean editing) {
        // Four armour cells, plus one when totems are on, plus 6 pixels of margin: 5 * 20 + 6 =
        // 106 with totems, 86 without; draw tests the same setting, so the box and its contents
        // agree.
        return (SLOTS.length + (totems.get() ? 1 : 0)) * CELL + 6;
    }

    @Override
    public int height(boolean editing) {
        // 20 for the icon row and 10 below it for the percentage or totem count, giving 30.
        return CELL + 10;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        Glass.draw(context, left, top, left + width(editing), top + height(editing), 5, backgroundColor(Theme.list()), false);

        // Starts 4 pixels in, and icons sit one pixel further right, so the first icon begins at
        // left + 5.
        int x = left + 4;
        for (EquipmentSlot slot : SLOTS) {
            // With no player every slot reads as empty, so only the box and the totem cell are
            // drawn.
            ItemStack stack = mc.player == null ? ItemStack.EMPTY : mc.player.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                context.item(stack, x + 1, top + 3);
                context.itemDecorations(mc.font, stack, x + 1, top + 3);

                // durability percentage
                if (percent.get() && stack.isDamageableItem()) {
                    int remaining = stack.getMaxDamage() - stack.getDamageValue();
                    // Rounded remaining fraction: max 250 and damage 100 give 150 * 100 / 250 =
                    // 60, which durabilityColor shows as okay because good needs more than 60.
                    int pct = Math.round(remaining * 100f / stack.getMaxDamage());
                    String text = pct + "%";
                    context.pose().pushMatrix();
                    // Centres the scaled text under the icon: the cell's middle is x + 9, and half
                    // the text's width after the 0.7 scale is width * 0.35.
                    context.pose().translate(x + 9 - mc.font.width(text) * 0.35f, top + 21);
                    context.pose().scale(0.7f, 0.7f);
                    context.text(mc.font, text, 0, 0, durabilityColor(pct));
                    context.pose().popMatrix();
                }
            }
            // Advances even past empty slots, so each piece keeps a fixed column and x ends on the
            // totem cell.
            x += CELL;
        }

        if (totems.get()) {
            // With no player the count is 0, which is drawn in the low colour.
            int count = mc.player == null ? 0 : InventoryUtil.count(s -> s.is(Items.TOTEM_OF_UNDYING));
            ItemStack totem = new ItemStack(Items.TOTEM_OF_UNDYING);
            context.item(totem, x + 1, top + 3);
            String text = Integer.toString(count);
            // Centred on the same x + 9 as the percentages, but at full size and at top + CELL.
            context.text(mc.font, text, x + 9 - mc.font.width(text) / 2, top + CELL, count == 0 ? lowColor.get() : textColor());
        }
    }

    /**
     * Strict thresholds: 61 and above is good, 31 to 60 is okay, 30 and below is low.
     */
    private int durabilityColor(int percent) {
        if (percent > 60) return goodColor.get();
        if (percent > 30) return okayColor.get();
        return lowColor.get();
    }
}
