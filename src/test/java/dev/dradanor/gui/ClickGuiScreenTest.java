package dev.dradanor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.GameTest;
import dev.dradanor.module.Module;
import dev.dradanor.module.client.ClickGuiModule;
import dev.dradanor.module.hud.HudColors;
import dev.dradanor.module.hud.HudElement;
import dev.dradanor.setting.NumberSetting;
import java.nio.file.Files;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClickGuiScreenTest extends GameTest {

    @BeforeEach
    void open() {
        host.key(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /** The text drawn with the last string, after the ones before it in drawing order (a module, then its setting). */
    private Text find(String... path) {
        int i = 0;
        for (Text t : host.frame().texts()) {
            if (t.text().equals(path[i]) && ++i == path.length) return t;
        }
        return null;
    }

    private Text onScreen(String... path) {
        Text t = find(path);
        assertNotNull(t, String.join(" > ", path));
        assertTrue(t.y() + 9 < host.mc.getWindow().getGuiScaledHeight(), "below the screen: " + t);
        return t;
    }

    private void click(int button, String... path) {
        Text t = onScreen(path);
        host.click(t.x() + 1, t.y() + 1, button);
    }

    /** Folds the two panels above Elements in its column, then opens Watermark's settings. */
    private Module openWatermark() {
        click(0, "Attack");
        click(0, "Sky");
        click(1, "Watermark");
        return host.modules().get("Watermark");
    }

    @Test
    void keyOpensTheScreenOverTheBlurredWorldAndClosingSaves() {
        assertInstanceOf(ClickGuiScreen.class, host.mc.screen);
        assertFalse(host.modules().get(ClickGuiModule.class).isEnabled());
        assertTrue(host.frame().blurred());
        host.key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(host.mc.screen);
        assertTrue(Files.exists(gameDir.resolve("dradanor/config.json")));
    }

    @Test
    void leftClickTogglesAModuleAndBindsAreSetAndCleared() {
        Module sprint = host.modules().get("Sprint");
        click(0, "Sprint");
        assertTrue(sprint.isEnabled());
        click(1, "Sprint");
        click(0, "Sprint", "Bind");
        host.key(GLFW.GLFW_KEY_K);
        assertEquals(GLFW.GLFW_KEY_K, sprint.getKey());
        click(0, "Sprint", "Bind");
        host.key(GLFW.GLFW_KEY_BACKSPACE);
        assertEquals(-1, sprint.getKey());
        click(1, "Media Player");
        click(0, "Media Player", "Next Key");
        host.key(GLFW.GLFW_KEY_N);
        assertEquals(GLFW.GLFW_KEY_N, host.modules().get("Media Player").getSetting("Next Key").get());
        assertTrue(sprint.isEnabled());
    }

    @Test
    void sliderLandsOnAStepInsideItsRange() {
        NumberSetting speed = (NumberSetting) openWatermark().getSetting("Speed");
        Text t = onScreen("Watermark", "Speed");
        host.drag(t.x(), t.y() + 8, t.x() + 40, t.y() + 8);
        double steps = (speed.get() - speed.getMin()) / speed.getStep();
        assertEquals(Math.round(steps), steps, 1e-9);
        assertTrue(speed.get() > speed.getMin() && speed.get() < speed.getMax() && speed.get() != 2.0, "" + speed.get());
        host.drag(t.x(), t.y() + 8, t.x() + 1000, t.y() + 8);
        assertEquals(speed.getMax(), speed.get());
    }

    @Test
    void enumCyclesBackToItsLastHiddenSettingsAreNotDrawnAndTheHoveredOneIsDescribed() {
        var colors = openWatermark().getSetting("Colors");
        assertNull(find("Color"));
        assertNull(find("Text Color"));
        click(1, "Watermark", "Colors");
        assertEquals(HudColors.STATIC, colors.get());
        assertNotNull(find("How the letters are coloured"));
        assertNotNull(find("Watermark", "Color"));
        click(0, "Watermark", "Custom Colors");
        assertNotNull(find("Watermark", "Text Color"));
        click(0, "Watermark", "Colors");
        assertEquals(HudColors.PASTEL, colors.get());
    }

    @Test
    void typingGoesIntoAStringSettingUntilEscape() {
        var link = host.modules().get("Guard Command").getSetting("Link Key");
        click(1, "Guard Command");
        Text name = onScreen("Guard Command", "Link Key");
        host.click(name.x() + 2, name.y() + 14, 0);
        host.type("open sesame");
        host.key(GLFW.GLFW_KEY_BACKSPACE);
        assertEquals("open sesam", link.get());
        host.key(GLFW.GLFW_KEY_ESCAPE);
        host.type("x");
        assertEquals("open sesam", link.get());
        assertInstanceOf(ClickGuiScreen.class, host.mc.screen);
    }

    @Test
    void hudElementsAreDraggedAndResizedByTheirCorner() {
        int w = host.mc.getWindow().getGuiScaledWidth(), h = host.mc.getWindow().getGuiScaledHeight();
        HudElement mark = (HudElement) host.modules().get("Watermark");
        int left = mark.left(w, true), top = mark.top(h, true);
        host.key(GLFW.GLFW_KEY_TAB);
        host.drag(left + 2, top + 2, left + 102, top + 62);
        assertEquals(left + 100, mark.left(w, true), 3);
        assertEquals(top + 60, mark.top(h, true), 3);
        HudElement lyrics = (HudElement) host.modules().get("Lyrics");
        int right = lyrics.left(w, true) + lyrics.width(true), bottom = lyrics.top(h, true) + lyrics.height(true);
        int width = lyrics.width(true);
        host.drag(right - 2, bottom - 2, right + 58, bottom + 18);
        assertEquals(width + 60, lyrics.width(true), 6);
    }
}
