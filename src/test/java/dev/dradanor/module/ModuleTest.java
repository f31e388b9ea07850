package dev.dradanor.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.setting.NumberSetting;
import org.junit.jupiter.api.Test;

class ModuleTest {

    static class Counting extends Module {
        int enables;
        int disables;
        final NumberSetting range = add(new NumberSetting("Range", "", 4, 1, 6, 1));

        Counting() {
            super("Counting", "", Category.MISC);
        }

        @Override
        protected void onEnable() { enables++; }

        @Override
        protected void onDisable() { disables++; }
    }

    @Test
    void toggleCallsEnableAndDisableOnceEach() {
        Counting m = new Counting();
        m.toggle();
        m.setEnabled(true);
        assertTrue(m.isEnabled());
        m.toggle();
        m.setEnabled(false);
        assertEquals(1, m.enables);
        assertEquals(1, m.disables);
        assertEquals(m.range, m.getSetting("range"));
    }
}
