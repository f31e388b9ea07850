package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.mixin.InputAccessor;
import dev.dradanor.mixin.MinecraftClientAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.KeyUtil;
import dev.dradanor.util.Mc;
import dev.dradanor.util.MouseTurner;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.TargetUtil;

import java.util.Random;

import net.minecraft.client.CameraType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Locks on to a nearby player, walks over and fights them through ordinary inputs: sprinting,
 * W-taps, jumping for crits, strafing, blocking and breaking shields, and pearls or bow shots at
 * far-off targets.
 *
 * The movement keys are set in {@link #onInput}, and the aim is turned in {@link #onFrame} so the
 * camera moves smoothly every frame rather than once a tick.
 */
public class LegitAuraModule extends Module {

    /** Camera during a fight: your own, one behind, or one off to the side. */
    public enum View {FIRST_PERSON, THIRD_PERSON, SIDE}

    /** What a sprint hit does to W: nothing, hold W up a beat, or tap S. */
    public enum Tap {OFF, W_TAP, S_TAP}

    /** Which ranged item is in use against a far-off target. */
    private enum Ranged {NONE, PEARL, BOW, CROSSBOW}

    /** Which kind of weapon to fight with, falling back to the other when there isn't one. An axe hits harder and disables a shield on every hit. */
    public enum Weapon {SWORD, AXE}

    /** Swords, best first. */
    private static final Item[] SWORDS = {
            Items.NETHERITE_SWORD, Items.DIAMOND_SWORD, Items.IRON_SWORD, Items.COPPER_SWORD,
            Items.STONE_SWORD, Items.GOLDEN_SWORD, Items.WOODEN_SWORD};

    /** Axes, best first. */
    private static final Item[] AXES = {
            Items.NETHERITE_AXE, Items.DIAMOND_AXE, Items.IRON_AXE, Items.COPPER_AXE,
            Items.STONE_AXE, Items.GOLDEN_AXE, Items.WOODEN_AXE};

    private final NumberSetting range = add(new NumberSetting("Range",
            "How far away a player can be to lock on", 8, 3, 100, 0.5));
    private final NumberSetting fov = add(new NumberSetting("FOV",
            "Only lock on to players within this many degrees of where you look", 360, 30, 360, 10));
    private final NumberSetting aimSpeed = add(new NumberSetting("Aim Speed",
            "How quickly the camera turns onto them", 7, 1, 20, 0.5));

    private final EnumSetting<View> view = add(new EnumSetting<>("View",
            "Camera while on: your own, behind you, or from the side to watch the fight",
            View.THIRD_PERSON));

    // Weapon.
    private final BoolSetting autoSword = add(new BoolSetting("Auto Weapon",
            "Switch to your best weapon when locking on", true));
    private final EnumSetting<Weapon> weapon = add(new EnumSetting<>("Weapon",
            "Fight with a sword (faster hits) or an axe (harder hits, and every hit on a raised shield disables" +
                    " it); falls back to the other if you have none", Weapon.SWORD))
            .visibleWhen(autoSword::get);

    private final BoolSetting chase = add(new BoolSetting("Chase",
            "Walk and sprint over to the target", true));
    private final BoolSetting crits = add(new BoolSetting("Crits",
            "Jump and hit on the way down for critical hits", true));
    private final BoolSetting onlyVisible = add(new BoolSetting("Only Visible",
            "Ignore players behind walls", true));
    private final NumberSetting randomDelay = add(new NumberSetting("Random Delay",
            "Wait up to this many ticks before each hit, a different amount every time, like a person's reaction",
            2, 0, 5, 1));
    private final BoolSetting firstHit = add(new BoolSetting("First Hit",
            "Swing the moment a player comes under the crosshair if the sword is nearly charged, without waiting" +
                    " for a full charge, a crit or Random Delay", true));
    private final EnumSetting<Tap> wTap = add(new EnumSetting<>("W Tap",
            "After a sprint hit, let go of W (or tap S) for a moment so the next hit is a sprint hit with full" +
                    " knockback too", Tap.W_TAP));
    private final NumberSetting tapTicks = add(new NumberSetting("Tap Ticks",
            "How long to let go of W for each tap", 2, 1, 5, 1))
            .visibleWhen(() -> !wTap.is(Tap.OFF));
    private final BoolSetting combo = add(new BoolSetting("Combo",
            "While they're flying from your last hit, sprint-hit to keep them away instead of jumping for a crit",
            true));
    private final BoolSetting strafe = add(new BoolSetting("Strafe",
            "Circle them up close, switching sides now and then, so they have a harder time hitting you", true));
    private final BoolSetting jumpReset = add(new BoolSetting("Jump Reset",
            "Jump the moment you get hit to take less knockback", true));
    private final NumberSetting jumpResetChance = add(new NumberSetting("Reset Chance",
            "Percent of hits to jump-reset; nobody times every one", 80, 0, 100, 5))
            .visibleWhen(jumpReset::get);
    private final BoolSetting shieldBreak = add(new BoolSetting("Shield Break",
            "Switch to an axe and hit them when they're blocking with a shield, disabling it", true));
    private final BoolSetting flank = add(new BoolSetting("Flank",
            "When their shield is up and you can't break it, hold your hit instead of swinging into it and circle" +
                    " round to their side", true));
    private final BoolSetting shield = add(new BoolSetting("Shield",
            "Block with the shield in your offhand while your sword recharges and they could hit you", false));
    private final BoolSetting hitSelect = add(new BoolSetting("Hit Select",
            "Against someone facing you, hold your hit until they swing; their weapon then has to recharge," +
                    " so your hit lands while they can't answer and starts a combo",
            true));
    private final NumberSetting selectTime = add(new NumberSetting("Select Time",
            "Most ticks to wait for them to swing before hitting anyway", 10, 1, 30, 1))
            .visibleWhen(hitSelect::get);

    private final NumberSetting engageHealth = add(new NumberSetting("Engage Health",
            "Only pearl in or shoot at far-off targets at or above this much health, and with Legit Pot (if on)" +
                    " done restocking", 16, 1, 20, 1));
    private final BoolSetting pearl = add(new BoolSetting("Pearl",
            "Throw an ender pearl at a far-off target to close the gap", true));
    private final NumberSetting pearlDistance = add(new NumberSetting("Pearl Distance",
            "Only pearl at targets at least this far away", 15, 6, 60, 1))
            .visibleWhen(pearl::get);
    private final BoolSetting rangedWeapons = add(new BoolSetting("Bow",
            "With no pearl in the hotbar, aim and shoot a bow or crossbow at a far-off target", true));
    private final NumberSetting rangedDistance = add(new NumberSetting("Bow Distance",
            "Only shoot at targets at least this far away", 8, 4, 60, 1))
            .visibleWhen(rangedWeapons::get);

    private final Random random = new Random();
    private Player target;
    private CameraType previousPerspective;
    // Set on the tick a weapon switch happens, so the next tick waits once more before swinging.
    private boolean justSwitched;
    private int tapLeft;
    private boolean wasUnder;
    private boolean fresh;
    private boolean wasShielded;
    // Ticks the hit has been held waiting for a crit.
    private int critWait;
    // Ticks left before a hit may land, drawn fresh per strike; -1 while none is drawn.
    private int reactionWait = -1;
    private long lastFrame;
    private final MouseTurner mouse = new MouseTurner();
    // Random phase for the aim wobble in aimRotation.
    private final float seed = new Random().nextFloat() * 100;
    // Which way Strafe is circling, ticks until it next switches, and ticks since the last switch.
    private boolean strafeLeft;
    private int strafeSwitch;
    private int strafeAge;
    // Ticks to wait after a shield-break hit before trying another.
    private int shieldBreakCooldown;
    // Whether this module is holding the use key to block.
    private boolean blocking;
    // Ticks already spent waiting for Hit Select, capped by Select Time.
    private int selectWait;
    // The ranged item currently in use.
    private Ranged ranged = Ranged.NONE;
    // Solved aim for the current ranged shot, or null when there is none.
    private Rotation rangedAim;
    // Whether the use key is held down to draw a bow or load a crossbow.
    private boolean drawing;

    public LegitAuraModule() {
        super("Legit Aura", "Locks on, walks over and hits players like a normal player", Category.LEGIT);
    }

    @Override
    public String getInfo() {
        return target == null ? null : target.getName().getString();
    }

    /** Ticks the held weapon takes to fully recharge; 0 without a player. */
    public float rechargeTicks() {
        return mc.player == null ? 0 : mc.player.getCurrentItemAttackStrengthDelay();
    }

    /** The one this module is fighting, or null while it's off. */
    public Player getTarget() {
        return isEnabled() ? target : null;
    }

    @Override
    protected void onEnable() {
        // So the first frame doesn't turn the camera by the time spent off.
        lastFrame = 0;
        mouse.reset();
        if (view.get() == View.FIRST_PERSON) return;
        previousPerspective = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
    }

    @Override
    protected void onDisable() {
        target = null;
        tapLeft = 0;
        // Hand the use key back if the shield or a bow draw was holding it.
        if (blocking && !nullCheck()) KeyUtil.sync(mc.options.keyUse);
        blocking = false;
        if (!nullCheck()) stopRanged();
        if (previousPerspective != null) mc.options.setCameraType(previousPerspective);
        previousPerspective = null;
    }

    @Override
    public void onTick() {
        // Under Bodyguard, fight its target instead of picking one.
        boolean guarding = DradaNor.isEnabled(BodyguardModule.class);
        if (guarding) {
            target = DradaNor.getModules().get(BodyguardModule.class).getTarget();
        } else {
            // Hold the same person until they leave range rather than
            // re-choosing every tick, which flickers on near-ties.
            if (target != null && !keep(target)) target = null;
            if (target == null) target = pick();
        }

        // A player newly under the crosshair is a fresh opening for First Hit.
        Player under = underCrosshair();
        if (guarding && under != target) under = null;
        if (under == null) fresh = false;
        else if (!wasUnder) fresh = true;
        wasUnder = under != null;
        if (shieldBreakCooldown > 0) shieldBreakCooldown--;

        // Their shield coming down while they're under the crosshair is a fresh opening too.
        boolean shielded = target != null && shielded(target);
        if (wasShielded && !shielded && under != null) fresh = true;
        wasShielded = shielded;
        updateShield();

        // No ranged use without a target, in a screen or while Legit Pot is busy.
        boolean idle = target == null || Mc.screen() != null || potting();
        if (idle) stopRanged();
        else if (updateRanged()) return;

        if (idle || mc.player.isUsingItem()) {
            critWait = 0;
            return;
        }
        int axe = best(AXES);
        boolean breaking = shieldBreak.get() && shieldBreakCooldown == 0 && axe >= 0 && shielded;
        if (breaking ? holdSlot(axe) : autoSword.get() && holdWeapon()) {
            justSwitched = true;
            return;
        }
        // Give the switch a tick to apply before swinging.
        if (justSwitched) {
            justSwitched = false;
            return;
        }

        float charge = mc.player.getAttackStrengthScale(0.5f);
        boolean selecting = hitSelect.get() && !breaking && under != null && under.hurtTime == 0 && TargetUtil.isFacing(under, mc.player.getEyePosition());
        boolean theySwung = under != null && (under.swinging && under.swingTime <= 2 || mc.player.hurtTime > 0 && mc.player.hurtTime >= mc.player.hurtDuration - 2);
        if (!selecting) selectWait = 0;
        boolean quick = charge > 0.9f && (selecting ? theySwung : firstHit.get() && fresh);
        // Not charged, and no reason to swing early.
        if (charge < 1 && !breaking && !quick) { critWait = 0; reactionWait = -1; return; }
        if (under == null) return;
        // Only break the shield of the target itself.
        if (breaking && under != target) return;
        // With Flank, don't swing into a raised shield unless holding an axe.
        if (!breaking && flank.get() && shielded(under) && !mc.player.getMainHandItem().is(ItemTags.AXES)) return;
        target = under;

        // Hit Select: wait for them to swing, up to Select Time ticks.
        if (selecting && !theySwung && selectWait < selectTime.getInt()) { selectWait++; return; }
        // The reaction beat: drawn once per strike and held.
        if (!quick) {
            if (reactionWait < 0) reactionWait = random.nextInt(randomDelay.getInt() + 1);
            if (reactionWait > 0) { reactionWait--; return; }
        }

        // Hold the hit for a crit when they look away, or otherwise unless it's a quick hit or they're flying from a combo.
        boolean safe = !TargetUtil.isFacing(under, mc.player.getEyePosition());
        if (!breaking && crits.get() && (safe || !quick && (!combo.get() || !comboing(under))) && waitForCrit(under)) { critWait++; return; }
        // Remember whether this hit was a sprint hit, for W Tap.
        boolean sprinted = mc.player.isSprinting();
        ((MinecraftClientAccessor) mc).dradanor$leftClick();
        fresh = false;
        selectWait = 0;
        critWait = 0;
        reactionWait = -1;
        if (breaking) shieldBreakCooldown = 10;
        // A sprint hit starts a W tap so the next hit can be a sprint hit too.
        if (sprinted && !wTap.is(Tap.OFF)) tapLeft = tapTicks.getInt();
    }

    /** Whether Legit Pot is busy. */
    private boolean potting() {
        return DradaNor.getModules().get(LegitPotModule.class).isBusy();
    }

    /**
     * Uses a pearl, bow or crossbow on a far-off target. Returns whether a ranged item is in use,
     * so the melee logic sits this tick out.
     */
    private boolean updateRanged() {
        Ranged want = chooseRanged();
        // Switching to another ranged item (or none) drops the current one first.
        if (want != ranged) stopRanged();
        ranged = want;
        if (ranged == Ranged.NONE) return false;
        aimRanged();
        switch (ranged) {
            case PEARL -> {
                int pearls = InventoryUtil.findHotbar(stack -> stack.is(Items.ENDER_PEARL));
                if (holdSlot(pearls)) return true;
                if (aimed(1.5f)) {
                    ((MinecraftClientAccessor) mc).dradanor$rightClick();
                    stopRanged();
                }
            }
            case BOW -> {
                int bow = InventoryUtil.findHotbar(stack -> stack.is(Items.BOW));
                if (holdSlot(bow)) return true;
                press();
                boolean full = BowItem.getPowerForTime(mc.player.getTicksUsingItem()) >= 1;
                if (mc.player.isUsingItem() && full && aimed(1.0f)) release();
            }
            case CROSSBOW -> {
                int crossbow = InventoryUtil.findHotbar(stack -> stack.is(Items.CROSSBOW));
                if (holdSlot(crossbow)) return true;
                ItemStack stack = mc.player.getMainHandItem();
                if (!CrossbowItem.isCharged(stack)) {
                    press();
                    break;
                }
                if (drawing) {
                    release();
                    break;
                }
                if (!mc.player.isUsingItem() && aimed(1.0f)) {
                    ((MinecraftClientAccessor) mc).dradanor$rightClick();
                }
            }
            default -> {}
        }
        return true;
    }

    /**
     * Picks the ranged item for this tick: a pearl past Pearl Distance, otherwise, with no pearl in
     * the hotbar, a bow or crossbow past Bow Distance. Only at or above Engage Health, with line of
     * sight and Legit Pot ready. The item already in use keeps 2 blocks of slack so it doesn't
     * flicker at the edge.
     */
    private Ranged chooseRanged() {
        if (mc.player.getHealth() < engageHealth.get()) return Ranged.NONE;
        // No throwing or shooting through walls.
        if (!mc.player.hasLineOfSight(target)) return Ranged.NONE;
        // Wait for Legit Pot to be ready.
        if (!DradaNor.getModules().get(LegitPotModule.class).isReady()) return Ranged.NONE;
        double distance = mc.player.distanceTo(target);
        boolean shooting = ranged == Ranged.BOW || ranged == Ranged.CROSSBOW;
        int pearlSlot = InventoryUtil.findHotbar(stack -> stack.is(Items.ENDER_PEARL));
        if (pearl.get() && pearlSlot >= 0 && distance >= pearlDistance.get() - (ranged == Ranged.PEARL ? 2 : 0)
                // Not while pearls are on cooldown.
                && !mc.player.getCooldowns().isOnCooldown(mc.player.getInventory().getItem(pearlSlot))) return Ranged.PEARL;
        // Bow or crossbow only with no pearl in the hotbar.
        if (!rangedWeapons.get() || pearlSlot >= 0) return Ranged.NONE;
        if (distance < rangedDistance.get() - (shooting ? 2 : 0)) return Ranged.NONE;
        // A bow with ammo first, then a crossbow that's loaded or can be.
        int bow = InventoryUtil.findHotbar(stack -> stack.is(Items.BOW));
        if (bow >= 0 && !mc.player.getProjectile(mc.player.getInventory().getItem(bow)).isEmpty()) return Ranged.BOW;
        int crossbow = InventoryUtil.findHotbar(stack -> stack.is(Items.CROSSBOW));
        if (crossbow >= 0) {
            ItemStack stack = mc.player.getInventory().getItem(crossbow);
            if (CrossbowItem.isCharged(stack) || !mc.player.getProjectile(stack).isEmpty()) return Ranged.CROSSBOW;
        }
        return Ranged.NONE;
    }

    private void press() {
        mc.options.keyUse.setDown(true);
        drawing = true;
    }

    private void release() {
        // Hand the use key back to the real keyboard state rather than letting go outright.
        KeyUtil.sync(mc.options.keyUse);
        drawing = false;
    }

    /** Drops whatever's drawn and forgets the solved aim, so the next pick starts from nothing. */
    private void stopRanged() {
        if (drawing) release();
        ranged = Ranged.NONE;
        rangedAim = null;
    }

    /** Whether the view is within {@code within} degrees of the solved aim on both axes. */
    private boolean aimed(float within) {
        return rangedAim != null
                && Math.abs(Mth.wrapDegrees(rangedAim.yaw() - mc.player.getYRot())) < within
                && Math.abs(rangedAim.pitch() - mc.player.getXRot()) < within;
    }

    /**
     * Solves the aim for the current ranged item, leading the target by their horizontal movement
     * over the projectile's flight time.
     */
    private void aimRanged() {
        // Speed and gravity per item; pearls are aimed at the feet, arrows and bolts at the body's middle.
        boolean pearl = ranged == Ranged.PEARL;
        double speed = pearl ? 1.5 : ranged == Ranged.CROSSBOW ? 3.15 : 3.0;
        double gravity = pearl ? 0.03 : 0.05;
        Vec3 from = mc.player.getEyePosition().subtract(0, 0.1, 0);
        Vec3 aim = target.position().add(0, pearl ? 0 : target.getBbHeight() * 0.5, 0);
        // Their horizontal movement per tick, scaled by the flight ticks and refined a few times.
        Vec3 walk = new Vec3(target.getX() - target.xo, 0, target.getZ() - target.zo);
        Vec3 point = aim;
        double[] solved = null;
        for (int pass = 0; pass < 3; pass++) {
            double dx = point.x - from.x, dz = point.z - from.z;
            solved = solve(Math.sqrt(dx * dx + dz * dz), point.y - from.y, speed, gravity, pearl);
            if (solved == null) break;
            point = aim.add(walk.scale(solved[1]));
        }
        rangedAim = solved == null ? null
                : new Rotation(Rotation.between(from, point).yaw(), (float) solved[0]);
    }

    /**
     * The lowest-aimed pitch (degrees from 60 down to -60, negative is up) whose shot is at or
     * above {@code dy} when it reaches horizontal distance {@code dx}, with the ticks it takes to
     * get there; null when none is. Gravity applies after the move on an arrow and before it on a
     * pearl.
     */
    static double[] solve(double dx, double dy, double speed, double gravity, boolean pearl) {
        double[] flight = flight(60, dx, speed, gravity, pearl);
        if (flight != null && flight[0] >= dy) return new double[]{60, flight[1]};
        for (double pitch = 59; pitch >= -60; pitch--) {
            flight = flight(pitch, dx, speed, gravity, pearl);
            if (flight == null || flight[0] < dy) continue;
            // Narrow down between the last pitch that fell short and this one.
            double lowered = pitch + 1, clearing = pitch;
            for (int step = 0; step < 12; step++) {
                double candidate = (lowered + clearing) * 0.5;
                double[] trial = flight(candidate, dx, speed, gravity, pearl);
                if (trial != null && trial[0] >= dy) clearing = candidate;
                else lowered = candidate;
            }
            flight = flight(clearing, dx, speed, gravity, pearl);
            return flight == null ? null : new double[]{clearing, flight[1]};
        }
        return null;
    }

    /**
     * Height of a shot at {@code pitch} degrees (negative is up) when it reaches horizontal
     * distance {@code dx}, and the tick it gets there; null if it doesn't within 200 ticks or
     * falls more than 100 below the start first.
     */
    private static double[] flight(double pitch, double dx, double speed, double gravity, boolean pearl) {
        double radians = Math.toRadians(pitch);
        double velocityX = Math.cos(radians) * speed;
        double velocityY = -Math.sin(radians) * speed;
        double x = 0, y = 0;
        for (int tick = 1; tick <= 200; tick++) {
            if (pearl) {
                velocityY -= gravity;
                velocityX *= 0.99;
                velocityY *= 0.99;
            }
            double priorX = x, priorY = y;
            x += velocityX;
            y += velocityY;
            if (!pearl) {
                velocityX *= 0.99;
                velocityY *= 0.99;
                velocityY -= gravity;
            }
            if (x >= dx) return new double[]{priorY + (y - priorY) * (dx - priorX) / (x - priorX), tick};
            if (y < -100) return null;
        }
        return null;
    }

    /** The player the crosshair is on right now, if they're one we'd fight. */
    private Player underCrosshair() {
        return mc.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof Player player
                && TargetUtil.isValid(player) ? player : null;
    }

    /**
     * Holds the use key to block with the offhand shield while {@link #shouldBlock} says so, and
     * hands it back once it doesn't.
     */
    private void updateShield() {
        boolean want = shield.get() && target != null && Mc.screen() == null
                && !potting() && shouldBlock();
        if (want) mc.options.keyUse.setDown(true);
        else if (blocking) KeyUtil.sync(mc.options.keyUse);
        blocking = want;
    }

    /**
     * Whether to block: the offhand can block and isn't on cooldown, our weapon is still
     * recharging, and the target is close, facing us, not hurt and not blocking themselves.
     */
    private boolean shouldBlock() {
        ItemStack offhand = mc.player.getOffhandItem();
        if (!offhand.has(DataComponents.BLOCKS_ATTACKS) || mc.player.getCooldowns().isOnCooldown(offhand)) return false;
        // Not while another item is in use.
        if (mc.player.isUsingItem() && mc.player.getUseItem() != offhand) return false;
        return mc.player.getAttackStrengthScale(0) < 0.8f
                && target.hurtTime == 0
                && !target.isBlocking()
                && mc.player.distanceTo(target) < 4
                && TargetUtil.isFacing(target, mc.player.getEyePosition());
    }

    /** Whether {@code player} is blocking with their shield up toward us. */
    private boolean shielded(Player player) {
        return player.isBlocking() && TargetUtil.isFacing(player, mc.player.getEyePosition());
    }

    /** Whether {@code player} is hurt and airborne, i.e. flying from a recent hit. */
    private boolean comboing(Player player) {
        return player.hurtTime > 0 && !player.onGround();
    }

    /**
     * Whether to hold the hit for a crit. A target looking away is waited on for up to 20 ticks;
     * one facing us only while we're already in the air, and for up to 6 ticks.
     */
    private boolean waitForCrit(Player player) {
        if (!canCrit() || falling()) return false;
        boolean wary = TargetUtil.isFacing(player, mc.player.getEyePosition());
        if ((wary ? mc.player.onGround() || critWait >= 6 : critWait >= 20)) return false;
        // Only while they're well within reach.
        double reach = mc.player.entityInteractionRange();
        double distance = Math.sqrt(player.getBoundingBox().distanceToSqr(mc.player.getEyePosition()));
        return distance < reach - 0.6;
    }

    /** Whether a jump could give a critical hit right now. */
    private boolean canCrit() {
        return !mc.player.isInWater() && !mc.player.isInLava()
                && !mc.player.onClimbable() && !mc.player.isPassenger()
                && !mc.player.hasEffect(MobEffects.BLINDNESS)
                && !mc.player.hasEffect(MobEffects.LEVITATION)
                && !mc.player.hasEffect(MobEffects.SLOW_FALLING)
                && !mc.player.getAbilities().flying;
    }

    /** Whether we're already falling and not sprinting. */
    private boolean falling() {
        return !mc.player.onGround() && mc.player.fallDistance > 0 && mc.player.getDeltaMovement().y < 0
                && !mc.player.isSprinting();
    }

    @Override
    public void onInput() {
        if (target == null || !chase.get() || Mc.screen() != null) return;
        Input keys = mc.player.input.keyPresses;
        double distance = mc.player.distanceTo(target);
        // Keep the distances relative to our actual reach.
        double extra = Math.max(0, mc.player.entityInteractionRange() - 3);
        boolean forward = distance > 2.9 + extra;
        boolean back = distance < 1.8 + extra;
        // Sprint when far off, or always with W Tap on.
        boolean sprint = forward && (distance > 3.4 + extra || !wTap.is(Tap.OFF));

        boolean jump = false, left = keys.left(), right = keys.right();
        // Jump for crits up close, unless Combo is on and they're flying from a hit while facing us.
        if (crits.get() && canCrit() && distance < 3.6 + extra
                && (!combo.get() || !comboing(target) || !TargetUtil.isFacing(target, mc.player.getEyePosition()))) {
            float charge = mc.player.getAttackStrengthScale(0.5f);
            if (mc.player.onGround() && charge > 0.65f) jump = true;
            if (!mc.player.onGround()) {
                // Stop running forward while in the air.
                forward = false;
                sprint = false;
            }
        }
        // Hop over whatever blocks the approach.
        if (forward && mc.player.horizontalCollision && mc.player.onGround()) jump = true;
        // Jump Reset: some of the time, jump right after taking a hit.
        if (jumpReset.get() && mc.player.hurtTime > 0 && mc.player.hurtTime == mc.player.hurtDuration - 1
                && mc.player.onGround() && random.nextInt(100) < jumpResetChance.getInt()) {
            jump = true;
            forward = true;
            sprint = true;
        }
        // Strafe around them up close unless already moving sideways; switch sides now and then,
        // or on bumping into something.
        strafeAge++;
        // Flank: keep circling while their shield is up; then only a collision switches sides.
        boolean flanking = flank.get() && shielded(target);
        if ((strafe.get() || flanking) && !left && !right && distance < 4.5 + extra) {
            if (--strafeSwitch <= 0 && !flanking || mc.player.horizontalCollision && strafeAge > 5) {
                strafeLeft = !strafeLeft;
                strafeSwitch = 10 + random.nextInt(21);
                strafeAge = 0;
            }
            left = strafeLeft;
            right = !strafeLeft;
        }

        // While a W tap runs, let go of W (or hold S) and don't sprint.
        boolean tapping = tapLeft > 0;
        if (tapping) tapLeft--;
        boolean kForward = !tapping && (keys.forward() || forward);
        boolean kBack = tapping ? wTap.is(Tap.S_TAP) : keys.backward() || back && !keys.forward();
        mc.player.input.keyPresses = new Input(kForward, kBack, left, right, keys.jump() || jump,
                keys.shift(), !tapping && (keys.sprint() || sprint));

        // Re-derive the analogue vector from the keys above.
        int forwards = (kForward ? 1 : 0) - (kBack ? 1 : 0);
        int sideways = (left ? 1 : 0) - (right ? 1 : 0);
        Vec2 move = new Vec2(sideways, forwards);
        ((InputAccessor) mc.player.input).dradanor$setMovementVector(move.lengthSquared() > 0 ? move.normalized() : Vec2.ZERO);
    }

    @Override
    public void onFrame() {
        long now = System.nanoTime();
        float dt = lastFrame == 0 ? 0 : Math.min(0.25f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        // Not in a screen or while Legit Pot is busy.
        if (target == null || Mc.screen() != null || dt <= 0 || potting()) return;
        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);

        // Aim the solved shot while using a ranged item, otherwise track a point on their body.
        boolean arcing = ranged != Ranged.NONE && rangedAim != null;
        Rotation wanted = arcing ? rangedAim
                : Rotation.between(mc.player.getEyePosition(partial), trackPoint(target, partial));
        float yaw = Mth.wrapDegrees(wanted.yaw() - mc.player.getYRot());
        float pitch = wanted.pitch() - mc.player.getXRot();

        // Ease toward the aim independently of frame rate; faster up close and while aiming a shot.
        double reach = mc.player.entityInteractionRange();
        boolean close = Math.sqrt(target.getBoundingBox().distanceToSqr(mc.player.getEyePosition())) < reach + 2;
        float k = aimSpeed.get().floatValue() * (close || arcing ? 1.8f : 1);
        float alpha = 1 - (float) Math.exp(-k * dt);
        // A little random variation in each step.
        float scale = 0.85f + random.nextFloat() * 0.3f;
        mouse.turn(yaw * alpha * scale, pitch * alpha * scale);
    }

    /** The point inside {@code player}'s box nearest to where we're looking, so the view only moves as far as it has to. */
    private Vec3 trackPoint(Player player, float partial) {
        Vec3 eye = mc.player.getEyePosition(partial);
        // Move the box to the interpolated position.
        AABB box = player.getBoundingBox().move(player.getPosition(partial).subtract(player.position()));
        // Shrunk a little so the point stays well inside.
        AABB inside = box.deflate(0.18, 0.30, 0.18);
        // Our view line at their distance, clamped into the box.
        Vec3 onLook = eye.add(mc.player.getViewVector(partial).scale(eye.distanceTo(box.getCenter())));
        return new Vec3(Mth.clamp(onLook.x, inside.minX, inside.maxX),
                Mth.clamp(onLook.y, inside.minY, inside.maxY),
                Mth.clamp(onLook.z, inside.minZ, inside.maxZ));
    }

    /** A rotation toward a point on {@code player} that drifts slowly around their upper body. */
    private Rotation aimRotation(Player player, float partial) {
        float t = System.currentTimeMillis() / 1000f + seed;
        double height = player.getBbHeight() * (0.62 + 0.12 * Math.sin(t * 1.3));
        double side = 0.08 * Math.sin(t * 0.9);
        Vec3 aim = player.getPosition(partial).add(side, height, side * 0.5);
        return Rotation.between(mc.player.getEyePosition(partial), aim);
    }

    private boolean holdWeapon() {
        // The chosen weapon type, falling back to the other.
        boolean wantAxe = weapon.is(Weapon.AXE);
        int slot = best(wantAxe ? AXES : SWORDS);
        if (slot < 0) slot = best(wantAxe ? SWORDS : AXES);
        return slot >= 0 && holdSlot(slot);
    }

    /** The hotbar slot holding the best of {@code tiers}, or -1 when none of them are out. */
    private int best(Item[] tiers) {
        for (Item item : tiers) {
            int slot = InventoryUtil.findHotbar(stack -> stack.is(item));
            if (slot >= 0) return slot;
        }
        return -1;
    }

    /** Switches to {@code slot}, returning whether anything changed. */
    private boolean holdSlot(int slot) {
        if (mc.player.getInventory().getSelectedSlot() == slot) return false;
        InventoryUtil.select(slot);
        return true;
    }

    /** Whether the fight should be watched from the side: enabled, View set to Side, and not in first person. */
    public boolean sideView() {
        return isEnabled() && view.get() == View.SIDE && !mc.options.getCameraType().isFirstPerson();
    }

    /**
     * Nearest in-range player closest to our view axis (within the FOV cone),
     * by an angle-plus-distance score so a close-but-off player can lose to a
     * farther player dead ahead.
     */
    private Player pick() {
        Player best = null;
        double bestScore = Double.MAX_VALUE;
        for (Player other : mc.level.players()) {
            if (!TargetUtil.isValid(other)) continue;
            if (mc.player.distanceTo(other) > range.get()) continue;
            if (onlyVisible.get() && !mc.player.hasLineOfSight(other)) continue;

            float angle = Math.abs(Mth.wrapDegrees(
                    aimRotation(other, 1).yaw() - mc.player.getYRot()));
            if (angle > fov.get() / 2) continue;

            // Mostly angle (what it's actually looking at), with distance as
            // a secondary tie-breaker.
            double score = angle + mc.player.distanceTo(other) * 10;
            if (score < bestScore) {
                bestScore = score;
                best = other;
            }
        }
        return best;
    }

    /** Whether we keep attacking the same target rather than re-picking. */
    private boolean keep(Player other) {
        if (!TargetUtil.isValid(other)) return false;
        // A little beyond the pick range, so a player who steps back a touch
        // doesn't instantly drop the lock while walking over.
        if (mc.player.distanceTo(other) > range.get() + 2) return false;
        return !onlyVisible.get() || mc.player.hasLineOfSight(other);
    }
}
