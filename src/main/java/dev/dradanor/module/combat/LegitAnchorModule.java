package dev.dradanor.module.combat;

import dev.dradanor.mixin.MinecraftClientAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.KeySetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Mc;

import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.lwjgl.glfw.GLFW;

/**
 * One key does the whole sequence with a respawn anchor: place it, select glowstone, charge it,
 * select an exploder, and blow it up, all spread over separate ticks so none of it is instant.
 */
public class LegitAnchorModule extends Module {

    /** How many ticks a single step may take to go through before the whole thing gives up. */
    private static final int STEP_TIMEOUT = 10;

    private enum Step { SELECT_ANCHOR, PLACE, SELECT_GLOWSTONE, CHARGE, SELECT_EXPLODER, EXPLODE }

    private final KeySetting key = add(new KeySetting("Anchor Key", "Press this to place, charge and blow up an anchor", GLFW.GLFW_KEY_6));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Ticks between each switch and click", 1, 0, 5, 1));

    private final Random random = new Random();

    private Step step;
    private int wait;
    private int stepTicks;
    private BlockPos anchor;

    public LegitAnchorModule() {
        super("Legit Anchor", "One key to place, charge and blow up a respawn anchor", Category.LEGIT);
    }

    @Override
    public String getInfo() {
        // Shows while a sequence is running.
        return step == null ? null : "busy";
    }

    @Override
    protected void onDisable() {
        step = null;
    }

    @Override
    public void onKey(int keyCode) {
        if (!key.is(keyCode)) return;

        // Ignore presses while a sequence is running.
        if (step != null) return;

        // Needs an anchor and glowstone in the hotbar.
        if (slot(stack -> stack.is(Items.RESPAWN_ANCHOR)) < 0
                || slot(stack -> stack.is(Items.GLOWSTONE)) < 0) return;

        step = Step.SELECT_ANCHOR;
        wait = 1;
        stepTicks = 0;
        anchor = null;
    }

    @Override
    public void onTick() {
        if (step == null) return;

        if (wait > 0) {
            wait--;
            return;
        }

        // Give up if a screen is open.
        if (Mc.screen() != null) {
            step = null;
            return;
        }

        if (++stepTicks > STEP_TIMEOUT) {
            step = null;
            return;
        }

        if (run(step)) {
            step = step == Step.EXPLODE ? null : Step.values()[step.ordinal() + 1];
            stepTicks = 0;
            // Now and then wait one extra tick.
            wait = delay.getInt() + (random.nextInt(3) == 0 ? 1 : 0);
        }
    }

    /** @return true when this step is finished and the next one should run */
    private boolean run(Step step) {
        MinecraftClientAccessor accessor = (MinecraftClientAccessor) mc;
        switch (step) {
            case SELECT_ANCHOR -> {
                return select(slot(stack -> stack.is(Items.RESPAWN_ANCHOR)));
            }
            case PLACE -> {
                if (!(mc.hitResult instanceof BlockHitResult hit)
                        || mc.level.isEmptyBlock(hit.getBlockPos())) return false;

                if (mc.level.getBlockState(hit.getBlockPos()).is(Blocks.RESPAWN_ANCHOR)) {
                    // Already looking at an anchor, so use that one.
                    anchor = hit.getBlockPos();
                    return true;
                }

                // A replaceable block such as tall grass is placed into, not against.
                anchor = mc.level.getBlockState(hit.getBlockPos()).canBeReplaced()
                        ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
                accessor.dradanor$rightClick();
            }
            case SELECT_GLOWSTONE -> {
                return select(slot(stack -> stack.is(Items.GLOWSTONE)));
            }
            case CHARGE -> {
                if (!lookingAtAnchor()) return false;
                if (charges() == 0) accessor.dradanor$rightClick();
            }
            case SELECT_EXPLODER -> {
                return select(exploderSlot());
            }
            case EXPLODE -> {
                if (!lookingAtAnchor() || charges() == 0) return false;
                accessor.dradanor$rightClick();
            }
        }
        return true;
    }

    private boolean lookingAtAnchor() {
        return anchor != null
                && mc.hitResult instanceof BlockHitResult hit
                && hit.getBlockPos().equals(anchor)
                && mc.level.getBlockState(anchor).is(Blocks.RESPAWN_ANCHOR);
    }

    private int charges() {
        BlockState state = mc.level.getBlockState(anchor);
        return state.is(Blocks.RESPAWN_ANCHOR) ? state.getValue(RespawnAnchorBlock.CHARGE) : 0;
    }

    /** A sword if there is one, otherwise anything that isn't glowstone or an anchor. */
    private int exploderSlot() {
        int sword = slot(stack -> stack.is(ItemTags.SWORDS));
        if (sword >= 0) return sword;
        return slot(stack -> !stack.is(Items.GLOWSTONE) && !stack.is(Items.RESPAWN_ANCHOR));
    }

    private boolean select(int slot) {
        if (slot < 0) {
            step = null;
            return false;
        }
        if (mc.player.getInventory().getSelectedSlot() != slot) InventoryUtil.select(slot);
        return true;
    }

    private int slot(Predicate<ItemStack> predicate) {
        return InventoryUtil.findHotbar(predicate);
    }
}
