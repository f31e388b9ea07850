package dev.dradanor.module.theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.GameTest;
import dev.dradanor.gui.Theme;
import dev.dradanor.module.Module;
import java.util.List;
import org.junit.jupiter.api.Test;

class ThemeTest extends GameTest {

    void set(Class<? extends Module> type, String name, Object value) {
        set(host.modules().get(type), name, value);
    }

    @Test
    void themeReadsTheThemeModulesWhileOnAndItsDefaultsWhileOff() {
        List<Class<? extends Module>> themes = List.of(ColorsModule.class, GlassModule.class, ShineModule.class, BackgroundModule.class);
        assertTrue(themes.stream().allMatch(type -> host.modules().get(type).isEnabled()));
        set(ColorsModule.class, "Accent", 0x12345678);
        set(GlassModule.class, "Roundness", 9.0);
        set(GlassModule.class, "Shadow", false);
        set(ShineModule.class, "Highlight Color", 0x80FF0000);
        set(ShineModule.class, "Rim Strength", 1.5);
        set(BackgroundModule.class, "Blur", false);
        set(BackgroundModule.class, "Dim Color", 0x50000000);
        assertEquals(List.of(0xFF345678, 9, 0xFF0000, 0x50000000), List.of(Theme.accent(), Theme.roundness(), Theme.highlight(), Theme.dim()));
        assertEquals(1.5f, Theme.rim());
        assertFalse(Theme.shadow() || Theme.blur());
        themes.forEach(type -> host.modules().get(type).setEnabled(false));
        assertEquals(List.of(0xFFFF77C8, 6, 0xFFFFFF, 0x30000000), List.of(Theme.accent(), Theme.roundness(), Theme.highlight(), Theme.dim()));
        assertTrue(Theme.shadow() && Theme.blur());
    }
}
