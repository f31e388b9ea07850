package dev.dradanor.module.combat;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.DamageCalculator;
import dev.dradanor.util.HoleUtil;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.RenderUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Pre-blocks nearby crystal spots that would deal enough damage to you. */
public class BlockerModule extends Module {

    private final NumberSetting minDamage = add(new NumberSetting("Min Damage", "Block crystal spots that would deal at least this much to you", 6.0, 1.0, 20.0, 0.5));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far around you to check", 3.0, 1.0, 5.0, 1.0));
    private final BoolSetting holeOnly = add(new BoolSetting("Hole Only", "Only run while you're standing in a hole", true));
    private final NumberSetting blocksPerTick = add(new NumberSetting("Blocks Per Tick", "Max placements per tick", 2.0, 1.0, 8.0, 1.0));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Send a rotation packet before placing", true));
    private final BoolSetting strict = add(new BoolSetting("Strict", "Only click faces you can see", false));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to obsidian", InventoryUtil.SwitchMode.SILENT));

    private final BoolSetting render = add(new BoolSetting("Render", "Highlight blocked spots", true));
    private final ColorSetting color = add(new ColorSetting("Color", "Highlight colour", 0x40FFAA55))
            .visibleWhen(render::get);

    private List<BlockPos> spots = List.of();

    public BlockerModule() {
        super("Blocker", "Blocks crystal spots that could hurt you", Category.PROTECT);
    }

    @Override
    public void onTick() {
        BlockPos origin = mc.player.blockPosition();
        // Clears the spots so the render does not keep highlighting positions from before leaving
        // the hole.
        if (holeOnly.get() && !HoleUtil.isHole(origin)) {
            spots = List.of();
            return;
        }

        int r = radius.getInt();
        AABB self = mc.player.getBoundingBox();
        List<BlockPos> found = new ArrayList<>();
        // Scans (2r+1)² columns at three heights around the feet, e.g. r=3 gives 7*7*3 = 147 base
        // positions. betweenClosed reuses one mutable position, hence immutable() before storing
        // or passing it on.
        for (BlockPos basePos : BlockPos.betweenClosed(origin.offset(-r, -1, -r), origin.offset(r, 1, r))) {
            BlockPos crystalPos = basePos.above();
            // A base counts only if it is blast-proof and the block above it is empty, which is
            // where a crystal would sit.
            if (!HoleUtil.isBlastProof(mc.level.getBlockState(basePos))
                    || !mc.level.isEmptyBlock(crystalPos)) continue;
            // never wall ourselves in
            if (self.intersects(new AABB(crystalPos))) continue;
            // Damage is judged from the base position, but the block goes into the empty space
            // above it.
            if (DamageCalculator.crystalDamage(mc.player, basePos.immutable(), false, false) >= minDamage.get()) {
                found.add(crystalPos.immutable());
            }
        }

        // nearest first
        found.sort(Comparator.comparingDouble(p -> mc.player.distanceToSqr(Vec3.atCenterOf(p))));
        // Kept for rendering, including spots not placed this tick.
        spots = found;

        int placed = 0;
        for (BlockPos pos : found) {
            // Only successful placements count toward the cap, so a failed spot lets the next one
            // be tried.
            if (placed >= blocksPerTick.getInt()) break;
            if (PlaceUtil.place(pos, PlaceUtil.OBSIDIAN, switchMode.get(), rotate.get(), strict.get())) placed++;
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!render.get()) return;
        int outline = color.withAlpha(0xFF);
        for (BlockPos pos : spots) {
            RenderUtil.drawBox(event, new AABB(pos), color.get(), outline, 1.5F);
        }
    }
}
