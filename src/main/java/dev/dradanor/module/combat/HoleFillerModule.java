package dev.dradanor.module.combat;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.HoleUtil;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.RenderUtil;
import dev.dradanor.util.TargetUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Fills holes around the target with obsidian or cobwebs. */
public class HoleFillerModule extends Module {

    public enum Fill { OBSIDIAN, WEB }

    private final NumberSetting targetRange = add(new NumberSetting("Target Range", "How far away targets can be", 10, 2, 16, 0.5));
    private final NumberSetting holeRange = add(new NumberSetting("Hole Range", "Fill holes this close to the target", 2.5, 1, 6, 0.5));
    private final EnumSetting<Fill> fill = add(new EnumSetting<>("Fill", "What to fill holes with", Fill.OBSIDIAN));
    private final NumberSetting blocksPerTick = add(new NumberSetting("Blocks Per Tick", "Max placements per tick", 2, 1, 8, 1));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Send a rotation packet before placing", true));
    private final BoolSetting strict = add(new BoolSetting("Strict", "Only click faces you can see", false));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to the fill block", InventoryUtil.SwitchMode.SILENT));

    private final BoolSetting render = add(new BoolSetting("Render", "Highlight holes about to be filled", true));
    private final ColorSetting color = add(new ColorSetting("Color", "Hole highlight colour", 0x40FF5577)).visibleWhen(render::get);

    private List<BlockPos> holes = List.of();

    public HoleFillerModule() {
        super("Hole Filler", "Fills holes around your target", Category.BUILD);
    }

    @Override
    public void onTick() {
        Player target = TargetUtil.closestPlayer(targetRange.get());
        if (target == null) {
            holes = List.of();
            return;
        }

        BlockPos center = target.blockPosition();
        BlockPos own = mc.player.blockPosition();
        int radius = (int) Math.ceil(holeRange.get());

        List<BlockPos> found = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -2, -radius), center.offset(radius, 1, radius))) {
            if (pos.equals(own) || pos.equals(center)) continue;
            if (target.distanceToSqr(Vec3.atCenterOf(pos)) > holeRange.get() * holeRange.get()) continue;
            if (!HoleUtil.isHole(pos)) continue;
            found.add(pos.immutable());
        }
        // Closest to the target first.
        found.sort(Comparator.comparingDouble(pos -> target.distanceToSqr(Vec3.atCenterOf(pos))));
        holes = found;

        Predicate<ItemStack> item = fill.is(Fill.WEB) ? (stack -> stack.is(Items.COBWEB)) : PlaceUtil.OBSIDIAN;
        int placed = 0;
        for (BlockPos hole : found) {
            if (placed >= blocksPerTick.getInt()) break;
            if (PlaceUtil.place(hole, item, switchMode.get(), rotate.get(), strict.get())) placed++;
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!render.get()) return;
        for (BlockPos hole : holes) {
            RenderUtil.drawBox(event, new AABB(hole).setMaxY(hole.getY() + 0.1), color.get(), color.withAlpha(255), 1.5f);
        }
    }
}
