package dev.dradanor.module.render;

import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marks chunks with at least Min Blocks blocks that only players place (storage, crafting
 * tables, furnaces, respawn anchors): a box round them and the count.
 */
public class BaseEspModule extends ChunkCountEspModule {

    public BaseEspModule() {
        super("Base Esp", "Marks chunks with many player-made blocks",
                new NumberSetting("Min Blocks", "Player-made blocks a chunk needs to count as a base", 12, 2, 200, 1),
                "base", "bases", new ColorSetting("Color", "Base highlight", 0xFFFF6060));
    }

    @Override
    protected boolean counts(BlockState state) {
        return StorageEspModule.isStorage(state) || state.is(Blocks.CRAFTING_TABLE) || state.is(Blocks.FURNACE)
                || state.is(Blocks.RESPAWN_ANCHOR);
    }

    @Override
    protected String notice(int count) {
        return "Base with " + count + " player-made blocks";
    }

    @Override
    protected String label(int count) {
        return count + " blocks";
    }
}
