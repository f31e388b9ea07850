package dev.dradanor.mixin;

import dev.dradanor.DradaNor;
import dev.dradanor.module.render.AspectModule;
import dev.dradanor.module.render.PinkSkyModule;
import dev.dradanor.module.render.TotemAnimationModule;
import dev.dradanor.module.utility.LiquidInteractModule;
import dev.dradanor.module.utility.NoMiningTraceModule;
import dev.dradanor.module.utility.NoRenderModule;
import dev.dradanor.module.utility.ZoomModule;
import java.util.function.Predicate;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The view: field of view (Zoom), aspect ratio (Aspect), the frame once the world is drawn (Pink Sky's
 * grading pass), the hurt shake and totem animation (No Render, Totem Animation), and what the
 * crosshair picks (No Mining Trace looks past entities, Liquid Interact stops at fluids).
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    private static final String PICK = "pick(Lnet/minecraft/world/entity/Entity;DDF)Lnet/minecraft/world/phys/HitResult;";

    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void dradanor$zoom(CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(DradaNor.getModules().get(ZoomModule.class).modifyFov(cir.getReturnValue()));
    }

    @ModifyArg(method = "getProjectionMatrix", at = @At(value = "INVOKE",
            target = "Lorg/joml/Matrix4f;perspective(FFFF)Lorg/joml/Matrix4f;"), index = 1)
    private float dradanor$aspect(float ratio) {
        return DradaNor.getModules().get(AspectModule.class).aspectRatio(ratio);
    }

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void dradanor$gradeWorld(CallbackInfo ci) {
        DradaNor.getModules().get(PinkSkyModule.class).gradeWorld();
    }

    @Inject(method = "bobHurt", at = @At("HEAD"), cancellable = true)
    private void dradanor$noHurtCam(CallbackInfo ci) {
        if (DradaNor.getModules().get(NoRenderModule.class).hurtCam()) ci.cancel();
    }

    @Inject(method = "displayItemActivation", at = @At("HEAD"), cancellable = true)
    private void dradanor$noTotem(CallbackInfo ci) {
        if (DradaNor.getModules().get(NoRenderModule.class).totem()) ci.cancel();
    }

    /** The 40 ticks the totem animation is started with and counted against. */
    @ModifyConstant(method = {"displayItemActivation", "renderItemActivation"}, constant = @Constant(intValue = 40))
    private int dradanor$totemTicks(int ticks) {
        return DradaNor.getModules().get(TotemAnimationModule.class).duration(ticks);
    }

    /** The 40 its progress is divided by. */
    @ModifyConstant(method = "renderItemActivation", constant = @Constant(floatValue = 40.0F))
    private float dradanor$totemLength(float ticks) {
        return DradaNor.getModules().get(TotemAnimationModule.class).duration((int) ticks);
    }

    @Redirect(method = PICK, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/projectile/ProjectileUtil;getEntityHitResult(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;D)Lnet/minecraft/world/phys/EntityHitResult;"))
    private EntityHitResult dradanor$noMiningTrace(Entity entity, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double distance) {
        return DradaNor.getModules().get(NoMiningTraceModule.class).ignoresEntities() ? null
                : ProjectileUtil.getEntityHitResult(entity, from, to, box, filter, distance);
    }

    @ModifyArg(method = PICK, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;pick(DFZ)Lnet/minecraft/world/phys/HitResult;"), index = 2)
    private boolean dradanor$liquidInteract(boolean hitFluids) {
        return DradaNor.getModules().get(LiquidInteractModule.class).hitFluids(hitFluids);
    }
}
