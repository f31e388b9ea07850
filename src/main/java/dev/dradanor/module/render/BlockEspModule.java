package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.StringSetting;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Boxes the blocks named in the Blocks setting, for example "ancient_debris, minecraft:spawner". */
public class BlockEspModule extends BlockScanEspModule {

    private final StringSetting names;
    private final ColorSetting color = add(new ColorSetting("Color", "Block highlight", 0xFF40E0FF));

    private final Set<Block> targets = new HashSet<>();
    /** The setting text {@link #targets} was read from; null until read. */
    private String parsed;

    public BlockEspModule() {
        this(new StringSetting("Blocks", "Block ids to box, separated by commas", "ancient_debris"));
    }

    /** Blocks is listed before the shared settings, so it is made before the super call. */
    private BlockEspModule(StringSetting names) {
        super("Block Esp", "Boxes the blocks you name", 6, 16, "the blocks", true, 5_000L, 0x30, 1.5f, names);
        this.names = names;
    }

    @Override
    protected boolean matches(BlockState state) {
        return targets.contains(state.getBlock());
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        parsed = null;
    }

    @Override
    public void onTick() {
        // A changed list starts the scan over; names that are no block are skipped.
        if (!names.get().equals(parsed)) {
            parsed = names.get();
            targets.clear();
            for (String name : parsed.split(",")) {
                Identifier id = Identifier.tryParse(name.trim());
                if (id != null) BuiltInRegistries.BLOCK.getOptional(id).ifPresent(targets::add);
            }
            scanner.clear();
        }
        super.onTick();
    }

    @Override
    protected void drawBlock(Render3DEvent event, BlockPos pos) {
        // A block broken since the scan is skipped.
        if (matches(mc.level.getBlockState(pos))) box(event, new AABB(pos), color.get());
    }
}
