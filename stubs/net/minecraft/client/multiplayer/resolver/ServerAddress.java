// Stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ServerAddress: a server's host and port, parsed from "host[:port]".
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    private static final int DEFAULT_PORT = 25565;

    /** "host:port", or "host" with the default port 25565. */
    public static ServerAddress parseString(String text) {
        // Splits at the last colon, without Minecraft's IPv6 bracket handling.
        int colon = text.lastIndexOf(':');
        if (colon < 0) return new ServerAddress(text, DEFAULT_PORT);
        try {
            return new ServerAddress(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return new ServerAddress(text, DEFAULT_PORT);
        }
    }

    public String getHost() { return host; }

    public int getPort() { return port; }
}
