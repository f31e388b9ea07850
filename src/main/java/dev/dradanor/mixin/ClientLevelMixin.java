package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.TungSahurModule;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A block the server changed. */
@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {

    @Inject(method = "setServerVerifiedBlockState", at = @At("TAIL"))
    private void dradanor$blockUpdate(BlockPos pos, BlockState state, int flags, CallbackInfo ci) {
        DradaNor.getModules().onBlockUpdate(pos, state);
    }

    /** Tung Sahur keeps a body it holds in the world until its animation is over. */
    @Inject(method = "removeEntity", at = @At("HEAD"), cancellable = true)
    private void dradanor$holdBody(int id, Entity.RemovalReason reason, CallbackInfo ci) {
        if (DradaNor.getModules().get(TungSahurModule.class).holdsBody(((ClientLevel) (Object) this).getEntity(id))) ci.cancel();
    }
}
