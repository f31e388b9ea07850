package dev.dradanor.module.combat;

import dev.dradanor.mixin.HandledScreenAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Mc;

import java.util.Random;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/**
 * Opens the inventory like a player, drags a totem onto the off-hand slot and
 * closes the screen. Every step is a real inventory click.
 */
public class LegitTotemModule extends Module {

    /** Container slot id of the off-hand. */
    private static final int OFFHAND_SLOT = 45;

    private enum Step { OPEN, PICK_UP, PUT_DOWN, PUT_BACK, CLOSE }

    private final NumberSetting openDelay = add(new NumberSetting("Open Delay", "Ticks after a pop before the inventory opens", 2, 0, 10, 1));
    private final NumberSetting clickDelay = add(new NumberSetting("Click Delay", "Ticks between each mouse move and click", 3, 1, 10, 1));
    private final NumberSetting randomDelay = add(new NumberSetting("Random Delay", "Up to this many extra ticks on every step, a different amount each time", 2, 0, 6, 1));
    private final BoolSetting moveMouse = add(new BoolSetting("Move Mouse", "Visibly move your cursor onto each slot, like dragging by hand", true));
    private final BoolSetting close = add(new BoolSetting("Close Inventory", "Close the inventory afterwards", true));

    private final Random random = new Random();
    private Step step;
    private int wait;
    /** Screen slot id of the totem being dragged. */
    private int totemSlot;
    private InventoryScreen screen;

    public LegitTotemModule() {
        super("Legit Totem", "Opens your inventory and drags a totem into your offhand", Category.LEGIT);
    }

    @Override
    public String getInfo() {
        return Integer.toString(InventoryUtil.count(s -> s.is(Items.TOTEM_OF_UNDYING)));
    }

    @Override
    protected void onDisable() {
        step = null;
    }

    @Override
    public void onTick() {
        if (step == null) {
            if (mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING) || Mc.screen() != null) return;
            int slot = InventoryUtil.findMain(s -> s.is(Items.TOTEM_OF_UNDYING));
            if (slot < 0) return;
            totemSlot = InventoryUtil.screenSlot(slot);
            step = Step.OPEN;
            wait = openDelay.getInt() + jitter();
            return;
        }

        if (wait > 0) {
            wait--;
            return;
        }

        // Stop if our inventory screen was closed or replaced.
        if (step != Step.OPEN && Mc.screen() != screen) {
            step = null;
            return;
        }

        switch (step) {
            case OPEN -> {
                screen = new InventoryScreen(mc.player);
                Mc.setScreen(screen);
                next(Step.PICK_UP);
            }
            case PICK_UP -> {
                if (!mc.player.inventoryMenu.getSlot(totemSlot).getItem().is(Items.TOTEM_OF_UNDYING)) {
                    step = null;
                    return;
                }
                hover(totemSlot);
                InventoryUtil.click(totemSlot, 0, ContainerInput.PICKUP);
                next(Step.PUT_DOWN);
            }
            case PUT_DOWN -> {
                hover(OFFHAND_SLOT);
                InventoryUtil.click(OFFHAND_SLOT, 0, ContainerInput.PICKUP);
                // If the off-hand held something, it is now on the cursor - put it back where the totem was.
                next(mc.player.inventoryMenu.getCarried().isEmpty() ? Step.CLOSE : Step.PUT_BACK);
            }
            case PUT_BACK -> {
                hover(totemSlot);
                InventoryUtil.click(totemSlot, 0, ContainerInput.PICKUP);
                next(Step.CLOSE);
            }
            case CLOSE -> {
                if (close.get()) mc.player.closeContainer();
                step = null;
                screen = null;
            }
        }
    }

    private void next(Step following) {
        step = following;
        wait = clickDelay.getInt() + jitter();
    }

    private int jitter() {
        return random.nextInt(randomDelay.getInt() + 1);
    }

    /** Moves the visible cursor onto a slot so it looks like a dragged click. */
    private void hover(int slotId) {
        if (!moveMouse.get() || screen == null) return;
        Slot slot = mc.player.inventoryMenu.getSlot(slotId);
        HandledScreenAccessor accessor = (HandledScreenAccessor) screen;
        double scale = mc.getWindow().getGuiScale();
        double x = (accessor.dradanor$getX() + slot.x + 8) * scale;
        double y = (accessor.dradanor$getY() + slot.y + 8) * scale;
        GLFW.glfwSetCursorPos(mc.getWindow().handle(), x, y);
    }
}
