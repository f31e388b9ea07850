package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import net.minecraft.world.entity.LivingEntity;

public class AuraModule extends Module {

    public AuraModule() {
        super("Aura", "Attacks the best target in range when your attack is ready", Category.ATTACK);
    }

    private LivingEntity target;

    /** The entity being attacked, or null while off. */
    public LivingEntity getTarget() {
        return isEnabled() ? target : null;
    }
}
