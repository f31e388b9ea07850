package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.ColorSetting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Boxes the storage blocks in the chunks around you, a colour per kind. */
public class StorageEspModule extends BlockScanEspModule {

    private final ColorSetting chestColor = add(new ColorSetting("Chest Color", "Chests and barrels", 0xFFFFA040));
    private final ColorSetting shulkerColor = add(new ColorSetting("Shulker Color", "Shulker boxes", 0xFFFF77C8));
    private final ColorSetting enderColor = add(new ColorSetting("Ender Chest Color", "Ender chests", 0xFFA050FF));

    public StorageEspModule() {
        super("Storage Esp", "Boxes chests, barrels, shulkers and ender chests", 6, 16, "storage", true, 3_000L, 0x30, 1.5f);
    }

    /** Chests (trapped too), barrels, shulker boxes of any colour and ender chests. */
    public static boolean isStorage(BlockState state) {
        return state.is(Blocks.CHEST) || state.is(Blocks.TRAPPED_CHEST) || state.is(Blocks.BARREL)
                || state.is(Blocks.ENDER_CHEST) || state.getBlock() instanceof ShulkerBoxBlock;
    }

    @Override
    protected boolean matches(BlockState state) {
        return isStorage(state);
    }

    @Override
    protected void drawBlock(Render3DEvent event, BlockPos pos) {
        // Read again, so a block broken since the scan is no longer boxed.
        BlockState state = mc.level.getBlockState(pos);
        if (!isStorage(state)) return;
        box(event, new AABB(pos), state.is(Blocks.ENDER_CHEST) ? enderColor.get()
                : state.getBlock() instanceof ShulkerBoxBlock ? shulkerColor.get() : chestColor.get());
    }
}
