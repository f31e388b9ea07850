package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class JesusModule extends Module {

    public enum Mode { SOLID, IGNORE }

    private final EnumSetting<Mode> waterMode = add(new EnumSetting<>(
            "Water", "Solid walks on water, Ignore swims as normal", Mode.SOLID));
    private final BoolSetting dipIfBurning = add(new BoolSetting(
            "Dip If Burning", "Fall into water to put yourself out", true))
            .visibleWhen(() -> waterMode.is(Mode.SOLID));
    private final BoolSetting dipOnSneakWater = add(new BoolSetting(
            "Dip On Sneak Water", "Sneak to go into water", true))
            .visibleWhen(() -> waterMode.is(Mode.SOLID));
    private final BoolSetting dipOnFallWater = add(new BoolSetting(
            "Dip On Fall Water", "Fall into water from high up to cancel fall damage", true))
            .visibleWhen(() -> waterMode.is(Mode.SOLID));
    private final NumberSetting dipFallHeightWater = add(new NumberSetting(
            "Fall Height Water", "Fall distance to dip into water from", 4.0, 1.0, 20.0, 1.0))
            .visibleWhen(() -> waterMode.is(Mode.SOLID) && dipOnFallWater.get());

    private final EnumSetting<Mode> lavaMode = add(new EnumSetting<>(
            "Lava", "Solid walks on lava, Ignore falls in", Mode.SOLID));
    private final BoolSetting dipIfFireResistant = add(new BoolSetting(
            "Dip If Fire Resistant", "Let yourself into lava with enough Fire Resistance", false))
            .visibleWhen(() -> lavaMode.is(Mode.SOLID));
    private final BoolSetting dipOnSneakLava = add(new BoolSetting(
            "Dip On Sneak Lava", "Sneak to go into lava, only when it's safe", true))
            .visibleWhen(() -> lavaMode.is(Mode.SOLID));
    private final BoolSetting dipOnFallLava = add(new BoolSetting(
            "Dip On Fall Lava", "Fall into lava from high up, only when it's safe", true))
            .visibleWhen(() -> lavaMode.is(Mode.SOLID));
    private final NumberSetting dipFallHeightLava = add(new NumberSetting(
            "Fall Height Lava", "Fall distance to dip into lava from", 4.0, 1.0, 20.0, 1.0))
            .visibleWhen(() -> lavaMode.is(Mode.SOLID) && dipOnFallLava.get());

    private static final double ASCEND_SPEED = 0.11;
    private int ascending = 10;

    public JesusModule() {
        super("Jesus", "Walk on water and lava", Category.RAGE);
    }

    @Override
    public void onTick() {
        if (mc.player.isSwimming()) return;

        Entity moving = (mc.player.isPassenger()) ? mc.player.getVehicle() : mc.player;

        boolean swimOverride = (moving.isInWater() && !waterSolid())
                || (moving.isInLava() && !lavaSolid());
        if (swimOverride) return;

        if (!moving.isInWater() && !moving.isInLava()) {
            // Out of the fluid: finish the climb out on the first tick, then settle on the surface
            BlockState below = mc.level.getBlockState(moving.blockPosition().below());
            boolean liquidBelow = below.is(Blocks.WATER) || below.is(Blocks.LAVA)
                    || below.getOptionalValue(BlockStateProperties.WATERLOGGED).orElse(false);
            if (ascending == 0) {
                setVerticalSpeed(moving, ASCEND_SPEED);
            } else if (ascending == 1 && liquidBelow) {
                setVerticalSpeed(moving, 0.0);
            }
            ascending++;
        } else {
            setVerticalSpeed(moving, ASCEND_SPEED);
            ascending = 0;
        }
    }

    // Whether a fluid block should be solid so the player can rest on it
    public boolean isSolid(BlockState state, BlockPos pos) {
        if (!isEnabled() || mc.player == null || mc.player.isSwimming()) return false;

        FluidState fluid = state.getFluidState();
        if (fluid.isEmpty()) return false;

        if (fluid.is(FluidTags.WATER)) {
            return !mc.player.isInWater() && waterSolid()
                    && pos.getY() <= mc.player.getY() - 1.0;
        }
        if (fluid.is(FluidTags.LAVA)) {
            return !mc.player.isInLava() && lavaSolid()
                    && (lavaDangerous() || pos.getY() <= mc.player.getY() - 1.0);
        }
        return false;
    }

    private boolean waterSolid() {
        if (mc.player.isSpectator() || mc.player.getAbilities().flying) return false;
        if (mc.player.getVehicle() instanceof AbstractBoat) return false;
        if (dipIfBurning.get() && mc.player.isOnFire()) return false;
        if (dipOnSneakWater.get() && mc.options.keyShift.isDown()) return false;
        if (dipOnFallWater.get() && mc.player.fallDistance > dipFallHeightWater.get()) return false;
        return waterMode.is(Mode.SOLID);
    }

    private boolean lavaSolid() {
        if (mc.player.isSpectator() || mc.player.getAbilities().flying) return false;
        if (mc.player.getVehicle() instanceof Strider) return false;
        // Lava walking can't be disabled when it would set you on fire
        if (lavaDangerous() && lavaMode.is(Mode.SOLID)) return true;
        if (dipOnSneakLava.get() && mc.options.keyShift.isDown()) return false;
        if (dipOnFallLava.get() && mc.player.fallDistance > dipFallHeightLava.get()) return false;
        return lavaMode.is(Mode.SOLID);
    }

    // Whether entering lava would hurt: dipping with Fire Resistance is off, or it's missing or about to run out
    private boolean lavaDangerous() {
        if (!dipIfFireResistant.get()) return true;
        MobEffectInstance resistance = mc.player.getEffect(MobEffects.FIRE_RESISTANCE);
        return resistance == null || resistance.getDuration() <= 300;
    }

    private static void setVerticalSpeed(Entity entity, double y) {
        Vec3 velocity = entity.getDeltaMovement();
        entity.setDeltaMovement(velocity.x, y, velocity.z);
    }
}
