package dev.dradanor.module.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.manager.GuardLink;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GuardCommandTest extends CombatTest {

    private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
    private GuardCommandModule command;
    private int port;
    private final List<GuardLink.Guard> guards = new ArrayList<>();

    /** Guard Command on with a Link Key, listening on a free loopback port. */
    private void start() throws IOException {
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        command = host.modules().get(GuardCommandModule.class);
        set(command, "Link Key", "secret");
        set(command, "Port", port);
        command.setEnabled(true);
    }

    /** A guard joined over loopback; its orders land in the returned queue. */
    private BlockingQueue<String> guard(String name, String key) {
        BlockingQueue<String> orders = new LinkedBlockingQueue<>();
        GuardLink.Guard guard = new GuardLink.Guard(LOOPBACK, port, key, name, orders::add, orders::add);
        guards.add(guard);
        return orders;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met;
        for (int i = 0; !(met = condition.getAsBoolean()) && i < 200; i++) Thread.sleep(25);
        assertTrue(met);
    }

    /** Ticks until a line from the link's thread reaches the chat. */
    private void chatSoon(String line) throws InterruptedException {
        await(() -> {
            host.tick();
            return lastChat().equals(line);
        });
    }

    private String lastChat() {
        List<Component> lines = host.mc.gui.getChat().getMessages();
        return lines.getLast().getString().replace("[DradaNor] ", "");
    }

    @AfterEach
    void stopGuards() {
        guards.forEach(GuardLink.Guard::stop);
    }

    @Test
    void ordersGoPrivatelyToConnectedGuardsAndPositionalOnesAreResolvedHere() throws Exception {
        host.chat(".g pause");
        assertEquals("Turn on the Guard Command module first", lastChat());
        start();
        BlockingQueue<String> orders = guard("Bob", "secret");
        chatSoon("Guard Bob connected");
        assertTrue(orders.take().startsWith("Connected"));
        host.chat(".g rally");
        assertEquals("rally 0.50 64.00 0.50", orders.poll(5, TimeUnit.SECONDS));
        assertEquals("Sent to 1 guard", lastChat());
        set(command, "Send Here Key", GLFW.GLFW_KEY_H);
        host.key(GLFW.GLFW_KEY_H);
        assertEquals("Look at a block within 128 blocks first", lastChat());
        host.player.setXRot(90);
        host.chat(".g here");
        assertEquals("goto 0.50 64.00 0.50", orders.poll(5, TimeUnit.SECONDS));
        host.chat(".g ffa");
        assertEquals("FFA needs at least 2 connected guards", lastChat());
        assertTrue(host.connection.getSentChat().isEmpty());
        guards.getFirst().status("18\t20\t4\t2\t3\tGuarding\t\t1\t64\t2");
        await(() -> !command.guards().isEmpty());
        GuardCommandModule.GuardStatus status = command.guards().getFirst();
        assertEquals(List.of("Bob", 18f, 3, "Guarding", ""), List.of(status.name(), status.health(), status.pots(), status.state(), status.target()));
        BlockingQueue<String> intruder = guard("Eve", "wrong");
        assertEquals("Guard Command refused the Link Key", intruder.poll(5, TimeUnit.SECONDS));
        chatSoon("Refused a guard from " + LOOPBACK + ": wrong Link Key");
        command.setEnabled(false);
        await(() -> !guards.getFirst().isConnected());
    }

    private void report(String name, String state) {
        guards.get(name.equals("Ann") ? 0 : 1).status("20\t20\t0\t1\t2\t" + state + "\t\t0\t64\t0");
    }

    @Test
    void arenaSplitsTheGuardsRefereesARoundAndSettlesTheBet() throws Exception {
        start();
        BlockingQueue<String> ann = guard("Ann", "secret");
        guard("Ben", "secret");
        await(() -> guards.stream().allMatch(GuardLink.Guard::isConnected));
        report("Ann", "Guarding");
        report("Ben", "Guarding");
        await(() -> command.guards().size() == 2);
        host.chat(".g bet pink 30");
        assertEquals("Bets are open between rounds and while teams line up", lastChat());
        host.chat(".g arena");
        host.chat(".g bet pink 30");
        assertEquals(70, command.arena().coins());
        host.chat(".g arena stop");
        assertEquals(100, command.arena().coins());
        host.chat(".g arena 1 6");
        List<String> annOrders = List.of(ann.take(), ann.take(), ann.take(), ann.take());
        assertTrue(annOrders.get(1).startsWith("arena setup 0.50 64.00 0.50 6.0 "));
        assertEquals("arena end", annOrders.get(2));
        String[] teams = annOrders.get(3).split(" ");
        assertEquals(Set.of("Ann", "Ben"), Set.of(teams[6], teams[7]));
        host.chat(".g bet " + (teams[6].equals("Ann") ? "pink" : "blue") + " 30");
        Thread.sleep(8000);
        host.tick();
        assertEquals("arena fight", ann.poll(5, TimeUnit.SECONDS));
        assertEquals(BotArena.Phase.FIGHTING, command.arena().phase());
        Thread.sleep(3000);
        report("Ann", "Out");
        report("Ben", "Fighting");
        await(() -> command.guards().getFirst().state().equals("Out") && command.guards().getLast().age() < 1000);
        host.tick();
        assertEquals(List.of("arena out Ann", "arena end"), List.of(ann.poll(5, TimeUnit.SECONDS), ann.poll(5, TimeUnit.SECONDS)));
        assertEquals(BotArena.Phase.OFF, command.arena().phase());
        assertEquals(1, command.arena().blueScore() + command.arena().pinkScore());
        assertEquals(70, command.arena().coins());
        assertTrue(lastChat().endsWith("wins the match! You have 70 coins"));
    }
}
