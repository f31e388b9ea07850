package dev.dradanor.module.client;

import dev.dradanor.gui.ClickGuiScreen;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.util.Mc;

import org.lwjgl.glfw.GLFW;

public class ClickGuiModule extends Module {

    public ClickGuiModule() {
        super("Click Gui", "Opens the ClickGUI, where every module and setting is", Category.MISC);
        setKey(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /** Opens the menu and switches straight back off, so the key opens it again next time. */
    @Override
    protected void onEnable() {
        Mc.setScreen(new ClickGuiScreen());
        setEnabled(false);
    }
}
