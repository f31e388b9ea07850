package dev.dradanor.module.render;

import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.world.level.block.state.BlockState;

/** Marks chunks holding at least Min Storage storage blocks: one box round them all, with the count. */
public class StashEspModule extends ChunkCountEspModule {

    public StashEspModule() {
        super("Stash Esp", "Marks chunks holding many storage blocks",
                new NumberSetting("Min Storage", "Storage blocks a chunk needs to count as a stash", 10, 2, 100, 1),
                "stash", "stashes", new ColorSetting("Color", "Stash highlight", 0xFFFFD040));
    }

    @Override
    public String getInfo() {
        return Long.toString(marked());
    }

    @Override
    protected boolean counts(BlockState state) {
        return StorageEspModule.isStorage(state);
    }

    @Override
    protected String notice(int count) {
        return "Stash of " + count + " storage blocks";
    }

    @Override
    protected String label(int count) {
        return count + " storage";
    }
}
