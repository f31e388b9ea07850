package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.ChatUtil;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.Timer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PhaseModule extends Module {
    public enum Mode {PEARL, CLIP}

    private static final long PEARL_TIMEOUT = 3000L;

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "Pearl into the block beside you, or clip through walls you walk into", Mode.PEARL));
    private final NumberSetting distance = add(new NumberSetting("Distance", "How far through walls to look for space", 2.0, 0.5, 6.0, 0.1)).visibleWhen(() -> mode.is(Mode.CLIP));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between clips", 250, 0, 2000, 10)).visibleWhen(() -> mode.is(Mode.CLIP));

    private final Timer timer = new Timer();
    private boolean thrown;
    private boolean inside;

    public PhaseModule() {
        super("Phase", "Pearls you into a block, or clips you through walls", Category.RAGE);
    }

    @Override
    public String getInfo() {
        return mode.get() == Mode.PEARL ? (inside ? "in" : null) : null;
    }

    @Override
    protected void onEnable() {
        thrown = false;
        inside = false;
        timer.reset();
    }

    /** Whether pearl phasing is active. */
    public boolean holdInBlock() {
        return isEnabled() && mode.is(Mode.PEARL);
    }

    @Override
    public void onTick() {
        if (mode.is(Mode.CLIP)) {
            clip();
            return;
        }

        if (!thrown) {
            throwPearl();
            return;
        }

        boolean inBlock = !mc.level.noCollision(mc.player, mc.player.getBoundingBox().deflate(0.01));
        if (inBlock) inside = true;

        if ((inside && !inBlock) || (!inside && timer.passed(PEARL_TIMEOUT))) {
            setEnabled(false);
        }
    }

    private void throwPearl() {
        int slot = InventoryUtil.findHotbar(stack -> stack.is(Items.ENDER_PEARL));
        if (slot < 0) {
            ChatUtil.info("Phase: no ender pearl in your hotbar");
            setEnabled(false);
            return;
        }

        Vec3 aim = aimPoint();
        if (aim == null) {
            ChatUtil.info("Phase: no solid block next to your feet");
            setEnabled(false);
            return;
        }

        if (mc.player.getCooldowns().isOnCooldown(mc.player.getInventory().getItem(slot))) return;

        Rotation rotation = Rotation.between(mc.player.getEyePosition(), aim);
        float yaw = mc.player.getYRot();
        float pitch = mc.player.getXRot();
        mc.player.setYRot(rotation.yaw());
        mc.player.setXRot(rotation.pitch());

        InventoryUtil.withSlot(slot, InventoryUtil.SwitchMode.SILENT, () -> {
            mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        });

        mc.player.setYRot(yaw);
        mc.player.setXRot(pitch);

        thrown = true;
        timer.reset();
    }

    /** Picks a full block beside the feet and aims low at its face. */
    private Vec3 aimPoint() {
        BlockPos feet = mc.player.blockPosition();
        Direction facing = Direction.fromYRot(mc.player.getYRot());

        // Prefer the side we're facing, otherwise the closest face
        Direction best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos block = feet.relative(side);
            if (!mc.level.getBlockState(block).isCollisionShapeFullBlock(mc.level, block)) continue;

            double distance = side == facing ? -1.0 : faceDistance(side);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = side;
            }
        }
        if (best == null) return null;

        // Aim at the point of the face nearest to us, just inside the block
        BlockPos block = feet.relative(best);
        Vec3 pos = mc.player.position();
        double faceX = best.getStepX() == 0 ? Mth.clamp(pos.x, block.getX() + 0.2, block.getX() + 0.8)
                : best.getStepX() > 0 ? block.getX() + 0.001 : block.getX() + 0.999;
        double faceZ = best.getStepZ() == 0 ? Mth.clamp(pos.z, block.getZ() + 0.2, block.getZ() + 0.8)
                : best.getStepZ() > 0 ? block.getZ() + 0.001 : block.getZ() + 0.999;
        return new Vec3(faceX, feet.getY() + 0.15, faceZ);
    }

    private double faceDistance(Direction side) {
        Vec3 pos = mc.player.position();
        BlockPos feet = mc.player.blockPosition();
        return switch (side) {
            case EAST -> feet.getX() + 1 - pos.x;
            case WEST -> pos.x - feet.getX();
            case SOUTH -> feet.getZ() + 1 - pos.z;
            case NORTH -> pos.z - feet.getZ();
            default -> Double.MAX_VALUE;
        };
    }

    private void clip() {
        if (!mc.player.horizontalCollision || !mc.player.input.hasForwardImpulse()) return;
        if (!timer.passed(delay.get())) return;

        double radians = Math.toRadians(mc.player.getYRot());
        Vec3 direction = new Vec3(-Math.sin(radians), 0, Math.cos(radians));
        AABB box = mc.player.getBoundingBox();

        for (double d = 0.3; d <= distance.get(); d += 0.1) {
            Vec3 offset = direction.scale(d);
            if (!mc.level.noCollision(mc.player, box.move(offset))) continue;

            Vec3 target = mc.player.position().add(offset);
            mc.getConnection().send(new ServerboundMovePlayerPacket.Pos(target, mc.player.onGround(), false));
            mc.player.setPos(target);
            timer.reset();
            return;
        }
    }
}
