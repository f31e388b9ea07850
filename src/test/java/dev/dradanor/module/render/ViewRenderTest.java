package dev.dradanor.module.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import dev.dradanor.GameTest;
import dev.dradanor.module.Module;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.PlayerSkin;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ViewRenderTest extends GameTest {

    /** The module by class, switched on or off. */
    <T extends Module> T module(Class<T> type, boolean on) {
        T module = host.modules().get(type);
        module.setEnabled(on);
        return module;
    }

    @Test
    void crosshairDrawsArmsRoundTheMiddleInsteadOfTheGames() {
        int hud = host.frame().fills().size();
        CrosshairModule crosshair = module(CrosshairModule.class, true);
        List<GuiGraphicsExtractor.Fill> fills = host.frame().fills();
        assertEquals(hud + 4, fills.size());
        assertTrue(fills.contains(new GuiGraphicsExtractor.Fill(474, 270, 478, 271, 0xFFFF77C8)));
        assertTrue(crosshair.replacesVanilla());
        set(crosshair, "Dot", true);
        assertEquals(hud + 5, host.frame().fills().size());
        host.mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertEquals(hud, host.frame().fills().size());
        crosshair.setEnabled(false);
        assertFalse(crosshair.replacesVanilla());
    }

    @Test
    void damageTintFillsTheScreenWhileHurt() {
        module(DamageTintModule.class, true);
        assertTrue(host.frame().fills().stream().noneMatch(f -> f.x2() == 960 && f.y2() == 540));
        host.player.hurtTime = 10;
        GuiGraphicsExtractor.Fill fill = host.frame().fills().stream().filter(f -> f.x2() == 960 && f.y2() == 540).findFirst().orElseThrow();
        assertEquals(new GuiGraphicsExtractor.Fill(0, 0, 960, 540, fill.color()), fill);
        assertEquals(0xFF0000, fill.color() & 0xFFFFFF);
        assertTrue(fill.color() >>> 24 > 0 && fill.color() >>> 24 < 0x60);
    }

    @Test
    void fullBrightRaisesTheGammaWhileOn() {
        assertEquals(0.5f, module(FullBrightModule.class, false).gamma(0.5f));
        assertEquals(16f, module(FullBrightModule.class, true).gamma(0.5f));
    }

    @Test
    void timeChangerOverridesTheDayTimeWhileOn() {
        assertEquals(-1, module(TimeChangerModule.class, false).getTimeOverride());
        assertEquals(18000, module(TimeChangerModule.class, true).getTimeOverride());
    }

    @Test
    void freeLookTurnsTheCameraAloneAndGivesThePerspectiveBack() {
        FreeLookModule look = module(FreeLookModule.class, true);
        assertEquals(CameraType.THIRD_PERSON_BACK, host.mc.options.getCameraType());
        assertTrue(look.turn(host.player, 100, 50));
        assertFalse(look.turn(host.other, 100, 50));
        assertEquals(0, host.player.getYRot());
        assertEquals(15f, look.cameraYaw(0), 1e-4f);
        assertEquals(7.5f, look.cameraPitch(0), 1e-4f);
        look.setEnabled(false);
        assertEquals(CameraType.FIRST_PERSON, host.mc.options.getCameraType());
        assertFalse(look.turn(host.player, 100, 50));
        assertEquals(3f, look.cameraYaw(3));
    }

    @Test
    void noCameraClipKeepsTheSetDistance() {
        assertEquals(1.5f, module(NoCameraClipModule.class, false).cameraDistance(1.5f));
        assertEquals(4f, module(NoCameraClipModule.class, true).cameraDistance(1.5f));
    }

    @Test
    void viewModelMovesAndScalesEachHandMirrored() {
        ViewModelModule model = module(ViewModelModule.class, true);
        set(model, "X", 0.5);
        set(model, "Scale", 0.5);
        PoseStack main = new PoseStack(), off = new PoseStack();
        model.transform(main, InteractionHand.MAIN_HAND);
        model.transform(off, InteractionHand.OFF_HAND);
        assertEquals(new Vector3f(0.5f, 0, 0), main.last().pose().getTranslation(new Vector3f()));
        assertEquals(new Vector3f(-0.5f, 0, 0), off.last().pose().getTranslation(new Vector3f()));
        assertEquals(0.5f, main.last().pose().m00());
        model.setEnabled(false);
        PoseStack untouched = new PoseStack();
        model.transform(untouched, InteractionHand.MAIN_HAND);
        assertEquals(new Matrix4f(), untouched.last().pose());
    }

    @Test
    void swingAnimationsChangeOnlyYourSwing() {
        SwingAnimationsModule swing = module(SwingAnimationsModule.class, true);
        assertEquals(12, swing.swingDuration(host.player, 6));
        assertEquals(6, swing.swingDuration(host.other, 6));
        swing.setEnabled(false);
        assertEquals(6, swing.swingDuration(host.player, 6));
    }

    @Test
    void itemPhysicsLaysItemsFlatInsteadOfSpinning() {
        Quaternionf spin = Axis.YP.rotationDegrees(40);
        PoseStack flat = new PoseStack(), spun = new PoseStack();
        module(ItemPhysicsModule.class, true).rotate(flat, spin);
        module(ItemPhysicsModule.class, false).rotate(spun, spin);
        assertTrue(new Matrix4f().rotationX((float) Math.toRadians(90)).equals(flat.last().pose(), 1e-6f));
        assertTrue(new Matrix4f().rotation(spin).equals(spun.last().pose(), 1e-6f));
    }

    @Test
    void totemAnimationSetsItsLength() {
        assertEquals(40, module(TotemAnimationModule.class, false).duration(40));
        assertEquals(20, module(TotemAnimationModule.class, true).duration(40));
    }

    @Test
    void cleanFontDropsShadowsWhileOn() {
        CleanFontModule font = module(CleanFontModule.class, true);
        assertFalse(font.shadow(true));
        assertFalse(font.shadow(false));
        font.setEnabled(false);
        assertTrue(font.shadow(true));
    }

    @Test
    void aspectSetsTheProjectionRatio() {
        assertEquals(1.78f, module(AspectModule.class, false).aspectRatio(1.78f));
        assertEquals(1.33f, module(AspectModule.class, true).aspectRatio(1.78f));
    }

    @Test
    void crystalChamsTintsAndScalesCrystals() {
        CrystalChamsModule chams = module(CrystalChamsModule.class, true);
        PoseStack pose = new PoseStack();
        chams.transform(pose);
        assertEquals(0.8f, pose.last().pose().m00(), 1e-6f);
        assertEquals(0xC0FF77C8, chams.color(-1));
        chams.setEnabled(false);
        assertEquals(-1, chams.color(-1));
    }

    @Test
    void capeGoesOnYourSkinOnly() {
        CapeModule cape = module(CapeModule.class, true);
        PlayerSkin skin = host.player.getSkin();
        PlayerSkin caped = cape.apply(skin, host.player);
        assertEquals("dradanor:textures/cape.png", caped.cape().texturePath().toString());
        assertEquals(caped.cape(), caped.elytra());
        assertEquals(skin.body(), caped.body());
        assertSame(skin, cape.apply(skin, host.other));
        set(cape, "Elytra", false);
        assertEquals(skin.elytra(), cape.apply(skin, host.player).elytra());
        assertTrue(getClass().getResource("/assets/dradanor/textures/cape.png") != null);
    }

    @Test
    void betterTabListsMorePlayersWithTheirPing() {
        BetterTabModule tab = module(BetterTabModule.class, true);
        PlayerInfo info = new PlayerInfo(host.other.getGameProfile(), 42);
        assertEquals(200, tab.limit(80));
        assertEquals("Rival 42ms", tab.name(info, Component.literal("Rival")).getString());
        set(tab, "Ping", false);
        assertEquals("Rival", tab.name(info, Component.literal("Rival")).getString());
        tab.setEnabled(false);
        assertEquals(80, tab.limit(80));
    }

    @Test
    void blockOutlineColoursTheOutline() {
        assertEquals(0xFF000000, module(BlockOutlineModule.class, false).outlineColor(0xFF000000));
        assertEquals(0xFFFF77C8, module(BlockOutlineModule.class, true).outlineColor(0xFF000000));
    }

    @Test
    void particlesKeepTheSetShareSpreadEvenly() {
        ParticlesModule particles = module(ParticlesModule.class, true);
        assertEquals(List.of(false, true, false, true), IntStream.range(0, 4).mapToObj(i -> particles.keep()).toList());
        set(particles, "Amount", 0.0);
        assertFalse(particles.keep());
        particles.setEnabled(false);
        assertTrue(particles.keep());
    }

    @Test
    void mainMenuDrawsTheSwirlAtItsSpeed() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(960, 540);
        MainMenuModule menu = module(MainMenuModule.class, false);
        assertFalse(menu.drawBackground(graphics));
        menu.setEnabled(true);
        assertTrue(menu.drawBackground(graphics));
        // The swirl and five blobs.
        assertEquals(6, graphics.blits().size());
        set(menu, "Speed", 2.5);
        assertEquals(2.5f, menu.swirlSpeed());
    }

    @Test
    void spinbotSpinsWhatTheServerSeesOnly() {
        module(SpinbotModule.class, true);
        host.connection.getSentPackets().clear();
        host.tick(3);
        List<Float> yaws = sent(ServerboundMovePlayerPacket.class).stream().map(p -> p.getYRot(0)).toList();
        assertEquals(List.of(30f, 60f, 90f), yaws);
        assertEquals(0, host.player.getYRot());
    }
}
