package dev.dradanor.module.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import dev.dradanor.DradaNor;
import dev.dradanor.GameTest;
import dev.dradanor.manager.GuardLink;
import dev.dradanor.module.utility.FriendsModule;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class AuraBodyguardTest extends GameTest {

    private RemotePlayer player(String name, double x, double z) {
        RemotePlayer player = new RemotePlayer(host.level, new GameProfile(UUID.randomUUID(), name));
        player.setPos(x, 64, z);
        host.level.addEntity(player);
        return player;
    }

    @Test
    void auraHitsTheClosestNonFriendOnceChargedAndFacingThem() {
        DradaNor.getFriends().add("Buddy");
        host.enable(FriendsModule.class);
        player("Buddy", 1.5, 0.5);
        RemotePlayer near = player("Near", 0.5, 2.5);
        AuraModule aura = host.enable(AuraModule.class);
        host.tick(7);
        List<Integer> hits = sent(ServerboundAttackPacket.class).stream().map(ServerboundAttackPacket::entityId).toList();
        assertEquals(List.of(near.getId()), hits);
        assertEquals(near, aura.getTarget());
        assertEquals(0, DradaNor.getRotations().getServerYaw(), 1);
        host.player.getInventory().setItem(6, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 2));
        host.enable(AutoGappleModule.class);
        host.player.setHealth(10);
        host.connection.getSentPackets().clear();
        host.tick(7);
        assertTrue(host.connection.getSentPackets().stream().noneMatch(p -> p instanceof ServerboundAttackPacket));
        aura.setEnabled(false);
        assertNull(aura.getTarget());
    }

    @Test
    void friendsAreSparedOnlyWhileTheFriendsModuleIsOn() {
        DradaNor.getFriends().add("Buddy");
        RemotePlayer buddy = player("Buddy", 0.5, 1.5);
        AuraModule aura = host.enable(AuraModule.class);
        host.tick(7);
        assertEquals(buddy, aura.getTarget());
    }

    /** Ticks the game until {@code done}, for at most five seconds. */
    private boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            host.tick();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    @Test
    void bodyguardReportsToGuardCommandAndCarriesOutItsOrders() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        GuardCommandModule command = host.modules().get(GuardCommandModule.class);
        set(command, "Link Key", "secret");
        set(command, "Port", (double) port);
        command.setEnabled(true);
        BodyguardModule guard = host.modules().get(BodyguardModule.class);
        set(guard, "Link Key", "secret");
        set(guard, "Port", (double) port);
        guard.setEnabled(true);

        assertTrue(await(() -> !command.guards().isEmpty()));
        GuardCommandModule.GuardStatus status = command.guards().getFirst();
        assertEquals("You", status.name());
        assertEquals(20f, status.health());
        assertEquals(1, status.totems());
        assertEquals("Idle", status.state());

        host.chat(".g goto 6.5 64 0.5");
        assertTrue(await(() -> host.player.getX() > 5.5));
        host.chat(".g say hello");
        assertTrue(await(() -> host.connection.getSentChat().contains("hello")));
        assertTrue(await(() -> command.guards().getFirst().state().equals("Goto")));

        List<String> events = new CopyOnWriteArrayList<>();
        GuardLink.Guard stranger = new GuardLink.Guard("localhost", port, "wrong", "Stranger", o -> { }, events::add);
        GuardLink.Guard other = new GuardLink.Guard("localhost", port, "secret", "Other", o -> { }, e -> { });
        assertTrue(await(() -> events.contains("Guard Command refused the Link Key") && other.isConnected()));
        assertFalse(stranger.isConnected());
        command.setEnabled(false);
        assertTrue(await(() -> !other.isConnected()));
        other.stop();
        guard.setEnabled(false);
    }

    @Test
    void bodyguardFightsTheOtherArenaTeamThenTheOtherFfaGuards() throws Exception {
        List<String> statuses = new CopyOnWriteArrayList<>();
        GuardLink.Server server = new GuardLink.Server("secret", 0, false, e -> { }, (name, body) -> statuses.add(body));
        BodyguardModule guard = host.modules().get(BodyguardModule.class);
        set(guard, "Link Key", "secret");
        set(guard, "Port", (double) server.port());
        guard.setEnabled(true);
        RemotePlayer mate = player("Mate", 2.5, 0.5);
        RemotePlayer far = player("Far", 0.5, 9.5);
        assertTrue(await(() -> !statuses.isEmpty()));

        server.send("arena setup 0.50 64.00 0.50 6.0 You,Mate Rival,Far");
        server.send("arena fight");
        assertTrue(await(() -> guard.getTarget() == host.other));
        server.send("arena out Rival");
        assertTrue(await(() -> guard.getTarget() == far && statuses.getLast().contains("\tFar\t")));
        host.player.setPos(10.5, 64, 0.5);
        assertTrue(await(() -> statuses.getLast().contains("\tOut\t\t")));
        assertNull(guard.getTarget());
        server.send("ffa You,Mate");
        assertTrue(await(() -> guard.getTarget() == mate));
        server.send("pause");
        assertTrue(await(() -> guard.getTarget() == null && guard.getInfo().equals("Paused")));
        server.stop();
        guard.setEnabled(false);
    }
}
