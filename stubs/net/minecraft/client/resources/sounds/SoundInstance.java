// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: a sound about to play, named by its event id.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getIdentifier();
}
