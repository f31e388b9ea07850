// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments: the keys of the enchantments the mod asks about.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    /**
     * Only three keys exist here, while Minecraft's class holds one per enchantment.
     */
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> BREACH = key("breach");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Identifier.withDefaultNamespace("enchantment"), Identifier.withDefaultNamespace(name));
    }
}
