// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: the fluid a block state holds (or none).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return tag.contains(fluid); }

    @Override
    public String toString() { return "FluidState{" + fluid + "}"; }
}
