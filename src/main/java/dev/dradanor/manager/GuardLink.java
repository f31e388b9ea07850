/*
 * Runs a line-based protocol over TCP, with a Server that accepts many guards and a Guard that
 * keeps one connection alive. Each side works on background daemon threads. The server has one
 * accept loop plus one thread per connection; the guard has one loop that connects, authenticates,
 * reads orders and retries. Sending goes through Peer, so the caller's thread can write while the
 * connection's own thread reads. Both sides share readLine, writeLine and proof, so the wire
 * format and the HMAC input are defined once.
 */
package dev.dradanor.manager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The private line between Guard Command and its bodyguards: plain TCP, one UTF-8 line per
 * message, so orders never go through the game's chat.
 *
 * <p>On connect the server sends {@code DRADANOR-GUARD 1 <nonce>}; the guard answers
 * {@code AUTH <name> <proof>}, the proof being an HMAC-SHA256 of the nonce and name keyed with the
 * Link Key, so the key itself never travels. A wrong proof gets {@code DENIED} and the line is
 * closed; a right one gets {@code OK}. After that the guard sends {@code STATUS <fields>} and the
 * server sends {@code ORDER <text>}.
 */
public final class GuardLink {

    /**
     * Sent before the nonce. The guard checks that the line starts with this plus a space and
     * takes the rest as the nonce.
     */
    static final String HELLO = "DRADANOR-GUARD 1";
    /** Longer lines end the connection, so a stranger cannot fill our memory. */
    static final int MAX_LINE = 8192;
    /** A guard must finish the handshake within this. */
    static final int HANDSHAKE_TIMEOUT = 5000;
    /** Guard names: letters, digits and underscores, as player names are. */
    private static final Pattern NAME = Pattern.compile("\\w{1,32}");
    private static final SecureRandom RANDOM = new SecureRandom();

    private GuardLink() {
    }

    /** Guard Command's side: listens for guards, hands on their statuses, sends them orders. */
    public static final class Server {
        /** More open connections than this are refused at once. */
        private static final int MAX_CONNECTIONS = 64;

        private final String key;
        private final Consumer<String> onEvent;
        private final BiConsumer<String, String> onStatus;
        /**
         * Open guards by name. A second login under the same name replaces and closes the first
         * connection.
         */
        private final Map<String, Peer> guards = new ConcurrentHashMap<>();
        /**
         * Counts connection threads, including ones still in the handshake, against
         * MAX_CONNECTIONS.
         */
        private final AtomicInteger connections = new AtomicInteger();
        private final ServerSocket socket;
        /**
         * Cleared by stop or a failed bind. Events are only reported while it is true, so closing
         * sockets during a stop isn't reported as an error.
         */
        private volatile boolean running = true;

        /**
         * Starts listening at once: on this computer only, or on every network when
         * {@code otherComputers} is set. A port that can't be had is reported through
         * {@code onEvent}, and the server then stays empty.
         *
         * @param onEvent  joins, leaves and refusals, as text for the user; called off the game thread
         * @param onStatus a guard's name and its status fields; called off the game thread
         */
        public Server(String key, int port, boolean otherComputers, Consumer<String> onEvent,
                      BiConsumer<String, String> onStatus) {
            this.key = key;
            this.onEvent = onEvent;
            this.onStatus = onStatus;
            ServerSocket listening = null;
            try {
                listening = new ServerSocket();
                // Set before bind so that a port a previous server just released can be bound
                // again without waiting out its closing state.
                listening.setReuseAddress(true);
                // A null address is every network; loopback is reachable from this computer only.
                listening.bind(new InetSocketAddress(otherComputers ? null : InetAddress.getLoopbackAddress(), port));
            } catch (IOException e) {
                // The half-made socket is closed and socket stays null, so port returns -1 and
                // send finds no guards.
                close(listening);
                listening = null;
                running = false;
                onEvent.accept("Guard Command can't listen on port " + port + ": " + e.getMessage());
            }
            socket = listening;
            if (socket != null) daemon("dradanor guard link", this::accept);
        }

        /** The port it listens on, or -1 when it couldn't listen. */
        public int port() {
            return socket == null ? -1 : socket.getLocalPort();
        }

        /**
         * Sends an order to every connected guard.
         *
         * @return how many guards it was sent to, 0 when none are connected
         */
        public int send(String order) {
            String line = "ORDER " + oneLine(order);
            int sent = 0;
            for (Peer peer : guards.values()) {
                // A failed write closes that peer and isn't counted. Its serve thread then sees
                // the closed socket, ends and removes it.
                if (peer.write(line)) sent++;
            }
            return sent;
        }

        /** Stops listening and drops every guard, without telling anyone. */
        public void stop() {
            // running goes false first, so the accept and serve threads treat the sockets closed
            // below as a stop and report nothing.
            running = false;
            close(socket);
            guards.values().forEach(Peer::close);
            guards.clear();
        }

