// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect with its remaining duration and level.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    /** Remaining ticks. */
    public int getDuration() { return duration; }

    /** Level minus one: Strength II has amplifier 1. */
    public int getAmplifier() { return amplifier; }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        // A duration of -1 runs out at once here, where the game treats it as an effect that never
        // ends.
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() { return "MobEffectInstance{" + effect + " x" + (amplifier + 1) + ", " + duration + "}"; }
}
