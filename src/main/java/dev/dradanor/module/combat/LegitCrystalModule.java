package dev.dradanor.module.combat;

import dev.dradanor.mixin.MinecraftClientAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Mc;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

// Place + break collapsed into one hold: while right click is held with crystals,
// aiming at a crystal left-clicks it and aiming at obsidian or bedrock with air
// above right-clicks to place. Humanize sometimes adds one tick to a timer so the
// click pattern never settles into a mechanical beat.
public class LegitCrystalModule extends Module {
    private final NumberSetting placeDelay = add(new NumberSetting("Place Delay",
            "Ticks between right clicks; 0 is every tick", 0.0, 0.0, 10.0, 1.0));
    private final NumberSetting breakDelay = add(new NumberSetting("Break Delay",
            "Ticks between left clicks; 0 is every tick", 0.0, 0.0, 10.0, 1.0));
    private final BoolSetting humanize = add(new BoolSetting("Humanize",
            "Click on a slightly uneven rhythm, like a real hand, instead of a perfect beat", true));
    private final Random random = new Random();
    private int placeWait, breakWait;

    public LegitCrystalModule() {
        super("Legit Crystal", "Hold right click with crystals to place and break them fast", Category.LEGIT);
    }

    @Override
    public void onTick() {
        if (placeWait > 0) placeWait--;
        if (breakWait > 0) breakWait--;
        if (Mc.screen() != null || !mc.options.keyUse.isDown() || crystalHand() == null) return;

        MinecraftClientAccessor clicks = (MinecraftClientAccessor) mc;
        if (mc.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof EndCrystal) {
            if (breakWait == 0) {
                clicks.dradanor$leftClick();
                breakWait = breakDelay.getInt() + 1 + jitter();
            }
        } else if (mc.hitResult instanceof BlockHitResult blockHit
                && canPlaceOn(blockHit.getBlockPos()) && placeWait == 0) {
            clicks.dradanor$rightClick();
            placeWait = placeDelay.getInt() + 1 + jitter();
        }
    }

    private int jitter() {
        return humanize.get() && random.nextInt(4) == 0 ? 1 : 0;
    }

    private InteractionHand crystalHand() {
        if (mc.player.getMainHandItem().is(Items.END_CRYSTAL)) return InteractionHand.MAIN_HAND;
        if (mc.player.getOffhandItem().is(Items.END_CRYSTAL)) return InteractionHand.OFF_HAND;
        return null;
    }

    private boolean canPlaceOn(BlockPos pos) {
        BlockState state = mc.level.getBlockState(pos);
        return (state.is(Blocks.OBSIDIAN) || state.is(Blocks.BEDROCK))
                && mc.level.isEmptyBlock(pos.above());
    }
}