        private void accept() {
            while (running) {
                Socket client;
                try {
                    client = socket.accept();
                } catch (IOException e) {
                    if (running) onEvent.accept("Guard Command stopped listening: " + e.getMessage());
                    return;
                }
                // Counted before the thread starts: with 64 open, a 65th connection is closed
                // straight away and the count undone.
                if (connections.incrementAndGet() > MAX_CONNECTIONS) {
                    connections.decrementAndGet();
                    close(client);
                    continue;
                }
                daemon("dradanor guard " + client.getRemoteSocketAddress(), () -> {
                    try {
                        serve(client);
                    } finally {
                        // Freed in finally, so every way out of serve, exceptions included,
                        // releases the slot.
                        connections.decrementAndGet();
                    }
                });
            }
        }

        private void serve(Socket client) {
            String name = null;
            Peer peer = null;
            try (client) {
                // A guard that connects and stays silent is dropped after HANDSHAKE_TIMEOUT
                // milliseconds, when the read throws a timeout.
                client.setSoTimeout(HANDSHAKE_TIMEOUT);
                client.setTcpNoDelay(true);
                InputStream in = new BufferedInputStream(client.getInputStream());
                OutputStream out = client.getOutputStream();
                // 16 random bytes give a 32-character hex nonce, new for each connection, so a
                // proof made for one connection doesn't match another's nonce.
                String nonce = HexFormat.of().formatHex(randomBytes());
                writeLine(out, HELLO + " " + nonce);

                // String.valueOf turns a stream that ends before any line into "null", which has
                // one field and is denied.
                String[] auth = String.valueOf(readLine(in)).split(" ");
                // MessageDigest.isEqual compares the proofs in a time that doesn't depend on where
                // they first differ; the name is checked first.
                if (auth.length != 3 || !auth[0].equals("AUTH") || !NAME.matcher(auth[1]).matches()
                        || !MessageDigest.isEqual(proof(key, nonce, auth[1]).getBytes(StandardCharsets.US_ASCII),
                        auth[2].getBytes(StandardCharsets.US_ASCII))) {
                    writeLine(out, "DENIED");
                    if (running) onEvent.accept("Refused a guard from " + client.getInetAddress().getHostAddress() + ": wrong Link Key");
                    return;
                }
                name = auth[1];
                writeLine(out, "OK");
                // After authentication the line may stay quiet indefinitely, so the read timeout
                // is lifted.
                client.setSoTimeout(0);

                peer = new Peer(client, out);
                Peer old = guards.put(name, peer);
                // The old connection's serve thread then fails remove(name, old) and reports
                // nothing, so only "reconnected" is shown.
                if (old != null) old.close();
                // If stop ran during the handshake, this peer may have been added after the clear;
                // returning runs the finally, which removes it silently and closes the socket.
                if (!running) return;
                onEvent.accept("Guard " + name + (old == null ? " connected" : " reconnected"));

                for (String line; (line = readLine(in)) != null; ) {
                    // Other lines are ignored; substring(7) drops "STATUS " and keeps the fields
                    // as sent.
                    if (line.startsWith("STATUS ")) onStatus.accept(name, line.substring(7));
                }
            } catch (IOException e) {
                // The connection dropped, timed out or sent too long a line; it ends here.
            } finally {
                // remove(name, peer) succeeds only if this connection is still the registered one,
                // so a replaced connection announces nothing.
                if (peer != null && guards.remove(name, peer) && running) {
                    onEvent.accept("Guard " + name + " disconnected");
                }
            }
        }
    }

    /**
     * A bodyguard's side: keeps a connection to Guard Command, reconnecting when it drops, sends
     * statuses and hands on the orders it receives. A refused Link Key stops it for good.
     */
    public static final class Guard {
        /** Wait between connection attempts. */
        private static final long RETRY = 3000;

        private final String host;
        private final int port;
        private final String key;
        private final String name;
        private final Consumer<String> onOrder;
        private final Consumer<String> onEvent;
        private volatile boolean running = true;
        /**
         * Non-null only while authenticated. status and stop copy it once into a local, because
         * run may clear it at any moment.
         */
        private volatile Peer peer;

        /**
         * Starts connecting at once, in the background.
         *
         * @param name    how Guard Command will know this guard: letters, digits and underscores
         * @param onOrder each order's text; called off the game thread
         * @param onEvent connects, drops and refusals, as text for the user; called off the game thread
         */
        public Guard(String host, int port, String key, String name, Consumer<String> onOrder, Consumer<String> onEvent) {
            // Checked here so the server's AUTH line splits into exactly three space-separated
            // fields.
            if (!NAME.matcher(name).matches()) throw new IllegalArgumentException("Bad guard name " + name);
            this.host = host;
            this.port = port;
            this.key = key;
            this.name = name;
            this.onOrder = onOrder;
            this.onEvent = onEvent;
            daemon("dradanor guard " + name, this::run);
        }

        public boolean isConnected() {
            return peer != null;
        }

        /**
         * Reports this guard's state: the tab-separated fields Guard Command reads.
         *
         * @return false when not connected, so nothing was sent
         */
        public boolean status(String fields) {
            Peer current = peer;
            return current != null && current.write("STATUS " + oneLine(fields));
        }

