package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.MoveUtil;

import net.minecraft.world.phys.Vec3;

public class FlightModule extends Module {

    public enum Mode {
        VANILLA, VELOCITY
    }

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "How to fly", Mode.VELOCITY));
    private final NumberSetting speed = add(new NumberSetting("Speed", "Horizontal speed in blocks per tick", 1.0, 0.05, 5.0, 0.05));
    private final NumberSetting verticalSpeed = add(new NumberSetting("Vertical Speed", "Jump and sneak speed in blocks per tick", 0.6, 0.05, 5.0, 0.05)).visibleWhen(() -> mode.is(Mode.VELOCITY));
    private final BoolSetting antiKick = add(new BoolSetting("Anti Kick", "Dip down briefly every couple of seconds so the server doesn't kick you for flying", true));

    private int ticks;
    // Whether Vanilla mode granted flight since it was turned on, so a mode switch still takes it back.
    private boolean granted;

    public FlightModule() {
        super("Flight", "Lets you fly", Category.RAGE);
    }

    @Override
    public String getInfo() {
        return mode.getDisplayName();
    }

    @Override
    protected void onDisable() {
        if (nullCheck()) {
            return;
        }

        if (granted) {
            granted = false;
            final boolean creative = mc.player.isCreative() || mc.player.isSpectator();
            mc.player.getAbilities().flying = creative && mc.player.getAbilities().flying;
            mc.player.getAbilities().mayfly = creative;
            mc.player.getAbilities().setFlyingSpeed(0.05f);
        }
    }

    @Override
    public void onTick() {
        ticks++;

        final boolean kick = antiKick.get() && ticks % 40 == 0;

        switch (mode.get()) {
            case VANILLA -> {
                granted = true;
                mc.player.getAbilities().mayfly = true;
                mc.player.getAbilities().flying = true;
                mc.player.getAbilities().setFlyingSpeed(speed.getFloat() / 10f);

                if (kick) {
                    mc.player.setDeltaMovement(mc.player.getDeltaMovement().x, -0.04, mc.player.getDeltaMovement().z);
                }
            }
            case VELOCITY -> {
                final Vec3 horizontal = MoveUtil.strafe(speed.get());
                final double y = kick ? -0.04 : MoveUtil.vertical(verticalSpeed.get());
                mc.player.setDeltaMovement(horizontal.x, y, horizontal.z);
            }
        }
    }
}
