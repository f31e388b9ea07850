package dev.dradanor.module.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.GameTest;
import dev.dradanor.module.combat.AuraModule;
import java.util.List;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ClientModulesTest extends GameTest {

    private List<RemotePlayer> fakes() {
        return host.level.players().stream().filter(p -> p instanceof RemotePlayer && p != host.other)
                .map(p -> (RemotePlayer) p).toList();
    }

    @Test
    void fakePlayerCopiesYouIntoTheWorldUntilSwitchedOff() {
        host.player.setPos(2.5, 64, -1.5);
        host.player.setYRot(45);
        FakePlayerModule fake = host.enable(FakePlayerModule.class);
        RemotePlayer copy = fakes().getFirst();
        assertEquals(host.player.position(), copy.position());
        assertEquals(45, copy.getYRot());
        assertEquals("FakePlayer", copy.getGameProfile().name());
        assertTrue(copy.getInventory().getItem(0).is(Items.DIAMOND_SWORD));
        assertTrue(copy.getInventory().getItem(9).is(Items.TOTEM_OF_UNDYING));
        fake.setEnabled(false);
        assertTrue(fakes().isEmpty());
        assertEquals(Entity.RemovalReason.DISCARDED, copy.getRemovalReason());
    }

    /** Walks forward for a second while Aura silently faces the Rival, east of you; returns how far you went. */
    private double[] walkWhileAuraFacesEast() {
        host.enable(AuraModule.class);
        host.mc.options.keyUp.setDown(true);
        double x = host.player.getX(), z = host.player.getZ();
        host.tick(20);
        return new double[]{host.player.getX() - x, host.player.getZ() - z};
    }

    @Test
    void moveFixKeepsYouOnTheCameraPathUnderASilentRotation() {
        host.enable(MoveFixModule.class);
        double[] moved = walkWhileAuraFacesEast();
        // The camera looks south (+z); the server sees you looking east.
        assertEquals(0, host.player.getYRot());
        assertTrue(moved[1] > 1, "south " + moved[1]);
        assertTrue(moved[0] < 0.3, "east " + moved[0]);
    }

    @Test
    void withoutMoveFixASilentRotationTurnsYourPath() {
        double[] moved = walkWhileAuraFacesEast();
        assertTrue(moved[0] > 1 && Math.abs(moved[1]) < 0.2, moved[0] + " " + moved[1]);
    }
}
