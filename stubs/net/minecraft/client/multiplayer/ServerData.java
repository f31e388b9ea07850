// Stand-in for Minecraft's net.minecraft.client.multiplayer.ServerData: the joined server's address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;

    public ServerData(String name, String ip) {
        // Name ignored here.
        this.ip = ip;
    }
}
