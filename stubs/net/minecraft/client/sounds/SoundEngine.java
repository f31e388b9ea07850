// Stand-in for Minecraft's net.minecraft.client.sounds.SoundEngine: only the outcome of a play request here.
package net.minecraft.client.sounds;

public class SoundEngine {
    /**
     * Only NOT_STARTED exists here; Minecraft's enum also has STARTED and STARTED_SILENTLY.
     */
    public enum PlayResult { NOT_STARTED }
}
