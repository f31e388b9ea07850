/*
 * Works an open furnace or blast furnace screen to smelt ancient debris into netherite scrap,
 * taking at most one action per tick and waiting for the Delay timer between actions. Each tick
 * follows a fixed priority: take out scrap, fill or top up the input with debris from the player's
 * slots, load fuel into an empty fuel slot, and finally close the screen when nothing is left.
 * Slots are addressed by menu index, with the furnace's three slots first and the player's slots
 * from index 3 on.
 */
package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Timer;

import java.util.function.Predicate;

import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AutoNetheriteScrapModule extends Module {
    /**
     * Menu slot indices: furnace input, fuel and output come first, followed by the player's
     * slots.
     */
    private static final int INPUT = 0;
    private static final int FUEL = 1;
    private static final int OUTPUT = 2;
    private static final int PLAYER_START = 3;

    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between clicks", 100.0, 0.0, 500.0, 10.0));
    private final BoolSetting loadFuel = add(new BoolSetting("Load Fuel", "Also move fuel into the furnace", true));
    private final BoolSetting autoClose = add(new BoolSetting("Auto Close", "Close the furnace once you're out of debris and it's empty", false));

    private final Timer timer = new Timer();

    public AutoNetheriteScrapModule() {
        super("Auto Netherite Scrap", "Smelts ancient debris into netherite scrap in open furnaces", Category.AUTO);
    }

    @Override
    public void onTick() {
        // Only works while a furnace or blast furnace screen is open; a smoker can't smelt debris.
        if (!(mc.player.containerMenu instanceof AbstractFurnaceMenu handler) || handler instanceof SmokerMenu) return;
        // The timer is only reset when an action is taken, so the delay spaces out actions rather
        // than ticks.
        if (!timer.passed(delay.get())) return;

        int size = handler.slots.size();

        // Take finished scrap out first.
        if (handler.getSlot(OUTPUT).getItem().is(Items.NETHERITE_SCRAP)) {
            click(handler, OUTPUT);
            return;
        }

        ItemStack input = handler.getSlot(INPUT).getItem();
        // A full debris stack, or any other item in the input, prevents topping up. For example,
        // 64 of 64 debris moves straight on to fuel.
        if (input.isEmpty() || (input.is(Items.ANCIENT_DEBRIS) && input.getCount() < input.getMaxStackSize())) {
            // Fill or top up the input with debris.
            int debris = findPlayerSlot(handler, size, stack -> stack.is(Items.ANCIENT_DEBRIS));
            if (debris >= 0) {
                click(handler, debris);
                return;
            }
        }

        if (loadFuel.get() && handler.getSlot(FUEL).getItem().isEmpty()) {
            int fuel = findPlayerSlot(handler, size,
                stack -> !stack.is(Items.ANCIENT_DEBRIS) && mc.level.fuelValues().isFuel(stack));
            if (fuel >= 0) {
                // Carried over, as a shift-click sends smeltable fuel such as logs to the input.
                mc.gameMode.handleContainerInput(handler.containerId, fuel, 0, ContainerInput.PICKUP, mc.player);
                // The second PICKUP places the carried fuel into the empty fuel slot; both clicks
                // happen in one tick under a single timer reset.
                mc.gameMode.handleContainerInput(handler.containerId, FUEL, 0, ContainerInput.PICKUP, mc.player);
                timer.reset();
                return;
            }
        }

        // Closes only when the input and output are empty and no debris is left in the player's
        // slots; fuel is not checked.
        if (autoClose.get() && input.isEmpty() && handler.getSlot(OUTPUT).getItem().isEmpty()
            && findPlayerSlot(handler, size, stack -> stack.is(Items.ANCIENT_DEBRIS)) < 0) {
            mc.player.closeContainer();
        }
    }

    private static int findPlayerSlot(AbstractFurnaceMenu handler, int size, Predicate<ItemStack> predicate) {
        // Returns the lowest matching menu index, searching only the player's slots.
        for (int i = PLAYER_START; i < size; i++) {
            if (predicate.test(handler.getSlot(i).getItem())) return i;
        }
        return -1;
    }

    private void click(AbstractFurnaceMenu handler, int slot) {
        // QUICK_MOVE is the shift-click, used both to take scrap out and to send debris in.
        mc.gameMode.handleContainerInput(handler.containerId, slot, 0, ContainerInput.QUICK_MOVE, mc.player);
        timer.reset();
    }
}
