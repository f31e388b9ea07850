package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.LiquidInteractModule;
import dev.dradanor.module.utility.NoMiningTraceModule;
import java.util.function.Predicate;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

/** What the crosshair picks: No Mining Trace looks past entities, Liquid Interact stops at fluids. */
@Mixin(GameRenderer.class)
public abstract class GameRendererPickMixin {

    @Redirect(method = "pick(Lnet/minecraft/world/entity/Entity;DDF)Lnet/minecraft/world/phys/HitResult;", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/projectile/ProjectileUtil;getEntityHitResult(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;D)Lnet/minecraft/world/phys/EntityHitResult;"))
    private EntityHitResult dradanor$noMiningTrace(Entity entity, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double distance) {
        return DradaNor.getModules().get(NoMiningTraceModule.class).ignoresEntities() ? null
                : ProjectileUtil.getEntityHitResult(entity, from, to, box, filter, distance);
    }

    @ModifyArg(method = "pick(Lnet/minecraft/world/entity/Entity;DDF)Lnet/minecraft/world/phys/HitResult;", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;pick(DFZ)Lnet/minecraft/world/phys/HitResult;"), index = 2)
    private boolean dradanor$liquidInteract(boolean hitFluids) {
        return DradaNor.getModules().get(LiquidInteractModule.class).hitFluids(hitFluids);
    }
}
