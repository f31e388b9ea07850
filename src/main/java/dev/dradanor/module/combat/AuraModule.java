package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.TargetUtil;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Hits the best player in range whenever the attack is fully charged, turning the server's view
 * onto them through the rotation manager first. Friends are never picked.
 */
public class AuraModule extends Module {

    private static final int ROTATION_PRIORITY = 90;

    public enum Priority { DISTANCE, HEALTH }

    private final NumberSetting range = add(new NumberSetting("Range", "How far away a target can be", 3.5, 1, 6, 0.1));
    private final EnumSetting<Priority> priority = add(new EnumSetting<>("Priority", "Pick the closest player, or the one with the least health", Priority.DISTANCE));
    private final NumberSetting turnSpeed = add(new NumberSetting("Turn Speed", "Most degrees the view turns per tick", 180, 10, 180, 5));

    public AuraModule() {
        super("Aura", "Attacks the best target in range when your attack is ready", Category.ATTACK);
    }

    private LivingEntity target;

    /** The entity being attacked, or null while off. */
    public LivingEntity getTarget() {
        return isEnabled() ? target : null;
    }

    @Override
    public String getInfo() {
        return target == null ? null : target.getName().getString();
    }

    @Override
    protected void onDisable() {
        target = null;
    }

    @Override
    public void onPreMotion() {
        target = pick();
        if (target != null) {
            DradaNor.getRotations().request(aim(target), ROTATION_PRIORITY, turnSpeed.getFloat(), false);
        }
    }

    @Override
    public void onPostMotion() {
        if (target == null || !target.isAlive() || mc.player.getAttackStrengthScale(0.5f) < 1) return;
        // A swing would cut Auto Gapple's bite short.
        if (DradaNor.getModules().get(AutoGappleModule.class).isEating()) return;
        // Only once the server sees us looking at them.
        if (!DradaNor.getRotations().isFacing(aim(target), 10)) return;
        mc.gameMode.attack(mc.player, target);
        mc.player.swing(InteractionHand.MAIN_HAND);
    }

    private Rotation aim(LivingEntity entity) {
        return Rotation.between(mc.player.getEyePosition(), entity.getBoundingBox().getCenter());
    }

    /** The closest valid player in range, or the weakest with Priority on Health. */
    private Player pick() {
        if (priority.is(Priority.DISTANCE)) return TargetUtil.closestPlayer(range.get());
        Player best = null;
        double bestHealth = Double.MAX_VALUE;
        for (Player player : mc.level.players()) {
            if (!TargetUtil.isValid(player) || mc.player.distanceTo(player) > range.get()) continue;
            double health = player.getHealth() + player.getAbsorptionAmount();
            if (health < bestHealth) {
                bestHealth = health;
                best = player;
            }
        }
        return best;
    }
}
