/*
 * Tests the HUD elements by rendering frames into a recording GuiGraphicsExtractor and checking
 * the texts, fills, blits and items it captured, with their positions and colours. The static
 * helpers find a text by exact string, the value drawn right after a label, or the text at an
 * exact point, and await polls for work that finishes on other threads. Some tests change shared
 * client state (current server, open screen, enabled modules, live guard links) and undo it before
 * finishing; the guard test does so in a finally block so failed asserts still close the links.
 */
package dev.dradanor.module.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import dev.dradanor.GameTest;
import dev.dradanor.gui.ClickGuiScreen;
import dev.dradanor.manager.GuardLink;
import dev.dradanor.module.combat.GuardCommandModule;
import dev.dradanor.module.combat.LegitAuraModule;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HudTest extends GameTest {

    static Text text(GuiGraphicsExtractor g, String string) {
        // The failure lists every drawn string, to show what was there instead.
        return g.texts().stream().filter(t -> t.text().equals(string)).findFirst().orElseThrow(() -> new AssertionError(string + " not in " + g.strings()));
    }

    /** What was drawn right after a label: its value. */
    static Text after(GuiGraphicsExtractor g, String label) {
        // Relies on the value being drawn directly after its label; fails if the label is the last
        // text.
        return g.texts().get(g.texts().indexOf(text(g, label)) + 1);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to about 3 s, then asserts once more so a timeout fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    static List<Object> at(GuiGraphicsExtractor g, float x, float y) {
        // Matches on exact float position.
        Text t = g.texts().stream().filter(e -> e.x() == x && e.y() == y).findFirst().orElseThrow();
        return List.of(t.text(), t.color());
    }

    static boolean drawn(GuiGraphicsExtractor g, String prefix) {
        return g.strings().stream().anyMatch(s -> s.startsWith(prefix));
    }

    @Test
    void elementsHideWithTheHudUnderF3AndUnderTheClickGuiAndMoveOnTheHalfPercentGrid() {
        // The coordinates element draws by default; hiding the GUI, opening F3 or opening the
        // ClickGui must each hide it.
        assertTrue(drawn(host.frame(), "XYZ"));
        host.mc.options.hideGui = true;
        assertFalse(drawn(host.frame(), "XYZ"));
        host.mc.options.hideGui = false;
        host.mc.getDebugOverlay().toggleOverlay();
        assertFalse(drawn(host.frame(), "XYZ"));
        host.mc.getDebugOverlay().toggleOverlay();
        host.mc.setScreen(new ClickGuiScreen());
        // While the ClickGui is open the HUD is rendered straight into a fresh 960 × 540
        // extractor, and the screen is cleared before asserting so a failure leaves no screen
        // open.
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(960, 540);
        host.modules().onRender2D(hud, 0);
        host.mc.setScreen(null);
        assertEquals(List.of(), hud.strings());

        WatermarkModule mark = host.modules().get(WatermarkModule.class);
        mark.moveTo(100, 40, 480, 270);
        // The X and Y settings store positions on the half-percent grid.
        assertEquals(List.of(25.5, 15.5), List.of(mark.getSetting("X").get(), mark.getSetting("Y").get()));
        // A move past the screen edges is clamped, so the first letter lands at x 0 and y 531.
        mark.moveTo(-20, 999, 480, 270);
        Text first = text(host.frame(), "d");
        assertEquals(List.of(0f, 531f), List.of(first.x(), first.y()));
    }

    @Test
    void watermarkSpellsTheNameLetterByLetterOnItsGlass() {
        WatermarkModule mark = host.modules().get(WatermarkModule.class);
        set(mark, "Background", true);
        GuiGraphicsExtractor g = host.frame();
        // The watermark letters are the texts on row y 9 left of x 120.
        List<Text> letters = g.texts().stream().filter(t -> t.y() == 9 && t.x() < 120).toList();
        assertEquals("dradanor v1.0.0", String.join("", letters.stream().map(Text::text).toList()));
        assertEquals(15f, letters.getFirst().x());
        // 15 letters 6 pixels apart: the last starts at 15 + 84 = 99.
        assertEquals(15f + 6 * 14, letters.getLast().x());
        assertTrue(letters.get(0).color() != letters.get(5).color());
        // The glass background is a blit from (9, 5) to (111, 22).
        assertTrue(g.blits().stream().anyMatch(b -> b.x1() == 9 && b.y1() == 5 && b.x2() == 111 && b.y2() == 22));
        set(mark, "Colors", HudColors.STATIC);
        set(mark, "Color", 0x3366CCFF);
        // The colour is given with alpha 0x33, but the letters are drawn with alpha forced to
        // 0xFF.
        assertTrue(host.frame().texts().stream().filter(t -> t.y() == 9 && t.x() < 120).allMatch(t -> t.color() == 0xFF66CCFF));
    }

    @Test
    void coordinatesShowTheOtherDimensionOnlyBetweenOverworldAndNether() {
        host.player.setPos(800.5, 64, -16);
        // Yaw 180 faces north.
        host.player.setYRot(180);
        GuiGraphicsExtractor g = host.frame();
        assertEquals(List.of(505f, 0xFFFFFFFF), List.of(text(g, "XYZ 800.5 64.0 -16.0").y(), text(g, "XYZ 800.5 64.0 -16.0").color()));
        // Overworld to Nether divides by 8: 800.5 gives 100 and -16 gives -2, drawn in grey one
        // line (10 px) below the coordinates.
        assertEquals(List.of(515f, 0xFFAAA3B0), List.of(text(g, "Nether 100 -2").y(), text(g, "Nether 100 -2").color()));
        assertEquals(525f, text(g, "Facing North (-Z)").y());
        host.mc.level = new ClientLevel(Level.NETHER);
        // Nether to Overworld multiplies by 8: 6404 and -128.
        assertTrue(host.frame().strings().contains("Overworld 6404 -128"));
        host.mc.level = new ClientLevel(Level.END);
        GuiGraphicsExtractor end = host.frame();
        assertFalse(drawn(end, "Nether") || drawn(end, "Overworld"));
    }

    @Test
    void infoShowsTpsFromTheTimePacketsAndHorizontalSpeedRightAligned() throws InterruptedException {
        InfoModule info = host.enable(InfoModule.class);
        set(info, "Server", true);
        host.mc.setCurrentServer(new ServerData("Test", "play.example.net"));
        // Ping is read from the player's own tab entry, here 42 ms.
        host.connection.addPlayerInfo(new PlayerInfo(host.player.getGameProfile(), 42));
        host.receive(new ClientboundSetTimePacket(0, 0));
        Thread.sleep(1200);
        // 20 ticks of game time over more than 1.2 s of real time must read below 20 TPS.
        host.receive(new ClientboundSetTimePacket(20, 20));
        host.tick();
        // 10.0 b/s is a horizontal step of 0.5 blocks per tick times 20 ticks.
        host.player.setPos(0.8, 64, 0.9);
        GuiGraphicsExtractor g = host.frame();
        // The server is cleared before asserting so a failure doesn't leave it set for other
        // tests.
        host.mc.setCurrentServer(null);
        assertEquals(List.of("60", "42ms", "10.0 b/s", "play.example.net"), List.of(after(g, "FPS").text(), after(g, "Ping").text(), after(g, "Speed").text(), after(g, "Server").text()));
        float tps = Float.parseFloat(after(g, "TPS").text());
        assertTrue(tps > 10 && tps < 19.5f, "TPS " + tps);
        Text speed = after(g, "Speed");
        Text ping = after(g, "Ping");
        // Values are right-aligned: at 6 px a character their right edges meet.
        assertEquals(speed.x() + 6 * speed.text().length(), ping.x() + 6 * ping.text().length());
    }

    @Test
    void sessionStatsCountsKillsDeathsAndWalkingAndLogsTheSessionOnDisconnect() throws Exception {
        host.enable(SessionStatsModule.class);
        host.tick();
        host.receive(new ClientboundEntityEventPacket(host.other, EntityEvent.DEATH));
        host.mc.gameMode.attack(host.player, host.other);
        host.receive(new ClientboundEntityEventPacket(host.other, EntityEvent.DEATH));
        host.receive(new ClientboundEntityEventPacket(host.other, EntityEvent.DEATH));
        // The death before any attack is no kill and the later repeats add none; the player dies
        // twice around a revive.
        host.receive(new ClientboundEntityEventPacket(host.player, EntityEvent.PROTECTED_BY_TOTEM));
        host.player.setPos(3.5, 64, 0.5);
        host.tick();
        host.player.setPos(6.5, 64, 4.5);
        host.tick();
        host.player.setHealth(0);
        host.tick();
        host.player.setPos(7.5, 64, 4.5);
        host.tick();
        host.player.setHealth(20);
        host.tick();
        host.player.setHealth(0);
        host.tick();
        GuiGraphicsExtractor g = host.frame();
        assertEquals(List.of("1", "2", "0.50", "0 (best 1)", "1", "3"), List.of("Kills", "Deaths", "K/D", "Streak", "Totems", "Walked").stream().map(l -> after(g, l).text()).toList());
        // The log path is a private static field, read by reflection.
        Field log = SessionStatsModule.class.getDeclaredField("LOG");
        log.setAccessible(true);
        Path file = (Path) log.get(null);
        host.mc.disconnect();
        // The session line is written away from the test thread, so the file is polled.
        await(() -> read(file).contains(" Singleplayer: 0:00, 1 kills, 2 deaths, best streak 1, 1 totems, 3 blocks"));
        Files.delete(file);
    }

    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so await keeps polling.
            return "";
        }
    }

    @Test
    void targetHudPrefersLegitAuraThenTheLastHitThenTheCrosshairAndCountsPops() {
        host.enable(TargetHudModule.class);
        RemotePlayer third = new RemotePlayer(host.level, new GameProfile(UUID.randomUUID(), "Third"));
        third.setPos(0.5, 64, 10.5);
        host.level.addEntity(third);
        // With nothing aimed at, hit or chosen by an aura, host.other is not shown.
        assertFalse(host.frame().strings().contains("Rival"));
        host.mc.hitResult = new EntityHitResult(host.other);
        assertTrue(host.frame().strings().contains("Rival"));
        host.mc.gameMode.attack(host.player, third);
        host.receive(new ClientboundEntityEventPacket(third, EntityEvent.PROTECTED_BY_TOTEM));
        host.receive(new ClientboundEntityEventPacket(third, EntityEvent.PROTECTED_BY_TOTEM));
        GuiGraphicsExtractor g = host.frame();
        // The last hit outranks the crosshair; Third stands 10 blocks away and has popped twice.
        assertEquals("10.0m  \u00B7  2 pops", after(g, "Third").text());
        host.enable(LegitAuraModule.class);
        host.tick();
        // Legit Aura's target outranks the last hit.
        assertTrue(host.frame().strings().contains("Rival"));
        host.modules().get(LegitAuraModule.class).setEnabled(false);
        host.receive(new ClientboundEntityEventPacket(third, EntityEvent.DEATH));
        // Third's death clears its pop count.
        assertEquals("10.0m", after(host.frame(), "Third").text());
    }

    @Test
    void guardHudShowsEachReportingGuardsCard() throws Exception {
        int port;
        // Binding port 0 and closing it again yields a port free for the command server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        GuardCommandModule command = host.modules().get(GuardCommandModule.class);
        set(command, "Link Key", "a long shared test key");
        set(command, "Port", port);
        command.setEnabled(true);
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        // Both guards connect on loopback with the same key as the command module.
        GuardLink.Guard guard = new GuardLink.Guard(loopback, port, "a long shared test key", "Bodyguard1", o -> { }, e -> { });
        GuardLink.Guard second = new GuardLink.Guard(loopback, port, "a long shared test key", "Bodyguard2", o -> { }, e -> { });
        try {
            await(() -> guard.isConnected() && second.isConnected());
            // Tab-separated status; the card shows 20 hp, 2 totems and 0 pots, and the position
            // 3.5, 64, 4.5 is 3 and 4 blocks from the player: 5m.
            guard.status("16\t20\t4\t2\t0\tFollow\t\t3.5\t64\t4.5");
            await(() -> !command.guards().isEmpty());
            GuiGraphicsExtractor g = host.frame();
            assertEquals(List.of(13f, 157f), List.of(text(g, "Bodyguard1").x(), text(g, "Bodyguard1").y()));
            assertEquals(0xFFAAA3B0, text(g, "Follow").color());
            assertEquals(List.of("20 hp", "2 totems", "0 pots", "5m"), g.strings().subList(g.strings().indexOf("Follow") + 1, g.strings().indexOf("Follow") + 5));
            // A zero pot count is drawn in red.
            assertEquals(0xFFFF6060, text(g, "0 pots").color());
            assertTrue(g.fills().stream().anyMatch(f -> f.x1() == 13 && f.x2() == 125));
            second.status("20\t20\t0\t1\t1\tFight\tRival\t0.5\t64\t2.5");
            await(() -> command.guards().size() == 2);
            // The arena command adds a scoreboard above the cards, pushing the first card down
            // from y 157 to 169.
            host.chat(".g arena 3");
            g = host.frame();
            List<String> arena = g.strings().subList(g.strings().indexOf("Pink 0 - 0 Blue"), g.strings().indexOf("Pink 0 - 0 Blue") + 4);
            assertEquals(List.of("Pink 0 - 0 Blue", "R1/ft3", "1/1 vs 1/1  lining up  100 coins", "Bodyguard1"), arena);
            assertEquals(List.of(169f, 0xFFFF77C8), List.of(text(g, "Bodyguard1").y(), text(g, "Rival").color()));
        } finally {
            second.stop();
            guard.stop();
            command.setEnabled(false);
        }
    }

    @Test
    void keystrokesCountsClicksPerSecondAndTintsHeldKeys() throws InterruptedException {
        host.enable(KeystrokesModule.class);
        host.press(GLFW.GLFW_KEY_W);
        // Four press and release cycles, the last leaving the left button held.
        for (int i = 0; i < 4; i++) {
            host.mc.mouseHandler.setButtonDown(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
            host.frame();
            host.mc.mouseHandler.setButtonDown(GLFW.GLFW_MOUSE_BUTTON_LEFT, i == 3);
            host.frame();
        }
        GuiGraphicsExtractor g = host.frame();
        // Four left clicks within the second, none on the right button.
        assertTrue(g.strings().containsAll(List.of("4 CPS", "0 CPS")));
        // The held W key is drawn in dark text on its tinted key.
        assertEquals(List.of(38f, 284f, 0xFF1A0A18), List.of(text(g, "W").x(), text(g, "W").y(), text(g, "W").color()));
        assertEquals(0xFFFFFFFF, text(g, "A").color());
        // After more than a second the clicks age out.
        Thread.sleep(1050);
        assertFalse(host.frame().strings().contains("4 CPS"));
        // The button and W are released so later tests start with no input held.
        host.mc.mouseHandler.setButtonDown(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
        host.key(GLFW.GLFW_KEY_W);
    }

    @Test
    void armorColoursDurabilityByBandAndCountsTotems() {
        host.enable(ArmorModule.class);
        // Leather helmet 55 uses, chestplate 80, leggings 75: 44/55 = 80%, 24/80 = 30%, 45/75 =
        // 60%.
        wear(EquipmentSlot.HEAD, Items.LEATHER_HELMET, 11);
        wear(EquipmentSlot.CHEST, Items.LEATHER_CHESTPLATE, 56);
        wear(EquipmentSlot.LEGS, Items.LEATHER_LEGGINGS, 30);
        GuiGraphicsExtractor g = host.frame();
        List<Text> percents = g.texts().stream().filter(t -> t.text().endsWith("%")).toList();
        assertEquals(List.of("80%", "30%", "60%"), percents.stream().map(Text::text).toList());
        // 80% green, 30% red, 60% yellow.
        assertEquals(List.of(0xFF80FF90, 0xFFFF6060, 0xFFFFD060), percents.stream().map(Text::color).toList());
        assertEquals(List.of(432f, 391f), List.of(g.items().getFirst().x(), g.items().getFirst().y()));
        // The totem count "1" is drawn in white at (517, 408).
        assertEquals(List.of("1", 0xFFFFFFFF), at(g, 517, 408));
        // Emptying inventory slot 9 takes the count to a red 0.
        host.player.getInventory().setItem(9, ItemStack.EMPTY);
        assertEquals(List.of("0", 0xFFFF6060), at(host.frame(), 517, 408));
    }

    /**
     * Equips a new item with the given damage already taken.
     */
    private void wear(EquipmentSlot slot, Item item, int damage) {
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(damage);
        host.player.setItemSlot(slot, stack);
    }
}
