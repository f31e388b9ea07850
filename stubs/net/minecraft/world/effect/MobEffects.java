// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the status effects the mod names (BuiltInRegistries names them by field).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> STRENGTH = register(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> INSTANT_HEALTH = register(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> REGENERATION = register(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> RESISTANCE = register(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> BLINDNESS = register(MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WEAKNESS = register(MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> LEVITATION = register(MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> SLOW_FALLING = register(MobEffectCategory.BENEFICIAL);

    private MobEffects() {}

    private static Holder<MobEffect> register(MobEffectCategory category) {
        // Wraps the effect in a direct holder, where the game registers each effect and hands out
        // a registry reference holder.
        return Holder.direct(new MobEffect(category));
    }
}
