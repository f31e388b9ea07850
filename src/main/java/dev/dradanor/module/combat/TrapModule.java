/*
 * Encloses the nearest player within range in blocks. Each tick picks that player, rebuilds the
 * trap positions from their bounding box, and places up to the per-tick cap through PlaceUtil,
 * counting only placements that report success. The positions set is shared with rendering, which
 * outlines only cells that are still replaceable, and it is emptied when no target is found.
 * trapPositions is static and reads nothing but the given player, so other code can call it.
 */
package dev.dradanor.module.combat;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.RenderUtil;
import dev.dradanor.util.TargetUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Encases an enemy in obsidian — sides, roof, and optionally the feet.
 */
public class TrapModule extends Module {

    private final NumberSetting targetRange = add(new NumberSetting(
        "Target Range", "How far away targets can be", 6, 2, 10, 0.5));
    private final BoolSetting feet = add(new BoolSetting(
        "Feet", "Place the ring around the target's feet", true));
    private final BoolSetting roof = add(new BoolSetting(
        "Roof", "Place a block above the target's head", true));
    private final NumberSetting blocksPerTick = add(new NumberSetting(
        "Blocks Per Tick", "Max placements per tick", 4.0, 1.0, 12.0, 1.0));
    private final BoolSetting rotate = add(new BoolSetting(
        "Rotate", "Send a rotation packet before placing", true));
    private final BoolSetting strict = add(new BoolSetting(
        "Strict", "Only click faces you can see", false));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<InventoryUtil.SwitchMode>(
        "Switch", "How to switch to obsidian", InventoryUtil.SwitchMode.SILENT));
    private final BoolSetting render = add(new BoolSetting(
        "Render", "Highlight trap positions", true));
    private final ColorSetting color = add(new ColorSetting(
            "Color", "Highlight colour", 0x40FF5577)).visibleWhen(render::get);

    private Set<BlockPos> positions = Set.of();

    public TrapModule() {
        super("Trap", "Traps your target in obsidian", Category.ATTACK);
    }

    @Override
    public void onTick() {
        Player target = TargetUtil.closestPlayer(targetRange.get());
        if (target == null) {
            // Clearing here stops highlights of a previous target from lingering.
            positions = Set.of();
            return;
        }

        positions = trapPositions(target, feet.get(), roof.get());

        int placed = 0;
        for (BlockPos pos : positions) {
            if (placed >= blocksPerTick.getInt()) break;
            // Failed placements do not use up the budget, so later positions in the set still get
            // a try this tick.
            if (PlaceUtil.place(pos, PlaceUtil.OBSIDIAN, switchMode.get(), rotate.get(), strict.get())) placed++;
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!render.get()) return;
        for (BlockPos pos : positions) {
            // Solid cells are skipped, so only the gaps that remain are highlighted.
            if (!mc.level.getBlockState(pos).canBeReplaced()) continue;
            RenderUtil.drawBox(event, new AABB(pos), color.get(), color.withAlpha(255), 1.5f);
        }
    }

    /**
     * The ring sits one block beyond every cell the target occupies, at feet height
     * and one higher.
     */
    public static Set<BlockPos> trapPositions(Player player, boolean includeFeet, boolean includeRoof) {
        AABB b = player.getBoundingBox();
        // Same +0.2 rounding as the surround code, so a player slightly below a block boundary
        // counts as standing on the upper layer.
        int feetY = Mth.floor(player.getY() + 0.2);

        Set<BlockPos> occupied = new LinkedHashSet<BlockPos>();
        // The 1.0E-4 trim keeps a box edge exactly on a block boundary from adding an extra
        // column.
        for (int x = Mth.floor(b.minX); x <= Mth.floor(b.maxX - 1.0E-4); x++) {
            for (int z = Mth.floor(b.minZ); z <= Mth.floor(b.maxZ - 1.0E-4); z++) {
                occupied.add(new BlockPos(x, feetY, z));
            }
        }

        Set<BlockPos> out = new LinkedHashSet<BlockPos>();
        // Level 0 is foot height and level 1 is head height; without feet only the head ring is
        // built.
        int lowest = includeFeet ? 0 : 1;
        for (int level = lowest; level <= 1; level++) {
            for (BlockPos cell : occupied) {
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    BlockPos ring = cell.above(level).relative(d);
                    // ring.below(level) is the neighbour at foot height, so cells next to other
                    // occupied cells are skipped on both levels; one occupied cell gives four
                    // blocks per level, eight in total, plus one roof block.
                    if (!occupied.contains(ring.below(level))) out.add(ring);
                }
            }
        }

        if (includeRoof) {
            // The roof sits two above foot level, directly over the head cell.
            for (BlockPos c : occupied) out.add(c.above(2));
        }
        return out;
    }
}
