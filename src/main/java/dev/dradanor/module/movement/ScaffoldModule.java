package dev.dradanor.module.movement;

import dev.dradanor.DradaNor;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.BlockUtil;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.RenderUtil;
import dev.dradanor.util.Rotation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public class ScaffoldModule extends Module {
    private static final int ROTATION_PRIORITY = 80;

    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Face each placement (needed on most servers)", true));
    private final NumberSetting rotationSpeed = add(new NumberSetting("Rotation Speed", "Max degrees turned per tick", 180, 10, 180, 1))
            .visibleWhen(rotate::get);
    private final BoolSetting tower = add(new BoolSetting("Tower", "Climb straight up while holding jump", true));
    private final BoolSetting strict = add(new BoolSetting("Strict", "Only click faces you can see", false));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to blocks", InventoryUtil.SwitchMode.SILENT));
    private final BoolSetting render = add(new BoolSetting("Render", "Highlight the next placement", true));
    private final ColorSetting color = add(new ColorSetting("Color", "Highlight colour", (64 << 24) | 0xFF77C8)).visibleWhen(render::get);

    private BlockPos target;
    private BlockHitResult hit;

    public ScaffoldModule() {
        super("Scaffold", "Bridges under you automatically", Category.BUILD);
    }

    @Override
    protected void onDisable() {
        target = null;
        hit = null;
    }

    @Override
    public void onPreMotion() {
        target = BlockPos.containing(mc.player.getX(), mc.player.getY() - 0.5, mc.player.getZ());
        hit = null;

        if (!mc.level.getBlockState(target).canBeReplaced()) return;

        // Something to click on under us?
        hit = BlockUtil.getPlacement(target, strict.get());

        // Nothing to click under us: try the blocks beside it instead
        if (hit == null) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos side = target.relative(direction);
                if (!mc.level.getBlockState(side).canBeReplaced()) continue;

                BlockHitResult sideHit = BlockUtil.getPlacement(side, strict.get());
                if (sideHit != null) {
                    target = side;
                    hit = sideHit;
                    break;
                }
            }
        }

        if (hit != null && rotate.get()) {
            DradaNor.getRotations().request(Rotation.between(mc.player.getEyePosition(), hit.getLocation()), ROTATION_PRIORITY, rotationSpeed.getFloat(), false);
        }
    }

    @Override
    public void onPostMotion() {
        if (hit == null) return;

        // Don't click before we face the placement
        if (rotate.get() && !DradaNor.getRotations().isFacing(Rotation.between(mc.player.getEyePosition(), hit.getLocation()), 20)) return;

        if (!PlaceUtil.interact(hit, ScaffoldModule::isScaffoldBlock, switchMode.get(), false)) return;

        if (tower.get() && mc.options.keyJump.isDown() && mc.player.input.getMoveVector().lengthSquared() == 0) {
            mc.player.setDeltaMovement(0, 0.42, 0);
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!render.get() || target == null || hit == null) return;

        RenderUtil.drawBox(event, new AABB(target), color.get(), color.withAlpha(255), 1.5f);
    }

    private static boolean isScaffoldBlock(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem item)) return false;

        Block block = item.getBlock();
        if (block instanceof FallingBlock || block instanceof EntityBlock) return false;

        return block.defaultBlockState().isCollisionShapeFullBlock(mc.level, BlockPos.ZERO);
    }
}
