/*
 * Runs the mod from a line-oriented console. It starts a Host, then turns each standard-input line
 * into one Host call (tick, key, chat, screen input or frame) or into a report. After every line
 * it prints any chat messages the mod added. The chat list is fetched once and watched by index,
 * so only messages that arrive after start are echoed. Both end of input and quit stop the host,
 * which fires the client-stopping hook.
 */
package dev.dradanor.example;

import dev.dradanor.module.Module;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.network.chat.Component;

/**
 * Starts the mod in the stand-in game and reads host events from standard input, one a line:
 * {@code tick [n]}, {@code key <code>}, {@code chat <text>}, {@code frame}, {@code toggle <module>},
 * {@code status}, {@code quit}; with a screen open (the ClickGUI's key, 344 Right Shift, opens it)
 * also {@code click <x> <y> [button]}, {@code drag <x1> <y1> <x2> <y2>}, {@code scroll <x> <y> <amount>}
 * and {@code type <text>}. Chat lines the mod prints are echoed; a line that can't be read gets {@code unknown}.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        Host host = Host.start(null);
        System.out.println("dradanor started with " + host.modules().getModules().size() + " modules");
        List<Component> chat = host.mc.gui.getChat().getMessages();
        // Index of the first message not yet printed; messages already there at start are never
        // echoed.
        int shown = chat.size();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // Splitting into at most two words keeps a chat message's spaces in arg. Trimming
            // first means a blank or indented line gives a first word of "" rather than a leading
            // empty token.
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    // A bare tick runs one tick and tick 20 runs twenty; a non-numeric count
                    // throws NumberFormatException, which is reported as unknown below.
                    case "tick" -> host.tick(arg.isEmpty() ? 1 : Integer.parseInt(arg));
                    case "key" -> host.key(Integer.parseInt(arg));
                    case "chat" -> host.chat(arg);
                    case "click", "drag", "scroll", "type" -> screen(host, words[0], arg);
                    case "frame" -> host.frame();
                    case "toggle" -> toggle(host, arg);
                    case "status" -> status(host);
                    case "quit" -> {
                        host.stop();
                        return;
                    }
                    // A blank line is skipped without a message.
                    case "" -> { }
                    default -> System.out.println("unknown: " + line);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // Bad numbers and too few coordinates (drag with only three values) land here, so
                // one bad line never ends the loop.
                System.out.println("unknown: " + line);
            }
            // Prints every message appended since the previous line, moving shown past each one.
            for (; shown < chat.size(); shown++) System.out.println("[chat] " + chat.get(shown).getString());
        }
        // End of input stops the host just as quit does.
        host.stop();
    }

    /** Hands the open screen a mouse or typing event; positions are in GUI units. */
    private static void screen(Host host, String event, String arg) {
        // Host's mouse and typing calls go straight to mc.screen, so they are only made with a
        // screen open.
        if (host.mc.screen == null) {
            System.out.println("no screen open");
            return;
        }
        if (event.equals("type")) {
            host.type(arg);
            return;
        }
        // Each space-separated number becomes a double. For example, click 10 20 1 clicks button 1
        // at (10, 20), and a click without a third number uses button 0.
        double[] n = Arrays.stream(arg.split("\\s+")).mapToDouble(Double::parseDouble).toArray();
        if (event.equals("click")) host.click(n[0], n[1], n.length > 2 ? (int) n[2] : 0);
        else if (event.equals("scroll")) host.scroll(n[0], n[1], n[2]);
        else host.drag(n[0], n[1], n[2], n[3]);
    }

    private static void toggle(Host host, String name) {
        Module module = host.modules().get(name);
        // An unknown name is reported and nothing is toggled.
        if (module == null) {
            System.out.println("no module " + name);
            return;
        }
        module.toggle();
        System.out.println(module.getName() + (module.isEnabled() ? " on" : " off"));
    }

    private static void status(Host host) {
        var p = host.player;
        System.out.printf("player: pos %.2f %.2f %.2f, yaw %.1f pitch %.1f, health %.1f, on ground %b, sprinting %b%n",
                p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(), p.getHealth(), p.onGround(), p.isSprinting());
        var o = host.mc.options;
        System.out.printf("keys held: forward %b, jump %b, sneak %b, sprint %b, use %b, attack %b%n", o.keyUp.isDown(),
                o.keyJump.isDown(), o.keyShift.isDown(), o.keySprint.isDown(), o.keyUse.isDown(), o.keyAttack.isDown());
        System.out.println("enabled: " + host.modules().getModules().stream().filter(Module::isEnabled)
                .map(Module::getName).collect(Collectors.joining(", ")));
        var sent = host.connection.getSentPackets();
        // getLast would fail on an empty list, hence the isEmpty check; otherwise only the last
        // packet's class name is shown.
        System.out.println("packets sent: " + sent.size() + (sent.isEmpty() ? "" : ", last " + sent.getLast().getClass().getSimpleName()));
    }
}
