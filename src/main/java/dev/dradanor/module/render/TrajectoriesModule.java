package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.util.ColorUtil;
import dev.dradanor.util.RenderUtil;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the flight of what the held bow, crossbow, trident or throwable (ender pearl, snowball,
 * egg) would shoot, and boxes where it lands. The flight is stepped a tick at a time as the game
 * moves projectiles: speed along your view, air drag, then gravity, until it meets a block.
 */
public class TrajectoriesModule extends Module {

    private static final int MAX_TICKS = 300;
    private static final double DRAG = 0.99;
    private static final double LANDING_SIZE = 0.15;

    /** Launch speed in blocks per tick and gravity per tick of a kind of projectile. */
    private record Launch(double speed, double gravity) { }

    private final ColorSetting color = add(new ColorSetting("Color", "Path and landing colour", 0xFFFF77C8));

    public TrajectoriesModule() {
        super("Trajectories", "Shows where the held bow, trident or throwable lands", Category.COSMETIC);
    }

    /** Whether the stack is thrown by hand: ender pearls, snowballs and eggs. */
    public static boolean isThrowable(ItemStack stack) {
        return stack.is(Items.ENDER_PEARL) || stack.is(Items.SNOWBALL) || stack.is(Items.EGG);
    }

    private Launch launch(ItemStack stack) {
        if (stack.getItem() instanceof BowItem) {
            // A drawn bow shoots at its draw; otherwise the full draw is shown.
            float power = mc.player.isUsingItem() ? BowItem.getPowerForTime(mc.player.getTicksUsingItem()) : 1f;
            return new Launch(3.0 * power, 0.05);
        }
        if (stack.getItem() instanceof CrossbowItem) return new Launch(3.15, 0.05);
        if (stack.is(Items.TRIDENT)) return new Launch(2.5, 0.05);
        if (isThrowable(stack)) return new Launch(1.5, 0.03);
        return null;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        Launch launch = launch(mc.player.getMainHandItem());
        if (launch == null) launch = launch(mc.player.getItemInHand(InteractionHand.OFF_HAND));
        if (launch == null) return;

        Vec3 pos = mc.player.getEyePosition();
        Vec3 velocity = mc.player.getLookAngle().scale(launch.speed());
        for (int tick = 0; tick < MAX_TICKS && pos.y >= mc.level.getMinY(); tick++) {
            Vec3 next = pos.add(velocity);
            BlockHitResult hit = mc.level.clip(new ClipContext(pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
            if (hit.getType() != HitResult.Type.MISS) {
                Vec3 landing = hit.getLocation();
                RenderUtil.drawLine(event, pos, landing, color.get(), 2f, false);
                RenderUtil.drawBox(event, new AABB(landing, landing).inflate(LANDING_SIZE),
                        ColorUtil.withAlpha(color.get(), 0x50), color.get(), 1.5f, true);
                return;
            }
            RenderUtil.drawLine(event, pos, next, color.get(), 2f, false);
            pos = next;
            velocity = velocity.scale(DRAG).subtract(0, launch.gravity(), 0);
        }
    }
}
