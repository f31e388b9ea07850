// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: a sound, named by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * The game's record also holds an optional fixed range.
 */
public record SoundEvent(Identifier location) {
}
