/*
 * The dropped-item renderer hands its spin rotation to rotate. While the module is on, a fixed 90
 * degree turn about the X axis is applied instead, so the item lies flat.
 */
package dev.dradanor.module.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

import org.joml.Quaternionf;

/** Dropped items lie flat on the ground instead of spinning upright. */
public class ItemPhysicsModule extends Module {

    public ItemPhysicsModule() {
        super("Item Physics", "Dropped items lie flat on the ground", Category.COSMETIC);
    }

    /** Turns a dropped item's pose: laid flat while on, else the game's {@code spin}. */
    public void rotate(PoseStack matrices, Quaternionf spin) {
        // The spin is replaced rather than combined, so items stop spinning while on.
        matrices.mulPose(isEnabled() ? Axis.XP.rotationDegrees(90) : spin);
    }
}
