// Stand-in for Minecraft's net.minecraft.client.player.KeyboardInput: the client input read from the movement key mappings.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class KeyboardInput extends ClientInput {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    /** Reads the held movement keys into {@link #keyPresses} and derives the move vector from them. */
    @Override
    public void tick() {
        keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(),
                options.keyRight.isDown(), options.keyJump.isDown(), options.keyShift.isDown(),
                options.keySprint.isDown());
        float sideways = (keyPresses.left() ? 1 : 0) - (keyPresses.right() ? 1 : 0);
        float forward = (keyPresses.forward() ? 1 : 0) - (keyPresses.backward() ? 1 : 0);
        Vec2 move = new Vec2(sideways, forward);
        moveVector = move.lengthSquared() > 0 ? move.normalized() : Vec2.ZERO;
    }
}
