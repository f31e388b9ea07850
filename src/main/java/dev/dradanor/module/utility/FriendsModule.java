package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.DradaNor;
import net.minecraft.world.entity.player.Player;

public class FriendsModule extends Module {

    public FriendsModule() {
        super("Friends", "Keeps your friends safe from your modules", Category.MISC);
    }

    /** True while this module is on and the player is a friend, so attacks leave them alone. */
    public static boolean protects(Player player) {
        return DradaNor.isEnabled(FriendsModule.class) && DradaNor.getFriends().isFriend(player);
    }
}
