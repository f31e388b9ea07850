package dev.dradanor.module.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ModuleListModule extends HudElement {

    public ModuleListModule() {
        super("Module List", "The enabled modules, top right", 99, 1);
    }

    @Override
    public int width(boolean editing) {
        return 0;
    }

    @Override
    public int height(boolean editing) {
        return 0;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
    }
}
