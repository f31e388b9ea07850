package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Boost straight up, place a block in the feet space, then send back up to rubberband into it. */
public class BurrowModule extends Module {

    /** Vanilla jump offsets. */
    private static final double[] JUMP = {0.41999998688698, 0.7531999805212, 1.00133597911214, 1.16610926093821};

    private final NumberSetting rubberband = add(new NumberSetting("Rubberband", "Height of the packet that forces the setback", 3.0, -5.0, 10.0, 0.1));
    private final BoolSetting enderChest = add(new BoolSetting("Ender Chest", "Use ender chests when out of obsidian", true));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Look down while placing", true));

    public BurrowModule() {
        super("Burrow", "Places a block inside your feet", Category.PROTECT);
    }

    @Override
    protected void onEnable() {
        if (nullCheck()) return;
        burrow();
        setEnabled(false);
    }

    private void burrow() {
        BlockPos feet = BlockPos.containing(mc.player.getX(), mc.player.getY() + 0.2, mc.player.getZ());
        if (!mc.player.onGround() || !mc.level.getBlockState(feet).canBeReplaced()) return;
        if (!mc.level.getBlockState(feet.above(2)).canBeReplaced()) return;

        Predicate<ItemStack> block = stack -> PlaceUtil.OBSIDIAN.test(stack)
                || (enderChest.get() && stack.is(Items.ENDER_CHEST));
        int slot = InventoryUtil.findHotbar(block);
        if (slot < 0) return;

        double x = mc.player.getX();
        double y = mc.player.getY();
        double z = mc.player.getZ();

        for (double offset : JUMP) {
            mc.getConnection().send(new ServerboundMovePlayerPacket.Pos(x, y + offset, z, false, false));
        }

        // Click the top face of the block below the feet.
        BlockPos ground = feet.below();
        Vec3 hitVec = Vec3.atCenterOf(ground).add(0, 0.5, 0);
        BlockHitResult hit = new BlockHitResult(hitVec, Direction.UP, ground, false);

        InventoryUtil.withSlot(slot, InventoryUtil.SwitchMode.SILENT, () -> {
            if (rotate.get()) {
                mc.getConnection().send(new ServerboundMovePlayerPacket.Rot(mc.player.getYRot(), 90, false, false));
            }
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
            mc.player.swing(InteractionHand.MAIN_HAND);
        });

        mc.getConnection().send(new ServerboundMovePlayerPacket.Pos(x, y + rubberband.get(), z, false, false));
    }
}
