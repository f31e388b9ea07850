package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import net.minecraft.world.entity.player.Player;

public class BodyguardModule extends Module {

    public BodyguardModule() {
        super("Bodyguard", "Guards the player who runs Guard Command and carries out their orders", Category.LEGIT);
    }

    private Player target;

    /** The player Legit Aura fights while guarding, or null. */
    public Player getTarget() {
        return isEnabled() ? target : null;
    }
}
