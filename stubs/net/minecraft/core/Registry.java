// Stand-in for Minecraft's net.minecraft.core.Registry: values looked up by identifier.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
    Optional<T> getOptional(Identifier id);
}
