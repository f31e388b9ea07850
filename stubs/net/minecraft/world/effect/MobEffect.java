// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a kind of status effect (its category, and its name).
package net.minecraft.world.effect;

import java.lang.reflect.Field;
import java.util.Locale;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public class MobEffect {
    private final MobEffectCategory category;

    public MobEffect(MobEffectCategory category) {
        this.category = category;
    }

    public MobEffectCategory getCategory() { return category; }

    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    /**
     * Its name as the game shows it, e.g. "Fire Resistance": here made from the {@link MobEffects}
     * field that holds it, where the game translates {@code effect.minecraft.fire_resistance}.
     */
    public Component getDisplayName() {
        for (Field field : MobEffects.class.getFields()) {
            try {
                if (field.get(null) instanceof Holder<?> holder && holder.value() == this) {
                    StringBuilder name = new StringBuilder();
                    for (String word : field.getName().toLowerCase(Locale.ROOT).split("_")) {
                        name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                    }
                    return Component.literal(name.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // An effect that no MobEffects field holds gets this fixed name, where the game would
        // still translate its own key.
        return Component.literal("Effect");
    }
}
