// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a named fluid kind.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState defaultState;

    public Fluid(String name) {
        this.name = name;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }

    @Override
    public String toString() { return name; }
}
