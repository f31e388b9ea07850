package dev.dradanor.module.render;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.module.utility.AutoArmorModule;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.ChatUtil;
import dev.dradanor.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;

/**
 * Cycles your leather armour through the spectrum by swapping in dyed pieces from the inventory,
 * stepping through them in hue order or at random.
 */
public class RainbowArmorModule extends Module {

    /** Equipment slots a piece of leather can occupy, in the order they are changed. */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** The vanilla default for undyed leather. */
    private static final int UNDYED_LEATHER = 0xA06540;

    /** How the next colour is chosen. */
    public enum Order { RAINBOW, RANDOM }

    /** What one step changes. */
    public enum Pieces { WHOLE_SET, ONE_AT_A_TIME }

    /** A wearable leather piece in the inventory, ready to swap onto. */
    private record Piece(int inventorySlot, float hue) { }

    private final EnumSetting<Order> order =
            add(new EnumSetting<>("Order", "Rainbow steps through dye colours in hue order, Random picks any", Order.RAINBOW));
    private final EnumSetting<Pieces> pieces =
            add(new EnumSetting<>("Pieces", "Change the whole set together, or one piece per step", Pieces.WHOLE_SET));
    private final NumberSetting delay =
            add(new NumberSetting("Delay", "Milliseconds between changes", 500, 50, 5000, 50));
    private final BoolSetting randomDelay =
            add(new BoolSetting("Random Delay", "Wait a random time up to twice the delay instead", false));

    private final Random random = new Random();
    private long nextChange;
    private int slotIndex;
    private boolean warnedAutoArmor;

    public RainbowArmorModule() {
        super("Rainbow Armor", "Cycles your dyed leather armour through the rainbow", Category.COSMETIC);
    }

    @Override
    protected void onEnable() { nextChange = 0; warnedAutoArmor = false; }

    @Override
    public void onTick() {
        // Auto Armor swaps the same slots, so pause while it is on and say so once.
        if (DradaNor.isEnabled(AutoArmorModule.class)) {
            // The message appears once per pause. The flag resets when Auto Armor goes off, so the
            // next pause warns again.
            if (!warnedAutoArmor) ChatUtil.info("Rainbow Armor is paused while Auto Armor is on");
            warnedAutoArmor = true;
            return;
        }
        warnedAutoArmor = false;

        long now = System.currentTimeMillis();
        // This is wall-clock milliseconds, so the delay does not depend on the tick rate.
        if (now < nextChange) return;
        // Only swap while no other container is open.
        if (mc.player.containerMenu != mc.player.inventoryMenu) return;

        if (!pieces.is(Pieces.WHOLE_SET)) {
            // One piece a step, rotating through the slots.
            for (int i = 0; i < SLOTS.length; i++) {
                // Slots are tried starting at slotIndex and wrap round. For example slotIndex 3
                // tries FEET first and then HEAD.
                EquipmentSlot slot = SLOTS[(slotIndex + i) % SLOTS.length];
                // The next step begins after the slot that changed. Slots with no spare pieces are
                // skipped without using up the step.
                if (change(slot)) { slotIndex = (slotIndex + i + 1) % SLOTS.length; break; }
            }
        } else {
            // Each slot picks its own next colour, so a set is not kept to one matching colour.
            for (EquipmentSlot slot : SLOTS) change(slot);
        }

        long wait = delay.getInt();
        // The random wait is uniform between zero and twice the delay, so 500 ms gives 0 to 1000
        // ms.
        if (randomDelay.get()) wait = (long) (random.nextDouble() * wait * 2);
        // A floor of 50 ms, one tick, stops a near-zero random wait from swapping on every tick.
        nextChange = now + Math.max(50, wait);
    }

    /** Swaps the next colour onto {@code slot}. True when there was anything to swap. */
    private boolean change(EquipmentSlot slot) {
        List<Piece> options = piecesFor(slot);
        if (options.isEmpty()) return false;

        // What is worn now? In rainbow order we want whatever comes after it, not just any of them.
        ItemStack worn = mc.player.getItemBySlot(slot);
        Piece next = null;
        // Random order, or an empty or non-leather slot, falls through to a random pick.
        if (!order.is(Order.RANDOM) && isLeather(worn)) {
            float current = hue(worn);
            for (Piece piece : options) {
                // The list is sorted by ascending hue, so the first strictly greater hue comes
                // next. Pieces with the same hue as the worn one are passed over.
                if (piece.hue > current) { next = piece; break; }
            }
            if (next == null) next = options.getFirst(); // end of the spectrum, start again
        }
        if (next == null) next = options.get(random.nextInt(options.size()));

        // A swap, not a move, so the piece that was worn goes back into the inventory slot and
        // stays available to cycle through.
        InventoryUtil.swapSlots(InventoryUtil.screenSlot(next.inventorySlot), InventoryUtil.armorScreenSlot(slot));
        return true;
    }

    /** Every leather piece in the player-inventory that fits {@code slot}, in hue order. */
    private List<Piece> piecesFor(EquipmentSlot slot) {
        List<Piece> found = new ArrayList<>();
        // Indices 0–35 are the hotbar and main inventory; worn armour and the offhand are not
        // searched.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = mc.player.getInventory().getItem(i);
            if (!isLeather(stack) || slotOf(stack) != slot) continue;
            found.add(new Piece(i, hue(stack)));
        }
        found.sort(Comparator.comparingDouble(Piece::hue));
        return found;
    }

    private static boolean isLeather(ItemStack stack) {
        return stack.is(Items.LEATHER_HELMET) || stack.is(Items.LEATHER_CHESTPLATE)
                || stack.is(Items.LEATHER_LEGGINGS) || stack.is(Items.LEATHER_BOOTS);
    }

    private static EquipmentSlot slotOf(ItemStack stack) {
        if (stack.is(Items.LEATHER_HELMET)) return EquipmentSlot.HEAD;
        if (stack.is(Items.LEATHER_CHESTPLATE)) return EquipmentSlot.CHEST;
        if (stack.is(Items.LEATHER_LEGGINGS)) return EquipmentSlot.LEGS;
        // Callers check isLeather first, so only boots reach this fallback.
        return EquipmentSlot.FEET;
    }

    /** The dye as a 0–1 hue, so dye order and rainbow order coincide. */
    private static float hue(ItemStack stack) {
        DyedItemColor dye = stack.get(DataComponents.DYED_COLOR);
        // Undyed leather uses its default colour, so it still takes a place in hue order (about
        // 0.064).
        int rgb = dye == null ? UNDYED_LEATHER : dye.rgb();
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float range = max - Math.min(r, Math.min(g, b));
        // Greys, black and white have no hue and all sort at 0, alongside reds.
        if (range == 0) return 0;

        float h;
        if (max == r) h = (g - b) / range;
        else if (max == g) h = 2 + (b - r) / range;
        else h = 4 + (r - g) / range;
        // The raw value h runs from -1 to 5, and this folds it into [0, 1). Magenta gives h = -1,
        // which becomes -0.167 and then 0.833.
        return ((h / 6) % 1 + 1) % 1;
    }
}
