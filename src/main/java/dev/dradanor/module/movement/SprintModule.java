package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.util.KeyUtil;

public class SprintModule extends Module {
    public enum Mode {LEGIT, OMNI}

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "How to sprint", Mode.LEGIT));

    public SprintModule() {
        super("Sprint", "Sprints automatically", Category.BASIC);
    }

    @Override
    public String getInfo() {
        return mode.getDisplayName();
    }

    @Override
    protected void onDisable() {
        if (nullCheck()) return;

        KeyUtil.sync(mc.options.keySprint);
    }

    @Override
    public void onTick() {
        // Legit mode holds the sprint key and lets vanilla do the checking
        if (mode.is(Mode.LEGIT)) {
            mc.options.keySprint.setDown(true);
            return;
        }

        // Omni mode sprints in any direction while moving, unless hungry,
        // sneaking or walking into a wall
        boolean moving = mc.player.input.getMoveVector().lengthSquared() > 0;
        boolean hungry = mc.player.getFoodData().getFoodLevel() <= 6 && !mc.player.getAbilities().mayfly;

        if (moving && !hungry && !mc.player.isShiftKeyDown() && !mc.player.horizontalCollision) {
            mc.player.setSprinting(true);
        }
    }
}
