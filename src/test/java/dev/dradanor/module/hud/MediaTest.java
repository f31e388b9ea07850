package dev.dradanor.module.hud;

import static dev.dradanor.module.hud.HudTest.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import dev.dradanor.GameTest;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/** What the media pieces draw with nothing playing (the Windows media session can't run here), and the rules under them. */
class MediaTest extends GameTest {

    @Test
    void mediaPlayerHidesWhileIdleAndShowsItsPlaceholderInTheEditor() {
        MediaPlayerModule media = host.enable(MediaPlayerModule.class);
        assertFalse(host.frame().strings().contains("Nothing playing"));
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(960, 540);
        media.drawForEditor(g);
        assertEquals(List.of("\u266a", "Nothing playing", "Play something o...", "\u2161"), g.strings());
        assertEquals(List.of(441f, 26f), List.of(text(g, "Nothing playing").x(), text(g, "Nothing playing").y()));
        assertEquals(List.of(553f, 0xFFAAA3B0), List.of(text(g, "\u2161").x(), text(g, "\u2161").color()));
        assertTrue(g.blits().stream().anyMatch(b -> b.x1() == 392 && b.y1() == 17 && b.x2() == 568 && b.y2() == 69));
    }

    @Test
    void islandShowsTheClockAndColoursThePingBars() {
        IslandModule island = host.modules().get(IslandModule.class);
        PlayerInfo entry = new PlayerInfo(host.player.getGameProfile(), 120);
        host.connection.addPlayerInfo(entry);
        String before = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        GuiGraphicsExtractor g = host.frame();
        String clock = g.texts().stream().filter(t -> t.x() == 9 && t.y() == 32).findFirst().orElseThrow().text();
        assertTrue(clock.equals(before) || clock.equals(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))), clock);
        assertEquals(List.of(59f, 32f), List.of(text(g, "120").x(), text(g, "120").y()));
        assertTrue(g.fills().stream().anyMatch(f -> f.x1() == 46 && f.y1() == 37 && f.x2() == 48 && f.y2() == 40 && f.color() == 0xFFFFD36B));
        entry.setLatency(40);
        assertEquals(3, host.frame().fills().stream().filter(f -> f.color() == 0xFF7CF0A0).count());
        entry.setLatency(180);
        assertEquals(3, host.frame().fills().stream().filter(f -> f.color() == 0xFFFF6B7A).count());
        assertFalse(host.frame().strings().contains("Nothing playing"));
        GuiGraphicsExtractor editor = new GuiGraphicsExtractor(960, 540);
        island.drawForEditor(editor);
        assertTrue(editor.strings().contains("Nothing playing"));
        assertEquals(0, editor.openScissors());
    }

    @Test
    void lyricsDrawNothingIdleShowTheirBoxInTheEditorAndResizeOnTheHalfPercentGrid() {
        LyricsModule lyrics = host.modules().get(LyricsModule.class);
        set(lyrics, "Extra Sources", false);
        var world = host.mc.renderBuffers().bufferSource();
        int drawn = world.texts().size();
        assertFalse(host.frame().strings().contains("Lyrics appear in this box"));
        assertEquals(drawn, world.texts().size());
        assertFalse(Lyrics.extraSources);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(960, 540);
        lyrics.drawForEditor(g);
        assertEquals(List.of(405f, 153f), List.of(text(g, "Lyrics appear in this box").x(), text(g, "Lyrics appear in this box").y()));
        lyrics.resizeTo(300, 10, 640, 360);
        assertEquals(List.of(47.0, 10.0, 451, 54), List.of(lyrics.getSetting("Width").get(), lyrics.getSetting("Height").get(), lyrics.width(true), lyrics.height(true)));
        set(lyrics, "Extra Sources", true);
        host.frame();
        assertTrue(Lyrics.extraSources);
    }

    @Test
    void lyricLinesAndWordsAreTimedByTheLineAndTheWordLength() {
        List<Lyrics.Line> lines = List.of(new Lyrics.Line(10, "hello big world"), new Lyrics.Line(12, ""), new Lyrics.Line(20, "end"));
        assertEquals(List.of(-1, 0, 0, 1, 2), Stream.of(9.9, 10.0, 11.9, 12.0, 99.0).map(p -> Lyrics.indexAt(lines, p)).toList());
        assertEquals(12.0, Lyrics.lineEnd(lines, 0));
        assertTrue(Lyrics.lineEnd(lines, 2) > 20);
        String[] words = Lyrics.words("  hello   big world ");
        assertArrayEquals(new String[] {"hello", "big", "world"}, words);
        assertEquals(0, Lyrics.words("   ").length);
        assertArrayEquals(new double[] {10, 10.1875, 10.3125, 10.5}, Lyrics.wordTimes(words, 10, 10.5), 1e-9);
        double[] free = Lyrics.wordTimes(words, 10, 30);
        assertTrue(free[3] < 30);
        assertEquals((free[3] - 10) * 6 / 16, free[1] - 10, 1e-9);
    }

    @Test
    void lyricFontPicksTheSmallestBakedSizeThatCoversTheDrawnSize() {
        for (LyricFont font : LyricFont.values()) {
            for (int size : new int[] {2, 3, 4, 6, 8, 10, 12, 16, 20, 24}) {
                String path = font(font.text("la", size / 2f, false)).getPath();
                assertEquals("lyric_" + font.name().toLowerCase(Locale.ROOT) + "_" + size, path);
                assertNotNull(getClass().getResource("/assets/dradanor/font/" + path + ".json"), path);
            }
        }
        assertEquals("lyric_inter_6", font(LyricFont.INTER.text("la", 2.5f, false)).getPath());
        assertEquals("lyric_poppins_24", font(LyricFont.POPPINS.text("la", 30, false)).getPath());
        assertTrue(LyricFont.INTER.text("la", 1, true).getStyle().isItalic());
    }

    private static Identifier font(Component text) {
        return ((FontDescription.Resource) text.getStyle().getFont()).id();
    }

    @Test
    void onlyLyricFontAtlasesAreSampledSmoothly() {
        DynamicTexture lyric = new DynamicTexture(() -> "lyric atlas", new NativeImage(4, 4, true));
        DynamicTexture plain = new DynamicTexture(() -> "default atlas", new NativeImage(4, 4, true));
        DynamicTexture glass = new DynamicTexture(() -> "glass", new NativeImage(4, 4, true));
        // As TextureManagerMixin does when each is registered.
        LyricFont.noteAtlas(Identifier.fromNamespaceAndPath("dradanor", "lyric_inter_8/0"), lyric.getTextureView());
        LyricFont.noteAtlas(Identifier.withDefaultNamespace("lyric_inter_8/0"), plain.getTextureView());
        LyricFont.noteAtlas(Identifier.fromNamespaceAndPath("dradanor", "glass/0"), glass.getTextureView());
        assertEquals(List.of(true, false, false), Stream.of(lyric, plain, glass).map(t -> LyricFont.isSmooth(t.getTextureView())).toList());
    }
}
