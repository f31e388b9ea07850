// Stand-in for Minecraft's net.minecraft.tags.FluidTags: the water and lava fluid tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidTags {
    /**
     * Holds only Fluids.WATER here; the game fills its water tag from data, which also lists
     * flowing water.
     */
    public static final TagKey<Fluid> WATER = TagKey.create(Identifier.withDefaultNamespace("water"), Fluids.WATER);
    public static final TagKey<Fluid> LAVA = TagKey.create(Identifier.withDefaultNamespace("lava"), Fluids.LAVA);

    private FluidTags() {}
}
