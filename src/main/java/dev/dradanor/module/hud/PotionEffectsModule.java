package dev.dradanor.module.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class PotionEffectsModule extends HudElement {

    public PotionEffectsModule() {
        super("Potion Effects", "Your active effects with their time left", 99, 50);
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
