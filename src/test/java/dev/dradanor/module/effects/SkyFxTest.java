/*
 * Checks that the sky effect modules draw where and when they should: stars, aurora, planet and
 * rainbow on a sphere around the camera, fireflies near the ground and petals only outside a roof.
 * Each test enables one module on the shared host, renders a frame with draw() and reads the
 * vertices grouped by render type name, often reducing each run of vertices to its centre with
 * centres(). The @BeforeEach step puts every test at midnight with render distance 12, so tests
 * that need day or rain set it themselves. The last test drives a bare module's palette through
 * its colour modes.
 */
package dev.dradanor.module.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.dradanor.gui.Theme;
import dev.dradanor.module.Category;
import java.awt.Color;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkyFxTest extends FxTest {

    /** Twice the render distance of 12 chunks. */
    private static final float SKY = 12 * 16 * 2;

    @BeforeEach
    void midnight() {
        host.mc.options.renderDistance = 12;
        // 18000 is midnight; tests later use 6000 for noon, when night-only effects must draw
        // nothing.
        host.level.setDayTime(18000);
    }

    @Test
    void starsShowAtNightUnderAClearSkyWhereThereIsASky() {
        host.enable(StarfieldModule.class);
        // Every star is one quad, so grouping by 4 vertices gives one centre per star.
        List<Vector3f> stars = centres(draw().get("textured_light_textures_sky_sparkle"), 4);
        // About the half of the 900 over the horizon.
        assertTrue(stars.size() > 300 && stars.size() < 700, "" + stars.size());
        // Each star sits on the 384-block sphere within half a block, and none is lower than a
        // tenth of the radius (about 38 blocks) below the horizon.
        assertTrue(stars.stream().allMatch(c -> Math.abs(c.length() - SKY) < 0.5f && c.y >= -0.1f * SKY - 0.5f));
        host.level.setDayTime(6000);
        // Daylight, then full rain, then the Nether must each leave the frame empty.
        assertTrue(draw().isEmpty());
        host.level.setDayTime(18000);
        host.level.setRainLevel(1);
        assertTrue(draw().isEmpty());
        // The planet is enabled too, so the Nether check also covers it.
        host.enable(PlanetModule.class);
        host.mc.level = new ClientLevel(Level.NETHER);
        assertTrue(draw().isEmpty());
    }

    @Test
    void auroraHangsItsCurtainsInTheNorth() {
        host.enable(AuroraModule.class);
        List<Vertex> curtains = draw().get("quads_light");
        // 3 bands of 120 segments, each a skirt, a body and wisps.
        assertEquals(3 * 120 * 3 * 4, curtains.size());
        assertTrue(curtains.stream().allMatch(v -> Math.abs(new Vector3f(v.x(), v.y(), v.z()).length() - SKY) < 0.5f));
        // Grouping all vertices as one run gives the mean of the whole aurora; negative z is north
        // and positive y is above the horizon.
        Vector3f centre = centres(curtains, curtains.size()).getFirst();
        assertTrue(centre.z < 0 && centre.y > 0, centre.toString());
    }

    @Test
    void firefliesHoverOverTheGround() {
        host.enable(FirefliesModule.class);
        List<Vector3f> flies = centres(draw().get("textured_light_textures_fx_glow"), 4);
        assertFalse(flies.isEmpty());
        // 0.4 to 2.8 over the floor's top at 64; you see from 65.62.
        assertTrue(flies.stream().allMatch(c -> c.y > 64.4 - 65.62 - 1e-3 && c.y < 66.8 - 65.62 + 1e-3));
    }

    @Test
    void petalsFallOnlyOutdoors() {
        for (int x = -4; x <= 4; x++) {
            // A 9 × 9 stone roof at y 70, centred over the player.
            for (int z = -4; z <= 4; z++) block(x, 70, z, Blocks.STONE);
        }
        PetalRainModule rain = host.enable(PetalRainModule.class);
        List<Vector3f> petals = centres(draw().get("textured_translucent_textures_sky_petal"), 4);
        assertEquals("Sakura", rain.getInfo());
        assertTrue(petals.size() > 100);
        // None under the roof over you (x, z -4..4 at y 70); some at that height beside it.
        assertTrue(petals.stream().noneMatch(c -> Math.abs(c.x) < 4.4f && Math.abs(c.z) < 4.4f && c.y + 65.62f < 71));
        assertTrue(petals.stream().anyMatch(c -> (Math.abs(c.x) > 4.6f || Math.abs(c.z) > 4.6f) && c.y + 65.62f < 71));
    }

    @Test
    void planetStandsAtItsBearingAndElevation() {
        PlanetModule planet = host.enable(PlanetModule.class);
        var drawn = draw();
        assertEquals("Candy", planet.getInfo());
        Vector3f body = centres(drawn.get("textured_translucent_textures_sky_planet_candy"), 4).getFirst();
        assertEquals(SKY, body.length(), 0.01);
        // Bearing 135 (south-east: north is -z, east +x), 32 degrees up.
        assertEquals(135, Math.toDegrees(Math.atan2(body.x, -body.z)), 0.01);
        // asin(y / length) is the angle above the horizon.
        assertEquals(32, Math.toDegrees(Math.asin(body.y / body.length())), 0.01);
        // Besides the textured body: 3 × 96 untextured quads, two ice-textured quads and one glow
        // quad.
        assertEquals(3 * 96 * 4, drawn.get("quads_translucent").size());
        assertEquals(2 * 4, drawn.get("textured_translucent_textures_sky_planet_ice").size());
        assertEquals(4, drawn.get("textured_light_textures_fx_glow").size());
        set(planet, "Style", PlanetModule.Style.SUNSET);
        assertEquals(4, draw().get("textured_translucent_textures_sky_planet_sunset").size());
    }

    @Test
    void rainbowBowsInTheEastAfterRain() {
        host.level.setDayTime(6000);
        RainbowModule rainbow = host.enable(RainbowModule.class);
        List<Vertex> bows = draw().get("quads_translucent");
        // 2 × 20 × 80 quads of 4 vertices: 12800.
        assertEquals(2 * 20 * 80 * 4, bows.size());
        assertTrue(bows.stream().allMatch(v -> v.x() > 0));
        set(rainbow, "After Rain", true);
        assertTrue(draw().isEmpty());
        host.level.setRainLevel(0.5f);
        assertFalse(draw().isEmpty());
    }

    @Test
    void paletteModes() {
        // An empty anonymous subclass gives a bare FxModule holding only the palette settings.
        FxModule module = new FxModule("Test", "", Category.EFFECTS) {};
        Palette palette = module.palette(0xFFFF0000, 0xFF0000FF);
        set(module, "Color Flow", 0.0);
        assertEquals(0xFFFF0000, palette.at(0));
        assertEquals(0xFF0000FF, palette.at(0.5f));
        assertEquals(0xFFFF0000, palette.at(1));
        assertTrue(module.getSetting("Second Color").isVisible());
        set(module, "Color Mode", Palette.Mode.STATIC);
        assertEquals(0xFFFF0000, palette.at(0.5f));
        assertFalse(module.getSetting("Second Color").isVisible() || module.getSetting("Color Flow").isVisible());
        set(module, "Color Mode", Palette.Mode.RAINBOW);
        // Rainbow wraps the position, so 1.25 becomes hue 0.25, at saturation 0.6 and full
        // brightness, with alpha forced opaque.
        assertEquals(0xFF000000 | Color.HSBtoRGB(0.25f, 0.6f, 1), palette.at(1.25f));
        set(module, "Color Mode", Palette.Mode.PASTEL);
        // Pastel at 0.5 gives hue 0.93 at saturation 0.45.
        assertEquals(0xFF000000 | Color.HSBtoRGB(0.55f + 0.38f, 0.45f, 1), palette.at(0.5f));
        set(module, "Color Mode", Palette.Mode.THEME);
        // Theme mode takes the colour from Theme.accent(), so the Color setting is hidden.
        assertEquals(Theme.accent(), palette.at(0.3f));
        assertFalse(module.getSetting("Color").isVisible());
    }
}
