// Stand-in for Minecraft's net.minecraft.client.multiplayer.TransferState: what a server transfer carries over (passed as null when joining afresh).
package net.minecraft.client.multiplayer;

/**
 * Carries nothing here.
 */
public record TransferState() {
}
