package dev.dradanor.module.utility;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.util.ChatUtil;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Middle-click a player under the crosshair to add them as a friend, or to drop them when they
 * are one already. The button is read from the mouse each tick, as key states are.
 */
public class MiddleClickExtraModule extends Module {

    private boolean wasDown;

    public MiddleClickExtraModule() {
        super("Middle Click Extra", "Middle-click a player to add or drop a friend", Category.MISC);
    }

    @Override
    public void onTick() {
        boolean down = mc.mouseHandler.isMiddlePressed();
        if (down && !wasDown && mc.screen == null && mc.hitResult instanceof EntityHitResult hit
                && hit.getEntity() instanceof Player player) {
            String name = player.getName().getString();
            if (DradaNor.getFriends().remove(name)) {
                ChatUtil.info("Removed " + name + " from your friends");
            } else if (DradaNor.getFriends().add(name)) {
                ChatUtil.info("Added " + name + " to your friends");
            }
        }
        wasDown = down;
    }
}
