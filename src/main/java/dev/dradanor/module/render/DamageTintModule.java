/*
 * Each 2D frame while the player's hurtTime is positive, fills the whole screen with Color faded
 * by the share of hurt time left. tickDelta smooths that share within the tick.
 */
package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.util.FxRender;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Tints the screen when you are hurt, strongest at the hit and fading as the hurt time runs out. */
public class DamageTintModule extends Module {

    private final ColorSetting color = add(new ColorSetting("Color", "Tint colour, its alpha at the strongest", 0x60FF0000));

    public DamageTintModule() {
        super("Damage Tint", "Tints the screen red when you are hurt", Category.COSMETIC);
    }

    @Override
    public void onRender2D(GuiGraphicsExtractor context, float tickDelta) {
        if (mc.player.hurtTime <= 0) return;
        // hurtTime 10, hurtDuration 10 and tickDelta 0.5 give 0.95; as hurtTime runs down the
        // value nears zero.
        float strength = (mc.player.hurtTime - tickDelta) / mc.player.hurtDuration;
        context.fill(0, 0, context.guiWidth(), context.guiHeight(), FxRender.fade(color.get(), strength));
    }
}
