package dev.dradanor.mixin;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.phys.Vec2;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Writes the analogue move vector the game derives from the movement keys. */
@Mixin(ClientInput.class)
public interface InputAccessor {
    @Accessor("moveVector")
    void dradanor$setMovementVector(Vec2 vector);
}
