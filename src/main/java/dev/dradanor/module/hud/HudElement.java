package dev.dradanor.module.hud;

import dev.dradanor.gui.ClickGuiScreen;
import dev.dradanor.gui.Theme;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Mc;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Something drawn over the game as part of the HUD.
 *
 * <p>Every element gets two positional settings, {@code X} and {@code Y} in 0..100. They're
 * percentages rather than pixels so the layout follows the window when you resize.
 */
public abstract class HudElement extends Module {

    private final NumberSetting x;
    private final NumberSetting y;

    // every element can be recoloured, or kept in step with the theme
    private BoolSetting customColors;
    private ColorSetting customText;
    private ColorSetting customAccent;
    private ColorSetting customMuted;
    private ColorSetting customBackground;

    protected HudElement(String name, String description, double defaultX, double defaultY) {
        this(name, description, defaultX, defaultY, true);
    }

    /**
     * @param standardColors false for an element that doesn't get the standard custom colour
     *                       settings.
     */
    protected HudElement(String name, String description, double defaultX, double defaultY, boolean standardColors) {
        super(name, description, Category.ELEMENTS);
        // Steps of 0.5 match the grid moveTo snaps to.
        x = add(new NumberSetting("X", "Across the screen, in percent; or drag it while the ClickGUI is open", defaultX, 0, 100, 0.5));
        y = add(new NumberSetting("Y", "Down the screen, in percent; or drag it while the ClickGUI is open", defaultY, 0, 100, 0.5));

        if (standardColors) {
            customColors = add(new BoolSetting("Custom Colors", "Pick this element's colours yourself instead of following the theme", false));
            customText = add(new ColorSetting("Text Color", "Main text", 0xFFFFFFFF)).visibleWhen(this::usesCustomColors);
            customAccent = add(new ColorSetting("Accent Color", "Highlights", 0xFFFF77C8)).visibleWhen(this::usesCustomColors);
            customMuted = add(new ColorSetting("Muted Color", "Secondary text", 0xB0FFFFFF)).visibleWhen(this::usesCustomColors);
            customBackground = add(new ColorSetting("Background Color", "Tint of its background", 0x70201028)).visibleWhen(this::usesCustomColors);
        }
    }

    /** Whether the element has its own colours turned on instead of following the theme. */
    protected boolean usesCustomColors() {
        return customColors != null && customColors.get();
    }

    protected int textColor() {
        return usesCustomColors() ? customText.get() : Theme.text();
    }

    protected int accentColor() {
        return usesCustomColors() ? customAccent.get() : Theme.accent();
    }

    protected int mutedColor() {
        return usesCustomColors() ? customMuted.get() : Theme.muted();
    }

    protected int backgroundColor(int themed) {
        return usesCustomColors() ? customBackground.get() : themed;
    }

    /** Whether the ClickGUI's preview can drag this element's corner, not only move it. */
    public boolean resizable() {
        return false;
    }

    /** Called when the element's corner is dragged; does nothing unless overridden. */
    public void resizeTo(int width, int height, int screenWidth, int screenHeight) {
    }

    public abstract int width(boolean editing);

    public abstract int height(boolean editing);

    protected abstract void draw(GuiGraphicsExtractor context, int left, int top, boolean editing);

    @Override
    public void onRender2D(GuiGraphicsExtractor context, float tickDelta) {
        // not drawn while the HUD is hidden, the debug screen is up, or the ClickGUI is open
        if (Mc.hudHidden()) return;
        if (mc.getDebugOverlay().showDebugScreen()) return;
        if (Mc.screen() instanceof ClickGuiScreen) return;

        int width = width(false);
        // A width of 0 or less is how an element with nothing to show stays undrawn.
        if (width <= 0) return;

        draw(context, left(context.guiWidth(), false), top(context.guiHeight(), false), false);
    }

    /** Draws the element in editing mode, for the ClickGUI's preview. */
    public void drawForEditor(GuiGraphicsExtractor context) {
        // Uses the editing sizes, which can differ from the live ones, so the preview can sit
        // slightly off the live position.
        draw(context, left(context.guiWidth(), true), top(context.guiHeight(), true), true);
    }

    public int left(int screenWidth, boolean editing) {
        // Places the element at x% of the spare width, so 0 sits flush left and 100 sits flush
        // right. On a 480 px screen, a 106 px element at 50 starts at 187.
        return (int) Math.round((screenWidth - width(editing)) * x.get() / 100.0);
    }

    public int top(int screenHeight, boolean editing) {
        return (int) Math.round((screenHeight - height(editing)) * y.get() / 100.0);
    }

    /** Snaps to the grid the settings use, so the value on screen is the value in the config. */
    public void moveTo(int left, int top, int screenWidth, int screenHeight) {
        // Spare space is floored at 1, so an element as wide as the screen never divides by zero.
        int spareX = Math.max(1, screenWidth - width(true));
        int spareY = Math.max(1, screenHeight - height(true));
        // Times 200, rounded, then halved, snaps to the 0.5 step of the setting. Left 100 of a 374
        // px spare gives 0.267, so 53.48 rounds to 53, which becomes 26.5.
        x.set(Math.round(Mth.clamp(left / (double) spareX, 0, 1) * 200) / 2.0);
        y.set(Math.round(Mth.clamp(top / (double) spareY, 0, 1) * 200) / 2.0);
    }

    /** True when the element sits in the right half of the screen. */
    protected boolean onRight() {
        // The comparison is strict: exactly 50 counts as the left half.
        return x.get() > 50;
    }

    /** True when the element sits in the lower half of the screen. */
    protected boolean onBottom() {
        return y.get() > 50;
    }
}
