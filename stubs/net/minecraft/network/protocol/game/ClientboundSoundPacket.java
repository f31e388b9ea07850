// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSoundPacket: a sound played at a point.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;

public class ClientboundSoundPacket implements Packet<Object> {
    private final Holder<SoundEvent> sound;
    private final double x;
    private final double y;
    private final double z;

    /**
     * Carries only a sound and a position, whereas the game's packet also has a source, volume,
     * pitch and seed.
     */
    public ClientboundSoundPacket(Holder<SoundEvent> sound, double x, double y, double z) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
