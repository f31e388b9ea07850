// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: a player's flight and creative flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    /** Creative mode's instant building; the stand-in's {@link Player#isCreative()} reads it. */
    public boolean instabuild;
    /**
     * No walking speed or mayBuild flag here, though the game's class keeps both.
     */
    private float flyingSpeed = 0.05f;

    public float getFlyingSpeed() { return flyingSpeed; }

    public void setFlyingSpeed(float flyingSpeed) { this.flyingSpeed = flyingSpeed; }
}
