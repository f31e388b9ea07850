// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionContents: the effects a potion or tipped arrow carries.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(List<MobEffectInstance> customEffects) {
    /**
     * Custom effects only; Minecraft also yields the base potion's effects.
     */
    public Iterable<MobEffectInstance> getAllEffects() { return customEffects; }
}
