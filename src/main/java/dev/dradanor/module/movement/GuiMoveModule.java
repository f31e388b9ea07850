package dev.dradanor.module.movement;

import dev.dradanor.mixin.CreativeInventoryScreenAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.KeyUtil;
import dev.dradanor.util.Mc;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.item.CreativeModeTab;

import org.lwjgl.glfw.GLFW;

public class GuiMoveModule extends Module {

    private final BoolSetting sneak = add(new BoolSetting("Sneak", "Also allow sneaking", false));
    private final BoolSetting arrowLook = add(new BoolSetting("Arrow Look", "Turn your head with the arrow keys", true));
    private final NumberSetting lookSpeed = add(new NumberSetting("Look Speed", "Degrees per tick for arrow look", 6, 1, 20, 0.5)).visibleWhen(arrowLook::get);

    private boolean wasActive;

    public GuiMoveModule() {
        super("Gui Move", "Move while menus are open", Category.BASIC);
    }

    @Override
    protected void onDisable() {
        if (wasActive && !nullCheck()) {
            release();
        }

        wasActive = false;
    }

    @Override
    public void onTick() {
        final Screen screen = Mc.screen();
        if (screen == null || !allows(screen)) {
            wasActive = false;
            return;
        }

        wasActive = true;

        for (KeyMapping key : movementKeys()) {
            KeyUtil.sync(key);
        }

        if (sneak.get()) {
            KeyUtil.sync(mc.options.keyShift);
        }

        if (arrowLook.get()) {
            final long handle = mc.getWindow().handle();
            final float speed = lookSpeed.getFloat();

            if (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT) == GLFW.GLFW_PRESS) {
                mc.player.setYRot(mc.player.getYRot() - speed);
            }

            if (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT) == GLFW.GLFW_PRESS) {
                mc.player.setYRot(mc.player.getYRot() + speed);
            }

            if (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_UP) == GLFW.GLFW_PRESS) {
                mc.player.setXRot(Mth.clamp(mc.player.getXRot() - speed, -90f, 90f));
            }

            if (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_DOWN) == GLFW.GLFW_PRESS) {
                mc.player.setXRot(Mth.clamp(mc.player.getXRot() + speed, -90f, 90f));
            }
        }
    }

    private void release() {
        for (KeyMapping key : movementKeys()) {
            key.setDown(false);
        }

        mc.options.keyShift.setDown(false);
    }

    private KeyMapping[] movementKeys() {
        return new KeyMapping[]{
                mc.options.keyUp, mc.options.keyDown, mc.options.keyLeft, mc.options.keyRight,
                mc.options.keyJump, mc.options.keySprint
        };
    }

    private static boolean allows(final Screen screen) {
        // Text entry screens need the keyboard themselves
        if (screen instanceof ChatScreen
                || screen instanceof AbstractSignEditScreen
                || screen instanceof AnvilScreen
                || screen instanceof BookEditScreen) {
            return false;
        }

        // The creative search tab is a text field
        if (screen instanceof CreativeModeInventoryScreen) {
            return CreativeInventoryScreenAccessor.dradanor$getSelectedTab().getType() != CreativeModeTab.Type.SEARCH;
        }

        return true;
    }
}
