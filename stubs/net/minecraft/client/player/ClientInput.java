// Stand-in for Minecraft's net.minecraft.client.player.ClientInput: the held movement keys and the move vector derived from them.
package net.minecraft.client.player;

import dev.dradanor.mixin.InputAccessor;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput implements InputAccessor {
    public Input keyPresses = Input.EMPTY;
    /** Sideways (x, left positive) and forward (y) movement, each -1 to 1. */
    protected Vec2 moveVector = Vec2.ZERO;

    /** Reads this tick's input; the plain input keeps what was set. */
    public void tick() {}

    public Vec2 getMoveVector() { return moveVector; }

    public boolean hasForwardImpulse() { return moveVector.y > 1.0E-5f; }

    /** What Mixin's accessor writes: the {@code moveVector} field. */
    @Override
    public void dradanor$setMovementVector(Vec2 vector) { this.moveVector = vector; }
}
