package dev.dradanor.module.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.GameTest;
import dev.dradanor.module.Module;
import dev.dradanor.stubs.LyricsServer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Lyrics looked up at the stand-in lyric services, and the shared media reader. */
class LyricsTest extends GameTest {
    private static final String[] SERVICES = {"lrclib", "netease", "qqmusic", "genius"};
    private LyricsServer server;

    private LyricsServer serve(String folder, String... files) throws Exception {
        Path dir = Files.createDirectories(gameDir.resolve(folder));
        for (int i = 0; i < files.length; i += 2) Files.writeString(dir.resolve(files[i]), files[i + 1]);
        return new LyricsServer(dir);
    }

    private static Lyrics.Song await(String title, double length) throws InterruptedException {
        WindowsMedia.Track track = new WindowsMedia.Track(title, "Band", true, 0, length, System.currentTimeMillis());
        for (int i = 0; i < 200 && Lyrics.get(track).status() == Lyrics.Status.LOADING; i++) Thread.sleep(25);
        return Lyrics.get(track);
    }

    private static String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @AfterEach
    void stopServer() {
        for (String service : SERVICES) System.clearProperty("dradanor.lyrics." + service);
        Lyrics.extraSources = false;
        if (server != null) server.close();
    }

    @Test
    void lrclibGivesTimedUntimedOrNoLyricsOncePerTrack() throws Exception {
        server = serve("lrclib", "Band - Timed.lrc", "[ar:Band]\n[00:12.50]second <00:13.00>line\n[00:01.00][00:20:25]first line\n[00:30.00]\n",
                "Band - Plain.txt", "\n[Chorus]\nla la\n\nlo lo\n");
        System.setProperty("dradanor.lyrics.lrclib", server.address());
        Lyrics.Song timed = await("Timed", 90);
        assertEquals(Lyrics.Status.SYNCED, timed.status());
        assertEquals(List.of(new Lyrics.Line(1, "first line"), new Lyrics.Line(12.5, "second line"),
                new Lyrics.Line(20.25, "first line"), new Lyrics.Line(30, "")), timed.lines());
        assertEquals(1, Lyrics.indexAt(timed.lines(), 20));
        assertSame(timed, await("Timed", 90));
        assertEquals(1, server.requests().stream().filter(r -> r.contains("Timed")).count());
        assertTrue(server.requests().getFirst().matches("/api/get\\?artist_name=Band&track_name=Timed&duration=90"));
        Lyrics.Song plain = await("Plain", 90);
        assertEquals(Lyrics.Status.ESTIMATED, plain.status());
        assertEquals(List.of(new Lyrics.Line(0, "la la"), new Lyrics.Line(30, ""), new Lyrics.Line(60, "lo lo")), plain.lines());
        assertEquals(Lyrics.Status.NOT_FOUND, await("Missing", 90).status());
        System.setProperty("dradanor.lyrics.lrclib", closedPort());
        assertEquals(Lyrics.Status.FAILED, await("Unreachable", 90).status());
    }

    @Test
    void extraSourcesAreAskedOnlyWhileOnAndEachReadsItsOwnAnswer() throws Exception {
        server = serve("lrclib");
        try (LyricsServer extra = serve("extra", "Band - Deep Cut 1.lrc", "[00:02.00]it's [here] & <now>",
                "Band - Deep Cut 2.lrc", "[00:02.00]it's [here] & <now>", "Band - Deep Cut 3.lrc", "[00:02.00]it's [here] & <now>")) {
            System.setProperty("dradanor.lyrics.lrclib", server.address());
            for (int i = 1; i < 4; i++) System.setProperty("dradanor.lyrics." + SERVICES[i], extra.address());
            assertEquals(Lyrics.Status.NOT_FOUND, await("Deep Cut 1", 60).status());
            assertTrue(extra.requests().isEmpty());
            Lyrics.extraSources = true;
            String closed = closedPort();
            for (int i = 1; i < 4; i++) {
                // Only service i can be reached, so it alone can have found the song.
                for (int j = 1; j < 4; j++) System.setProperty("dradanor.lyrics." + SERVICES[j], i == j ? extra.address() : closed);
                Lyrics.Song song = await("Deep Cut " + i, 60);
                assertEquals(i == 3 ? Lyrics.Status.ESTIMATED : Lyrics.Status.SYNCED, song.status(), SERVICES[i]);
                assertEquals(List.of(new Lyrics.Line(i == 3 ? 0 : 2, "it's [here] & <now>")), song.lines(), SERVICES[i]);
            }
            for (int i = 1; i < 4; i++) System.setProperty("dradanor.lyrics." + SERVICES[i], closed);
            assertEquals(Lyrics.Status.NOT_FOUND, await("Deep Cut 4", 60).status());
        }
    }

    @Test
    void mediaReaderOpensNothingWithoutWindowsAndCarriesThePositionForward() {
        // Lyrics and Island hold the source from the start; the player's acquire is the third.
        host.enable(MediaPlayerModule.class);
        assertNull(MediaSource.track());
        assertFalse(MediaSource.prepareArt());
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("dradanor media")));
        for (Class<? extends Module> held : List.of(MediaPlayerModule.class, LyricsModule.class, IslandModule.class)) host.modules().get(held).setEnabled(false);
        assertNull(MediaSource.track());
        long before = System.currentTimeMillis() - 2000;
        assertEquals(12, MediaSource.position(new WindowsMedia.Track("T", "A", true, 10, 100, before)), 0.2);
        assertEquals(List.of(10.0, 100.0), List.of(MediaSource.position(new WindowsMedia.Track("T", "A", false, 10, 100, before)),
                MediaSource.position(new WindowsMedia.Track("T", "A", true, 99, 100, before))));
    }
}
