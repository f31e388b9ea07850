/*
 * Turns a position t along an effect into an ARGB colour, using the mode, colour and flow settings
 * that create registers on the owning module. at shifts t by the shared FxModule clock times flow,
 * then picks a colour by mode.
 */
package dev.dradanor.module.effects;

import dev.dradanor.gui.Theme;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.awt.Color;

public final class Palette {

    public enum Mode { STATIC, GRADIENT, RAINBOW, PASTEL, THEME }

    private final EnumSetting<Mode> mode;
    private final ColorSetting first;
    private final ColorSetting second;
    private final NumberSetting flow;

    Palette(EnumSetting<Mode> mode, ColorSetting first, ColorSetting second, NumberSetting flow) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.flow = flow;
    }

    public int at(float t) {
        // Flow 1 adds a quarter cycle per unit of FxModule.time(), so a full colour cycle takes 4
        // units; flow 0 freezes it.
        float phase = t + (float) (FxModule.time() * flow.get() * 0.25);
        return switch (mode.get()) {
            case STATIC -> first.get();
            // The weight is 0 at whole phases and 1 at half phases, so the gradient runs from
            // first to second and back once per cycle.
            case GRADIENT -> FxRender.mix(first.get(), second.get(), 0.5f - 0.5f * (float) Math.cos(phase * Math.PI * 2));
            // Only the fractional part of the phase is used as hue, and the OR forces full alpha.
            case RAINBOW -> 0xFF000000 | Color.HSBtoRGB(phase - (float) Math.floor(phase), 0.6f, 1f);
            case PASTEL -> {
                float wave = 0.5f - 0.5f * (float) Math.cos(phase * Math.PI * 2);
                // Hue swings back and forth between 0.55 and 0.93 with lowered saturation, instead
                // of wrapping all the way round.
                yield 0xFF000000 | Color.HSBtoRGB(0.55f + wave * 0.38f, 0.45f, 1f);
            }
            case THEME -> Theme.accent();
        };
    }

    /**
     * Registers the four settings in this order; each visibility rule hides a setting that the
     * current mode ignores.
     */
    static Palette create(FxModule module, int firstDefault, int secondDefault) {
        EnumSetting<Mode> mode = module.addSetting(new EnumSetting<>("Color Mode",
                "Static, a two colour gradient, rainbow, pastel or the menu accent", Mode.GRADIENT));
        ColorSetting first = module.addSetting(new ColorSetting("Color", "Main colour", firstDefault))
                .visibleWhen(() -> mode.is(Mode.STATIC) || mode.is(Mode.GRADIENT));
        ColorSetting second = module.addSetting(new ColorSetting("Second Color", "Colour the gradient fades into", secondDefault))
                .visibleWhen(() -> mode.is(Mode.GRADIENT));
        NumberSetting flow = module.addSetting(new NumberSetting("Color Flow", "How fast colours drift along the effect", 1.0, 0.0, 5.0, 0.1))
                .visibleWhen(() -> !mode.is(Mode.STATIC) && !mode.is(Mode.THEME));
        return new Palette(mode, first, second, flow);
    }
}
