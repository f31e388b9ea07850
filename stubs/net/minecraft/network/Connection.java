// Stand-in for Minecraft's net.minecraft.network.Connection: only named here as the target of the mod's packet mixin.
package net.minecraft.network;

/**
 * The game's network pipe. The stand-in does not weave mixins, so packets do not pass through here:
 * {@code ClientPacketListener.send} records what goes out, and the example or a test hands received
 * packets to the mod's packet hooks itself.
 */
public class Connection {
}
