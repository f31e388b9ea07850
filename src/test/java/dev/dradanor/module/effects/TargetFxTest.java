/*
 * Tests the modules that mark and react to your combat targets: markers, rings, swirls, lightning,
 * combo counts, kill effects and totem pop counters. Targets come from hits with attack(), from
 * the enabled aura modules, or from extra players made by player(). Frames from draw() are split
 * by render type, and centres() reduces groups of vertices to points compared with positions from
 * feet(). Fades and orbits advance with real frame time, so some tests sleep between frames; totem
 * pops and deaths arrive as entity event packets through host.receive, once from a separate
 * thread.
 */
package dev.dradanor.module.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.dradanor.module.combat.AuraModule;
import dev.dradanor.module.combat.LegitAuraModule;
import java.util.List;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class TargetFxTest extends FxTest {

    /** Where an entity's feet are from the camera (your eyes). */
    private Vec3 feet(LivingEntity entity) {
        // Drawn vertices are relative to the camera, so subtracting the eye position puts the feet
        // in the same space.
        return entity.position().subtract(host.player.getEyePosition());
    }

    @Test
    void targetsAreAurasThenLegitAurasThenTheLastHitAndMarkedInThatOrder() {
        TargetMarkerModule marker = host.enable(TargetMarkerModule.class);
        var ahead = player("Ahead", 0.5, 6.5); // in Legit Aura's reach only
        var west = player("West", -3.5, 0.5);
        host.enable(AuraModule.class);
        host.enable(LegitAuraModule.class);
        // A tick lets both auras pick their targets before the hit.
        host.tick();
        attack(west);
        // Expected order: Aura's target, Legit Aura's target, then the last hit.
        List<LivingEntity> order = List.of(host.other, ahead, west);
        // A crystal (8 faces of 4 vertices) over each head, in target order.
        List<Vector3f> gems = centres(draw().get("quads_translucent"), 32);
        assertEquals(3, gems.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(feet(order.get(i)).x, gems.get(i).x, 1e-3);
            assertEquals(feet(order.get(i)).z, gems.get(i).z, 1e-3);
        }
        assertEquals("Crystal", marker.getInfo());
        // Aura's choice switched off, and the dead are skipped.
        set(marker, "Aura", false);
        west.setHealth(0);
        // Only the Legit Aura target is left once Aura's choice is off and the last hit is dead.
        assertEquals(List.of(ahead), List.copyOf(marker.targets()));
    }

    @Test
    void targetsFadeInAndGoAtOnceWhenRemoved() throws InterruptedException {
        host.enable(TargetRingModule.class);
        attack(host.other);
        // Right after the hit every ring vertex has alpha 0, so the fade starts from nothing.
        assertTrue(draw().get("quads_light").stream().allMatch(v -> v.color() >>> 24 == 0));
        Thread.sleep(150);
        // A frame counts at most 0.1 s, at 4 a second: 0.4, eased to 0.352.
        assertTrue(draw().get("quads_light").stream().allMatch(v -> v.color() >>> 24 == Math.round(255 * 0.352f)));
        host.level.removeEntity(host.other.getId(), Entity.RemovalReason.DISCARDED);
        // Removing the entity drops its ring in the same frame, with no fade out.
        assertTrue(draw().isEmpty());
    }

    @Test
    void comboCounterCountsHitsOnTheSameTarget() {
        ComboCounterModule combo = host.enable(ComboCounterModule.class);
        attack(host.other);
        // A single hit shows no info.
        assertNull(combo.getInfo());
        attack(host.other);
        attack(host.other);
        assertEquals("x3", combo.getInfo());
        draw();
        // At three hits the frame shows the count and a cheer.
        assertEquals(List.of("x3", "Nice!"), texts());
        // A hit on someone else ends the combo and clears both the info and the text.
        attack(player("Third", -3.5, 0.5));
        assertNull(combo.getInfo());
        draw();
        assertTrue(texts().isEmpty());
    }

    @Test
    void killEffectsPlayOnceWhereSomeoneYouFoughtDies() {
        host.enable(KillEffectsModule.class);
        attack(host.other);
        host.tick();
        host.other.setHealth(0);
        // Health goes to zero after a tick of fighting, and the effect is read two ticks later;
        // one sound confirms it played once.
        host.tick(2);
        // The burst: 25 soul particles and one level-up sound at the victim's position.
        assertEquals(25, host.level.getParticles().stream().filter(p -> p.type() == ParticleTypes.SOUL).count());
        assertEquals(1, host.level.getSounds().size());
        assertEquals(SoundEvents.PLAYER_LEVELUP, host.level.getSounds().getFirst().sound());
        assertEquals(host.other.position(), host.level.getSounds().getFirst().pos());
        // The soul: a haze, then a core and 6 spirals of 8 sparks.
        var drawn = draw();
        assertEquals(4, drawn.get("textured_light_textures_fx_glow").size());
        // The haze is one light-layer quad; the core plus 6 × 8 = 48 sparks make 49 translucent
        // quads.
        assertEquals((1 + 48) * 4, drawn.get("textured_translucent_textures_fx_glow").size());
    }

    @Test
    void lightningLinkStrikesYourTarget() {
        host.enable(LightningLinkModule.class);
        attack(host.other);
        var drawn = draw();
        // A 14-segment bolt and 2 forks of 5, each a glow strip and a core strip.
        assertEquals((14 + 2 * 5) * 2 * 4, drawn.get("quads_light").size());
        Vector3f strike = centres(drawn.get("textured_light_textures_fx_glow"), 4).getFirst();
        // The strike glow aims 55% of the way up the target's bounding box.
        Vec3 aim = feet(host.other).add(0, host.other.getBbHeight() * 0.55, 0);
        assertEquals(0, strike.distance((float) aim.x, (float) aim.y, (float) aim.z), 1e-3);
    }

    @Test
    void targetRingCirclesYourTarget() {
        host.enable(TargetRingModule.class);
        attack(host.other);
        List<Vertex> band = draw().get("quads_light");
        // 56 quads, every vertex 0.5 from the target's vertical axis and between its feet and 1.85
        // up.
        assertEquals(56 * 4, band.size());
        Vec3 at = feet(host.other);
        for (Vertex v : band) {
            assertEquals(0.5, Math.hypot(v.x() - at.x, v.z() - at.z), 1e-3);
            assertTrue(v.y() > at.y && v.y() < at.y + 1.85);
        }
    }

    @Test
    void targetSwirlOrbsCircleYourTarget() throws InterruptedException {
        host.enable(TargetSwirlModule.class);
        attack(host.other);
        // The first frame starts the swirl; the second, 60 ms later, has orbs in place.
        draw();
        Thread.sleep(60);
        var drawn = draw();
        List<Vector3f> orbs = centres(drawn.get("textured_translucent_textures_fx_glow"), 4);
        // Between 28 and 54 orb quads, and at most 18 light-layer glow quads.
        assertTrue(orbs.size() > 3 * 9 && orbs.size() <= 3 * 18);
        assertTrue(drawn.get("textured_light_textures_fx_glow").size() <= 3 * 6 * 4);
        Vec3 at = feet(host.other);
        for (Vector3f orb : orbs) {
            // Every orb circles at radius 0.65 from the target's axis, between its feet and 1.8
            // up.
            assertEquals(0.65, Math.hypot(orb.x - at.x, orb.z - at.z), 1e-3);
            assertTrue(orb.y >= at.y - 1e-3 && orb.y <= at.y + 1.8);
        }
    }

    @Test
    void totemPopsCountEachPlayersPopsUntilTheyDie() throws InterruptedException {
        TotemPopsModule pops = host.enable(TotemPopsModule.class);
        set(pops, "Sound", TotemPopsModule.Sound.ORB);
        // The same packet is reused, so both pops are counted for host.other.
        var pop = new ClientboundEntityEventPacket(host.other, EntityEvent.PROTECTED_BY_TOTEM);
        host.receive(pop);
        host.receive(pop);
        // Your own pops show only with Yours.
        host.receive(new ClientboundEntityEventPacket(host.player, EntityEvent.PROTECTED_BY_TOTEM));
        var drawn = draw();
        assertEquals(List.of("Popped!", "Popped x2"), texts());
        // 48 quads for each of the two counted pops.
        assertEquals(2 * 48 * 4, drawn.get("quads_light").size());
        // With the Orb sound each counted pop plays one orb pickup; the player's own pop adds
        // none.
        assertEquals(2, host.level.getSounds().stream().filter(s -> s.sound() == SoundEvents.EXPERIENCE_ORB_PICKUP).count());
        // The death resets that player's pop count.
        host.receive(new ClientboundEntityEventPacket(host.other, EntityEvent.DEATH));
        // From the network thread, the pop waits for the client thread.
        Thread network = new Thread(() -> host.receive(pop));
        network.start();
        network.join();
        draw();
        assertEquals(2, texts().size());
        // The pop from the network thread shows only after a client tick, as a fresh count:
        // "Popped!".
        host.tick();
        draw();
        assertEquals("Popped!", texts().getLast());
    }
}
