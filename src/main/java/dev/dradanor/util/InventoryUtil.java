package dev.dradanor.util;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Finding items in the player's inventory and getting them into hand.
 *
 * <p>Inventory indices: 0-8 hotbar, 9-35 main inventory, 36-39 armour (feet to head), 40 offhand.
 * Screen slots are the ids of the player's inventory menu: 5-8 armour (head to feet), 9-35 main,
 * 36-44 hotbar, 45 offhand.
 */
public final class InventoryUtil {

    /** How a module may change the held item to use another one. */
    public enum SwitchMode {
        /** Never switch: only an item already held is used. */
        NONE,
        /** Switch to the item's hotbar slot and stay there. */
        NORMAL,
        /** Switch for the action only, then straight back to the slot held before. */
        SILENT
    }

    private static final int HOTBAR_SIZE = 9;
    private static final int MAIN_SIZE = 36;
    private static final int OFFHAND = 40;

    private InventoryUtil() {
    }

    private static LocalPlayer player() {
        return Minecraft.getInstance().player;
    }

    /**
     * The hotbar slot to use for an item matching {@code item} under {@code mode}, or -1. The held
     * slot comes first, as it needs no switch; with {@link SwitchMode#NONE} it is the only one.
     */
    public static int find(Predicate<ItemStack> item, SwitchMode mode) {
        LocalPlayer player = player();
        if (player == null) return -1;
        Inventory inventory = player.getInventory();
        int selected = inventory.getSelectedSlot();
        if (item.test(inventory.getItem(selected))) return selected;
        if (mode == SwitchMode.NONE) return -1;
        return findHotbar(item);
    }

    /** The first hotbar slot (0-8) holding a matching item, or -1. */
    public static int findHotbar(Predicate<ItemStack> item) {
        return search(item, 0, HOTBAR_SIZE);
    }

    /** The first main-inventory index (9-35, not the hotbar) holding a matching item, or -1. */
    public static int findMain(Predicate<ItemStack> item) {
        return search(item, HOTBAR_SIZE, MAIN_SIZE);
    }

    /** The first index of the whole inventory (hotbar 0-8, then main 9-35) holding a matching item, or -1. */
    public static int findInventory(Predicate<ItemStack> item) {
        return search(item, 0, MAIN_SIZE);
    }

    private static int search(Predicate<ItemStack> item, int from, int to) {
        LocalPlayer player = player();
        if (player == null) return -1;
        Inventory inventory = player.getInventory();
        for (int i = from; i < to; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && item.test(stack)) return i;
        }
        return -1;
    }

    /** How many matching items the player carries, offhand included. */
    public static int count(Predicate<ItemStack> item) {
        LocalPlayer player = player();
        if (player == null) return 0;
        Inventory inventory = player.getInventory();
        int total = 0;
        for (int i = 0; i < MAIN_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && item.test(stack)) total += stack.getCount();
        }
        ItemStack offhand = inventory.getItem(OFFHAND);
        if (!offhand.isEmpty() && item.test(offhand)) total += offhand.getCount();
        return total;
    }

    /** Holds hotbar slot {@code slot} and tells the server. */
    public static void select(int slot) {
        LocalPlayer player = player();
        if (player == null || slot < 0 || slot >= HOTBAR_SIZE) return;
        Inventory inventory = player.getInventory();
        if (inventory.getSelectedSlot() == slot) return;
        inventory.setSelectedSlot(slot);
        if (Minecraft.getInstance().getConnection() != null) {
            Minecraft.getInstance().getConnection().send(new ServerboundSetCarriedItemPacket(slot));
        }
    }

    /**
     * Runs {@code action} while hotbar slot {@code slot} is held, switching to it as {@code mode}
     * allows; SILENT switches back afterwards. Returns whether the action ran: false for a
     * missing slot, or when a switch is needed and the mode is NONE.
     */
    public static boolean withSlot(int slot, SwitchMode mode, Runnable action) {
        LocalPlayer player = player();
        if (player == null || slot < 0 || slot >= HOTBAR_SIZE) return false;
        int previous = player.getInventory().getSelectedSlot();
        if (slot == previous) {
            action.run();
            return true;
        }
        switch (mode) {
            case NONE -> {
                return false;
            }
            case NORMAL -> {
                select(slot);
                action.run();
            }
            case SILENT -> {
                select(slot);
                try {
                    action.run();
                } finally {
                    select(previous);
                }
            }
        }
        return true;
    }

    /** The inventory-menu slot id of inventory index {@code index}, or -1 for an index out of range. */
    public static int screenSlot(int index) {
        if (index >= 0 && index < HOTBAR_SIZE) return 36 + index;
        if (index >= HOTBAR_SIZE && index < MAIN_SIZE) return index;
        // 36 feet .. 39 head in the inventory, 8 feet .. 5 head in the menu.
        if (index >= MAIN_SIZE && index < OFFHAND) return 8 - (index - MAIN_SIZE);
        if (index == OFFHAND) return 45;
        return -1;
    }

    /** The inventory-menu slot id of the armour slot {@code slot}, or -1 for a hand. */
    public static int armorScreenSlot(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> 5;
            case CHEST -> 6;
            case LEGS -> 7;
            case FEET -> 8;
            default -> -1;
        };
    }

    /** One click on the player's inventory menu, as the game sends it. */
    public static void click(int slotId, int button, ContainerInput input) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.gameMode == null) return;
        mc.gameMode.handleContainerInput(player.inventoryMenu.containerId, slotId, button, input, player);
    }

    /** Swaps the contents of two inventory-menu slots with three pickup clicks. */
    public static void swapSlots(int first, int second) {
        if (first < 0 || second < 0 || first == second) return;
        click(first, 0, ContainerInput.PICKUP);
        click(second, 0, ContainerInput.PICKUP);
        click(first, 0, ContainerInput.PICKUP);
    }

    /** Swaps inventory index {@code index} with the offhand. */
    public static void swapWithOffhand(int index) {
        int slot = screenSlot(index);
        if (slot < 0 || index == OFFHAND) return;
        click(slot, OFFHAND, ContainerInput.SWAP);
    }

    /** Swaps inventory index {@code index} with hotbar slot {@code hotbar}. */
    public static void swapWithHotbar(int index, int hotbar) {
        int slot = screenSlot(index);
        if (slot < 0 || hotbar < 0 || hotbar >= HOTBAR_SIZE || index == hotbar) return;
        click(slot, hotbar, ContainerInput.SWAP);
    }

    /** The level of {@code enchantment} on {@code stack}, 0 when it has none. */
    public static int getEnchantmentLevel(ItemStack stack, ResourceKey<Enchantment> enchantment) {
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getEnchantments().entrySet()) {
            if (entry.getKey().is(enchantment)) return entry.getIntValue();
        }
        return 0;
    }
}
