/*
 * Tests the ribbon trail and the night-sky lanterns and swirls from raw world render batches
 * rather than a shared effects helper. The local draw() gathers one frame's vertices from every
 * batch whose render type name contains a given word. The trail test builds a path by moving the
 * player and ticking; the sky test switches time of day and which module is enabled, since both
 * sky modules draw in glow types that the same filter would count together.
 */
package dev.dradanor.module.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.dradanor.GameTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TrailSkyTest extends GameTest {

    /** One frame's world vertices of render types whose name contains {@code kind}. */
    private List<Vertex> draw(String kind) {
        List<Vertex> drawn = new ArrayList<>();
        // Batches are added in the order the world lists them, so vertex order follows draw order.
        world().batches().stream().filter(b -> b.type().name().contains(kind)).forEach(b -> drawn.addAll(b.vertices()));
        return drawn;
    }

    @Test
    void ribbonTrailHangsAQuadBetweenEachTickOfYourPathFadingToTheTail() {
        host.enable(RibbonTrailModule.class);
        for (int i = 0; i < 4; i++) {
            // One block north (-z) per tick, four ticks in all.
            host.player.setPos(0.5, 64, 0.5 - i);
            host.tick();
        }
        List<Vertex> ribbon = draw("quads_light");
        // 4 quads of 4 vertices; the first quad is the head at the player.
        assertEquals(4 * 4, ribbon.size());
        // The head quad hangs 0.725 to 1.075 above the feet, from you back toward the last tick.
        Vertex head = ribbon.getFirst(), top = ribbon.get(3);
        assertEquals(64 + 0.725 - host.player.getEyeY(), head.y(), 1e-4);
        assertEquals(64 + 1.075 - host.player.getEyeY(), top.y(), 1e-4);
        // The tail vertex has lower alpha than the head.
        assertTrue((ribbon.getLast().color() >>> 24) < (head.color() >>> 24));
    }

    @Test
    void skyLanternsAndSwirlsGlowOnTheNightSkyOnly() {
        host.level.setDayTime(18000);
        host.enable(SkySwirlsModule.class);
        // 3 × 2 × 40 quads of 4 vertices: 960.
        assertEquals(3 * 2 * 40 * 4, draw("glow").size());
        // Swirls are turned off so the next count holds lanterns only.
        host.modules().get(SkySwirlsModule.class).setEnabled(false);
        host.enable(SkyLanternsModule.class);
        int lanterns = draw("glow").size();
        assertTrue(lanterns > 0 && lanterns <= 40 * 8, "" + lanterns);
        host.level.setDayTime(6000);
        host.enable(SkySwirlsModule.class);
        // At noon, lanterns and the re-enabled swirls draw no glow at all.
        assertEquals(0, draw("glow").size());
    }
}
