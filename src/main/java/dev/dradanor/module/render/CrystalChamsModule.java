/*
 * Render hooks for end crystals call transform on the pose and color on the tint. While the module
 * is on, the pose is scaled uniformly by Scale and the tint is replaced by Color. While it is off,
 * both pass through unchanged.
 */
package dev.dradanor.module.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;

/** End crystals are drawn tinted with Color (alpha included) and scaled by Scale. */
public class CrystalChamsModule extends Module {

    private final ColorSetting color = add(new ColorSetting("Color", "Crystal tint, alpha makes it see-through", 0xC0FF77C8));
    private final NumberSetting scale = add(new NumberSetting("Scale", "Crystal size", 0.8, 0.1, 2, 0.05));

    public CrystalChamsModule() {
        super("Crystal Chams", "Colours and scales end crystals", Category.COSMETIC);
    }

    /** Applied to the pose a crystal is drawn with. */
    public void transform(PoseStack matrices) {
        if (!isEnabled()) return;
        float size = scale.getFloat();
        // Uniform scale about the pose's current origin; 0.8 draws the crystal at four fifths of
        // its size.
        matrices.scale(size, size, size);
    }

    /** The ARGB tint a crystal is drawn with, in place of the game's {@code color}. */
    public int color(int color) {
        // The whole ARGB value is replaced, alpha included, not blended with the game's.
        return isEnabled() ? this.color.get() : color;
    }
}