        public void stop() {
            running = false;
            Peer current = peer;
            if (current != null) current.close();
        }

        private void run() {
            boolean wasConnected = false;
            while (running) {
                try (Socket socket = new Socket()) {
                    // Both the connect and the handshake reads below are bounded by
                    // HANDSHAKE_TIMEOUT.
                    socket.connect(new InetSocketAddress(host, port), HANDSHAKE_TIMEOUT);
                    socket.setSoTimeout(HANDSHAKE_TIMEOUT);
                    socket.setTcpNoDelay(true);
                    InputStream in = new BufferedInputStream(socket.getInputStream());
                    OutputStream out = socket.getOutputStream();

                    String hello = readLine(in);
                    if (hello == null || !hello.startsWith(HELLO + " ")) throw new IOException("not Guard Command");
                    // The nonce is everything after "DRADANOR-GUARD 1 ". The proof combines it
                    // with this guard's name, just as the server's proof call does.
                    writeLine(out, "AUTH " + name + " " + proof(key, hello.substring(HELLO.length() + 1), name));
                    String answer = readLine(in);
                    // A refusal means the key is wrong and retrying can't change that, so running
                    // goes false and the thread ends without sleeping.
                    if ("DENIED".equals(answer)) {
                        onEvent.accept("Guard Command refused the Link Key");
                        running = false;
                        return;
                    }
                    // Any other answer, a closed stream included, counts as a failed attempt and
                    // is retried after RETRY.
                    if (!"OK".equals(answer)) throw new IOException("no answer");
                    socket.setSoTimeout(0);

                    peer = new Peer(socket, out);
                    // Stopped during the handshake: stop() found no line to close, so end it here.
                    if (!running) return;
                    wasConnected = true;
                    onEvent.accept("Connected to Guard Command at " + host + ":" + port);
                    for (String line; (line = readLine(in)) != null; ) {
                        if (line.startsWith("ORDER ")) onOrder.accept(line.substring(6));
                    }
                } catch (IOException e) {
                    // Not reachable, or the line dropped: try again shortly.
                } finally {
                    // Cleared on every way out, so isConnected and status report "not connected"
                    // as soon as the loop leaves a connection.
                    peer = null;
                }
                if (!running) return;
                // The lost-link message is sent once per established connection, not for every
                // failed retry that follows it.
                if (wasConnected) {
                    wasConnected = false;
                    onEvent.accept("Lost the link to Guard Command, reconnecting");
                }
                try {
                    Thread.sleep(RETRY);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread for good, though running stays true.
                    return;
                }
            }
        }
    }

    /** One open connection's sending end; writes from several threads go out whole. */
    private static final class Peer {
        private final Socket socket;
        private final OutputStream out;

        Peer(Socket socket, OutputStream out) {
            this.socket = socket;
            this.out = out;
        }

        /**
         * Synchronized so lines written from two threads never interleave. A failed write closes
         * the socket, which also ends the reading thread's loop.
         */
        synchronized boolean write(String line) {
            try {
                writeLine(out, line);
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            GuardLink.close(socket);
        }
    }

    /** Hex HMAC-SHA256 of "nonce name" under the key; prefixed, as an empty key is no HMAC key. */
    static String proof(String key, String nonce, String name) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The prefix and the "nonce name" message must be built the same way on both sides, or
            // every proof is refused.
            mac.init(new SecretKeySpec(("dradanor-guard:" + key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Gives the 32-byte MAC as 64 lowercase hex characters, which the server compares byte
            // for byte.
            return HexFormat.of().formatHex(mac.doFinal((nonce + " " + name).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 is missing", e);
        }
    }

    private static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** Line breaks would split one message into two, so they become spaces. */
    private static String oneLine(String text) {
        return text.replace('\r', ' ').replace('\n', ' ');
    }

    private static void writeLine(OutputStream out, String line) throws IOException {
        // Flushing each line, together with TCP_NODELAY, sends short messages straight away.
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The next line without its ending, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads one byte at a time from the buffered stream, so bytes after the newline are left
        // for the next call.
        for (int b; (b = in.read()) != -1; ) {
            if (b == '\n') return withoutReturn(line.toString(StandardCharsets.UTF_8));
            // The check comes before the write, so a line of exactly MAX_LINE bytes passes, and
            // byte 8193 without a newline throws.
            if (line.size() >= MAX_LINE) throw new IOException("line too long");
            line.write(b);
        }
        // A last line without a newline is still returned; an empty remainder means the stream has
        // ended.
        return line.size() == 0 ? null : withoutReturn(line.toString(StandardCharsets.UTF_8));
    }

    /** Only a CR is cut: a status may end in an empty tab-separated field. */
    private static String withoutReturn(String line) {
        // For example, "STATUS a\tb\t\r" becomes "STATUS a\tb\t", keeping the trailing empty field
        // that trim would remove.
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private static void daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        // Daemon threads don't keep the JVM running once the game exits.
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        // Null is accepted for the listening socket when creating it failed.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Closing is best effort; the peer is gone either way.
        }
    }
}
