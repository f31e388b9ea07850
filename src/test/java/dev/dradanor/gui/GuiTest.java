package dev.dradanor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import dev.dradanor.GameTest;
import dev.dradanor.module.hud.InfoModule;
import dev.dradanor.module.theme.ColorsModule;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.StringSetting;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Blit;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.texture.DynamicTexture;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GuiTest extends GameTest {

    private Blit glass(GuiGraphicsExtractor g) {
        return g.blits().stream().filter(b -> b.texture().getPath().startsWith("glass/")).findFirst().orElseThrow();
    }

    private NativeImage pixels(Blit blit) {
        return ((DynamicTexture) host.mc.getTextureManager().getTexture(blit.texture())).getPixels();
    }

    @Test
    void glassBakesAPanelOnceWithRoundCornersAndABrightRim() {
        host.enable(InfoModule.class);
        host.tick();
        Blit panel = glass(host.frame());
        assertEquals(List.of(861f, 489f, 951f, 535f), List.of(panel.x1(), panel.y1(), panel.x2(), panel.y2()));
        NativeImage image = pixels(panel);
        assertEquals(List.of(180, 92), List.of(image.getWidth(), image.getHeight()));
        assertEquals(0, image.getPixel(0, 0) >>> 24);
        assertTrue((image.getPixel(90, 46) >>> 24) >= 0x50);
        assertTrue((image.getPixel(90, 0) >>> 24) > (image.getPixel(90, 46) >>> 24));
        assertEquals(panel.texture(), glass(host.frame()).texture());

        GuiGraphicsExtractor g = new GuiGraphicsExtractor(960, 540);
        Glass.rounded(g, 0, 0, 10, 10, 2, 0xFF00FF00);
        assertTrue(g.blits().isEmpty());
        assertEquals(List.of(0f, 2f, 10f, 8f), List.of(g.fills().getFirst().x1(), g.fills().getFirst().y1(), g.fills().getFirst().x2(), g.fills().getFirst().y2()));
        Glass.ellipse(g, 0, 0, 20, 10, 0xFF00FF00);
        NativeImage ellipse = pixels(glass(g));
        assertEquals(List.of(0x00FF00, 0), List.of(ellipse.getPixel(19, 9) & 0xFFFFFF, ellipse.getPixel(0, 0) >>> 24));
        assertTrue((ellipse.getPixel(19, 9) >>> 24) > 0xF0);
        // Filled out to a one-pixel edge, not faded from the centre.
        assertEquals(0xFF, ellipse.getPixel(ellipse.getWidth() * 7 / 8, ellipse.getHeight() / 2) >>> 24);
    }

    @Test
    void themeFollowsTheColorsModuleAndFallsBackWhenItIsOff() {
        ColorsModule colors = host.modules().get(ColorsModule.class);
        ((ColorSetting) colors.getSetting("Text")).set(0xFF112233);
        ((ColorSetting) colors.getSetting("Muted Text")).set(0xFF445566);
        GuiGraphicsExtractor g = host.frame();
        List<Text> coords = g.texts().stream().filter(t -> t.text().startsWith("XYZ") || t.text().startsWith("Facing")).toList();
        assertEquals(List.of(0xFF112233, 0xFF445566), coords.stream().map(Text::color).toList());
        colors.setEnabled(false);
        assertEquals(List.of(0xFFFFFFFF, 0xFFAAA3B0, 0xFFFF77C8), List.of(Theme.text(), Theme.muted(), Theme.accent()));
        assertEquals(0xFFFFFFFF, host.frame().texts().stream().filter(t -> t.text().startsWith("XYZ")).findFirst().orElseThrow().color());
    }

    @Test
    void swirlCoversTheScreenAtAnyTurnAndDriftsFiveTintedBlobs() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(960, 540);
        SwirlBackground.draw(g, 960, 540);
        Blit swirl = g.blits().getFirst();
        assertEquals("textures/gui/swirl.png", swirl.texture().getPath());
        assertTrue(Math.hypot(swirl.x2() - swirl.x1(), swirl.y2() - swirl.y1()) >= Math.hypot(960, 540) * Math.sqrt(2));
        assertTrue(Math.abs((swirl.x1() + swirl.x2()) / 2 - 480) <= 960 * 0.06 + 1);
        List<Blit> blobs = g.blits().subList(1, g.blits().size());
        assertEquals(List.of(0x99FF5FB4, 0x80C23BE0, 0x70FF9AC8, 0x55FFB38A, 0x669070FF), blobs.stream().map(Blit::color).toList());
        assertTrue(blobs.stream().allMatch(b -> b.texture().getPath().equals("textures/gui/blob.png")));
        assertNotNull(getClass().getResource("/assets/dradanor/textures/gui/swirl.png"));
        assertNotNull(getClass().getResource("/assets/dradanor/textures/gui/blob.png"));
    }

    private static void key(TextEditor editor, int key, int modifiers) {
        editor.keyPressed(new KeyEvent(key, 0, modifiers));
    }

    @Test
    void textEditorEditsWordWiseAndWritesStraightToTheSetting() {
        StringSetting name = new StringSetting("Name", "", "hello big  world");
        TextEditor editor = new TextEditor(name);
        int ctrl = GLFW.GLFW_MOD_CONTROL;
        key(editor, GLFW.GLFW_KEY_BACKSPACE, ctrl);
        assertEquals("hello big  ", name.get());
        key(editor, GLFW.GLFW_KEY_LEFT, ctrl);
        key(editor, GLFW.GLFW_KEY_RIGHT, ctrl | GLFW.GLFW_MOD_SHIFT);
        key(editor, GLFW.GLFW_KEY_X, ctrl);
        assertEquals(List.of("hello   ", "big"), List.of(name.get(), host.mc.keyboardHandler.getClipboard()));
        host.mc.keyboardHandler.setClipboard("a\r\n\tb");
        key(editor, GLFW.GLFW_KEY_V, ctrl);
        assertEquals("hello a b  ", name.get());
        key(editor, GLFW.GLFW_KEY_HOME, 0);
        key(editor, GLFW.GLFW_KEY_DELETE, ctrl);
        editor.type("hi");
        assertEquals("hi a b  ", name.get());
        key(editor, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_MOD_SHIFT);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(960, 540);
        editor.render(g, host.mc.font, 100, 50, 200, 62, true, 0xFFFFFFFF, 0x803060FF, 0xFFFF0000);
        assertEquals(List.of(108f, 114f, 0x803060FF), List.of(g.fills().getFirst().x1(), g.fills().getFirst().x2(), g.fills().getFirst().color()));
        assertEquals(102f, g.texts().getFirst().x());
        assertTrue(g.fills().stream().anyMatch(f -> f.x1() == 108 && f.x2() == 109 && f.color() == 0xFFFF0000));
    }

    @Test
    void uiScaleHoldsTheDensityForAPassWhileTheWindowChanges() {
        host.mc.getWindow().setGuiScale(3);
        assertEquals(3, UiScale.density());
        UiScale.beginClient();
        host.mc.getWindow().setGuiScale(1);
        assertEquals(3, UiScale.density());
        UiScale.endClient();
        UiScale.endClient();
        assertEquals(1, UiScale.density());
        host.enable(InfoModule.class);
        host.tick();
        GuiGraphicsExtractor g = host.frame();
        host.mc.getWindow().setGuiScale(2);
        assertEquals(90, pixels(glass(g)).getWidth());
    }
}
