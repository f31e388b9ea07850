package dev.dradanor.module.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.dradanor.DradaNor;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.world.InteractionHand;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PlayerFxTest extends FxTest {

    private void thirdPerson() {
        host.mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
    }

    @Test
    void showOnPicksYouFriendsOrEveryVisiblePlayer() {
        HaloModule halo = host.enable(HaloModule.class);
        var third = player("Third", -3.5, 0.5);
        DradaNor.getFriends().add("Rival");
        // 48 core quads a wearer.
        assertEquals(192, draw().get("quads_translucent").size());
        set(halo, "Show On", PlayerFxModule.ShowOn.FRIENDS);
        assertEquals(2 * 192, draw().get("quads_translucent").size());
        set(halo, "Show On", PlayerFxModule.ShowOn.EVERYONE);
        assertEquals(3 * 192, draw().get("quads_translucent").size());
        third.setInvisible(true);
        host.other.setSpectator(true);
        assertEquals(192, draw().get("quads_translucent").size());
    }

    @Test
    void auraParticlesRiseRoundYou() throws InterruptedException {
        AuraParticlesModule aura = host.enable(AuraParticlesModule.class);
        set(aura, "Rate", 60.0);
        assertTrue(draw().isEmpty());
        Thread.sleep(120);
        List<Vertex> hearts = draw().get("textured_translucent_textures_sky_heart");
        assertEquals(6 * 4, hearts.size());
        // Round your body (the camera is at your eyes), within the 0.7 radius.
        for (Vector3f c : centres(hearts, 4)) {
            assertTrue(Math.hypot(c.x, c.z) < 0.75 && c.y < 0.3 && c.y > -1.7, c.toString());
        }
        set(aura, "Only Moving", true);
        aura.setEnabled(false);
        host.enable(AuraParticlesModule.class);
        draw();
        Thread.sleep(120);
        assertTrue(draw().isEmpty());
    }

    @Test
    void coneHatSitsOnYourHeadOnlyInThirdPerson() {
        host.enable(ConeHatModule.class);
        assertTrue(draw().isEmpty());
        thirdPerson();
        var drawn = draw();
        assertEquals(40 * 4, drawn.get("quads_translucent").size());
        assertEquals(40 * 2, drawn.get("lines_translucent").size());
        // The point: 0.12 below the eyes, 0.5 up, 0.02 down, then the 0.3 height.
        float top = (float) drawn.get("quads_translucent").stream().mapToDouble(Vertex::y).max().orElseThrow();
        assertEquals(0.66f, top, 1e-3);
    }

    @Test
    void cryptoOrbitCirclesMixedCoins() {
        CryptoOrbitModule orbit = host.enable(CryptoOrbitModule.class);
        set(orbit, "Count", 7.0);
        var drawn = draw();
        assertEquals("Mixed", orbit.getInfo());
        assertEquals(7 * 20 * 4, drawn.get("quads_translucent").size());
        for (CryptoOrbitModule.Coin coin : CryptoOrbitModule.Coin.values()) {
            if (coin != CryptoOrbitModule.Coin.MIXED) {
                assertEquals(8, drawn.get("textured_opaque_textures_fx_coin_" + coin.name().toLowerCase()).size(), coin.name());
            }
        }
        assertEquals(7 * 6 * 4, drawn.get("textured_light_textures_fx_glow").size());
        // Each coin 0.95 out from you, about 1 block up from your feet.
        for (Vector3f c : centres(drawn.get("quads_translucent"), 80)) {
            assertEquals(0.95, Math.hypot(c.x, c.z), 0.05);
            assertEquals(1.0 - 1.62, c.y, 0.35);
        }
    }

    @Test
    void fairyFollowsAboveYouAndSnapsAfterATeleport() {
        host.enable(FairyCompanionModule.class);
        var drawn = draw();
        assertEquals(2 * 2 * 16 * 4, drawn.get("quads_translucent").size());
        Vector3f fairy = centres(drawn.get("textured_light_textures_fx_glow"), 4).getFirst();
        assertTrue(fairy.y > 0.1 && fairy.y < 0.45 && Math.hypot(fairy.x, fairy.z) < 1.3, fairy.toString());
        host.player.setPos(40.5, 64, 0.5);
        fairy = centres(draw().get("textured_light_textures_fx_glow"), 4).getFirst();
        assertTrue(Math.hypot(fairy.x, fairy.z) < 1.3, fairy.toString());
    }

    @Test
    void haloFloatsOverYourHead() {
        host.enable(HaloModule.class);
        var drawn = draw();
        assertEquals(2 * 48 * 4, drawn.get("quads_light").size());
        // Centred 0.2 over the head pivot (0.5 above a point 0.12 under the eyes), bobbing 0.03.
        Vector3f centre = centres(drawn.get("quads_translucent"), 192).getFirst();
        assertEquals(0.58f, centre.y, 0.035f);
        assertEquals(0f, Math.hypot(centre.x, centre.z), 0.1f);
    }

    @Test
    void jumpCirclesRippleWhereYouJump() {
        JumpCirclesModule circles = host.enable(JumpCirclesModule.class);
        host.tick();
        assertTrue(draw().isEmpty());
        host.press(GLFW.GLFW_KEY_SPACE);
        host.tick();
        List<Vertex> ripple = draw().get("quads_light");
        assertEquals(2 * 48 * 4, ripple.size());
        // Flat, round where you left the floor, 0.42 up: the tick sees you airborne after the jump's first move.
        assertTrue(ripple.stream().allMatch(v -> Math.abs(v.y() + host.player.getEyeY() - 64.44) < 1e-3));
        Vector3f centre = centres(ripple, ripple.size()).getFirst();
        assertEquals(0, Math.hypot(centre.x, centre.z), 1e-3);
        // With On Land, landing ripples too.
        host.mc.options.keyJump.setDown(false);
        set(circles, "On Land", true);
        while (!host.player.onGround()) host.tick();
        assertEquals(2 * 2 * 48 * 4, draw().get("quads_light").size());
    }

    @Test
    void magicCircleFadesInUnderYourFeet() throws InterruptedException {
        host.enable(MagicCircleModule.class);
        assertTrue(draw().isEmpty());
        Thread.sleep(50);
        List<Vertex> circle = draw().get("quads_light");
        // 3 rings of 64, 24 runes, 8 crossbars, 5 star strokes and 5 dots of 16.
        assertEquals((3 * 64 + 24 + 8 + 5 + 5 * 16) * 4, circle.size());
        assertTrue(circle.stream().allMatch(v -> Math.abs(v.y() + 1.6f) < 1e-3 && Math.hypot(v.x(), v.z()) <= 1.2001));
    }

    @Test
    void nekoEarsOnYourHeadAndATailBehind() {
        NekoModule neko = host.enable(NekoModule.class);
        assertTrue(draw().isEmpty());
        thirdPerson();
        List<Vertex> fur = draw().get("quads_opaque");
        // Two cat ears of 6 quads, a tail of 14 bands of 8 and a cap of 8.
        assertEquals((12 + 14 * 8 + 8) * 4, fur.size());
        assertEquals("Cat", neko.getInfo());
        // You face south (+z); the tail reaches about a block behind you.
        assertTrue(fur.stream().mapToDouble(Vertex::z).min().orElseThrow() < -0.8);
        assertTrue(fur.stream().mapToDouble(Vertex::y).max().orElseThrow() > 0.5);
        // Speeding up quickens the wag from the pose reached: each part of the tail only sways
        // further to the same side, with no jump.
        set(neko, "Wag Speed", 0.25);
        draw();
        List<Vector3f> still = centres(draw().get("quads_opaque").subList(48, 48 + 14 * 32), 32);
        host.player.setDeltaMovement(0.2, 0, 0);
        List<Vector3f> moving = centres(draw().get("quads_opaque").subList(48, 48 + 14 * 32), 32);
        for (int i = 0; i + 1 < 14; i++) {
            float before = still.get(i + 1).x - still.get(i).x, ratio = (moving.get(i + 1).x - moving.get(i).x) / before;
            if (Math.abs(before) > 1e-3) assertTrue(ratio > 1.3 && ratio < 2, i + ": " + ratio);
        }
    }

    @Test
    void swingTrailSlashesInFrontWhenYouSwing() {
        host.enable(SwingTrailModule.class);
        assertTrue(draw().isEmpty());
        host.player.swing(InteractionHand.MAIN_HAND);
        host.tick();
        List<Vertex> slash = draw().get("quads_light");
        assertEquals(20 * 4, slash.size());
        assertTrue(slash.stream().allMatch(v -> v.z() > 0));
    }

    @Test
    void wingsSpreadFromYourBackInThirdPerson() {
        WingsModule wings = host.enable(WingsModule.class);
        assertTrue(draw().isEmpty());
        thirdPerson();
        List<Vertex> feathers = draw().get("quads_translucent");
        // Angel: 33 feathers a side, each a quad and a tip.
        assertEquals(2 * 33 * 2 * 4, feathers.size());
        assertEquals("Angel", wings.getInfo());
        assertTrue(feathers.stream().allMatch(v -> v.z() < -0.1));
        assertFalse(feathers.stream().allMatch(v -> v.x() > 0));
    }
}
