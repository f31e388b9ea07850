// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the mob effect registry, built from MobEffects.
package net.minecraft.core.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only the mob effect and block registries exist here, filled by reflection over the public fields
 * of MobEffects and Blocks, whereas the game fills each registry through registration calls at
 * bootstrap.
 */
public final class BuiltInRegistries {
    /** Each {@link MobEffects} constant under minecraft:&lt;its lower-case field name&gt;. */
    public static final Registry<MobEffect> MOB_EFFECT = mapRegistry(fromConstants(MobEffects.class));
    /** Each {@link Blocks} constant under minecraft:&lt;its block id&gt;. */
    public static final Registry<Block> BLOCK = mapRegistry(blocks());

    private BuiltInRegistries() {}

    private static <T> Registry<T> mapRegistry(Map<Identifier, T> entries) {
        return id -> Optional.ofNullable(entries.get(id));
    }

    private static Map<Identifier, Block> blocks() {
        Map<Identifier, Block> entries = new HashMap<>();
        for (Field field : Blocks.class.getFields()) {
            try {
                if (field.get(null) instanceof Block block) entries.put(Identifier.withDefaultNamespace(block.getName()), block);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return entries;
    }

    @SuppressWarnings("unchecked")
    private static <T> Map<Identifier, T> fromConstants(Class<?> holderClass) {
        Map<Identifier, T> entries = new HashMap<>();
        for (Field field : holderClass.getFields()) {
            // An effect's id comes from its field name, so ids match the game's only where the
            // field name matches the registered path.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != Holder.class) continue;
            try {
                Holder<T> holder = (Holder<T>) field.get(null);
                entries.put(Identifier.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT)), holder.value());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return entries;
    }
}
