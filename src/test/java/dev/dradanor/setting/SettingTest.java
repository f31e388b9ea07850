package dev.dradanor.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;
import org.junit.jupiter.api.Test;

class SettingTest {

    enum Mode { SILENT_SWING, NORMAL, OFF }

    @Test
    void enumMatchesNamesIgnoringCaseAndKeepsValueOnUnknown() {
        EnumSetting<Mode> mode = new EnumSetting<>("Mode", "", Mode.NORMAL);
        mode.fromJson(new JsonPrimitive("silent_swing"));
        assertEquals(Mode.SILENT_SWING, mode.get());
        mode.fromJson(new JsonPrimitive("nothing"));
        assertEquals(Mode.SILENT_SWING, mode.get());
        EnumSetting<Mode> copy = new EnumSetting<>("Mode", "", Mode.OFF);
        copy.fromJson(mode.toJson());
        assertEquals(Mode.SILENT_SWING, copy.get());
    }

    @Test
    void colorKeepsHighAlphaThroughJson() {
        ColorSetting color = new ColorSetting("Color", "", 0xFFFF77C8);
        ColorSetting copy = new ColorSetting("Color", "", 0);
        copy.fromJson(color.toJson());
        assertEquals(0xFFFF77C8, copy.get());
        color.set(0x80000001);
        copy.fromJson(color.toJson());
        assertEquals(0x80000001, copy.get());
    }

    @Test
    void numberHeldToRangeAndStep() {
        NumberSetting range = new NumberSetting("Range", "", 4.5, 1, 6, 0.5);
        range.set(9.0);
        assertEquals(6.0, range.get());
        range.set(-3.0);
        assertEquals(1.0, range.get());
        range.set(3.3);
        assertEquals(3.5, range.get());
        NumberSetting port = new NumberSetting("Port", "", 38451, 1024, 65535, 1);
        port.fromJson(port.toJson());
        assertEquals(38451, port.getInt());
        NumberSetting tenths = new NumberSetting("Speed", "", 0.1, 0, 1, 0.1);
        tenths.set(0.3);
        assertEquals(0.3, tenths.get());
    }

    @Test
    void visibleWhenFollowsItsCondition() {
        BoolSetting render = new BoolSetting("Render", "", false);
        ColorSetting color = new ColorSetting("Color", "", -1).visibleWhen(render::get);
        assertFalse(color.isVisible());
        render.fromJson(new JsonPrimitive(true));
        assertTrue(color.isVisible());
    }

    @Test
    void keyAndStringRoundTrip() {
        KeySetting key = new KeySetting("Key", "", -1);
        assertFalse(key.is(-1));
        key.fromJson(new JsonPrimitive(54));
        assertTrue(key.is(54));
        StringSetting text = new StringSetting("Text", "", "a;b");
        StringSetting copy = new StringSetting("Text", "", "");
        copy.fromJson(text.toJson());
        assertEquals("a;b", copy.get());
    }
}
