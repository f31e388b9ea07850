// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: an entity with health, effects, equipment, attributes and a swing.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    /** Ticks a swing takes from start to end. */
    private static final int SWING_DURATION = 6;

    public int hurtTime;
    public int hurtDuration = 10;
    public int deathTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public float yHeadRot, yHeadRotO;
    public float yBodyRot, yBodyRotO;

    private float health;
    /**
     * Fixed at 20 here; the game reads the maximum health from the MAX_HEALTH attribute.
     */
    private final float maxHealth = 20.0f;
    private float absorptionAmount;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final HumanoidArm mainArm = HumanoidArm.RIGHT;
    protected boolean fallFlying;
    private InteractionHand usedHand;
    private int ticksUsingItem;
    /** Ticks a bite of food takes. */
    private static final int EAT_TICKS = 32;
    private int autoSpinAttackTicks;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = maxHealth;
        this.blocksBuilding = true;
    }

    @Override
    public void tick() {
        super.tick();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        if (hurtTime > 0) hurtTime--;
        // A swing always lasts 6 ticks here, where Haste and Mining Fatigue change its length in
        // the game.
        if (swinging && ++swingTime >= SWING_DURATION) {
            swinging = false;
            swingTime = 0;
        }
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (isUsingItem()) ticksUsingItem++;
        // Only food ends here, after 32 ticks for any item, and it only shrinks the stack; the
        // game also feeds the player and uses each item's own time.
        if (isUsingItem() && ticksUsingItem >= EAT_TICKS && getUseItem().has(DataComponents.FOOD)) {
            // The bite is done: one is eaten.
            getUseItem().shrink(1);
            stopUsingItem();
        }
        if (autoSpinAttackTicks > 0) autoSpinAttackTicks--;
        if (isDeadOrDying()) deathTime++;
    }

    // ---- health ----

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0f, maxHealth); }

    public float getMaxHealth() { return maxHealth; }

    public float getAbsorptionAmount() { return absorptionAmount; }

    public void setAbsorptionAmount(float amount) { this.absorptionAmount = Math.max(0.0f, amount); }

    public boolean isDeadOrDying() { return health <= 0.0f; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0f; }

    /** Armour points, read from the {@link Attributes#ARMOR} attribute. */
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }

    // ---- rotation of head and body ----

    public float getYHeadRot() { return yHeadRot; }

    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    @Override
    public float getVisualRotationYInDegrees() { return yBodyRot; }

    public HumanoidArm getMainArm() { return mainArm; }

    // ---- effects ----

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    /** The running instance of the effect, or null. */
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    /** The effects on it now, in the order they were added. */
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean addEffect(MobEffectInstance instance) {
        // Replaces any running instance of the same effect outright, where the game keeps the
        // stronger or longer one and may refuse the effect.
        activeEffects.put(instance.getEffect(), instance);
        return true;
    }

    // ---- attributes ----

    /** This entity's instance of the attribute, made with the attribute's default value on first use. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /**
     * Returns the base value only; the game's value also applies the attribute's modifiers.
     */
    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getBaseValue(); }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    // ---- using an item ----

    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
        ticksUsingItem = 0;
    }

    public void stopUsingItem() { usedHand = null; }

    public boolean isUsingItem() { return usedHand != null && !getItemInHand(usedHand).isEmpty(); }

    public ItemStack getUseItem() { return usedHand == null ? ItemStack.EMPTY : getItemInHand(usedHand); }

    public int getTicksUsingItem() { return isUsingItem() ? ticksUsingItem : 0; }

    /** Whether a shield is held up: an item that blocks attacks, in use. */
    public boolean isBlocking() { return isUsingItem() && getUseItem().has(DataComponents.BLOCKS_ATTACKS); }

    // ---- swinging and gliding ----

    /** Starts the arm swing animation here only; {@code updateSelf} is the game's flag for telling others. */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    public void swing(InteractionHand hand) { swing(hand, false); }

    /** Progress of the arm swing, 0 to 1. */
    public float getAttackAnim(float partialTick) {
        return swinging ? Mth.clamp((swingTime + partialTick) / SWING_DURATION, 0.0f, 1.0f) : 0.0f;
    }

    public boolean isFallFlying() { return fallFlying; }

    /** Whether a riptide launch is still spinning it. */
    public boolean isAutoSpinAttack() { return autoSpinAttackTicks > 0; }

    /** Host side: a riptide spin for {@code ticks}, as releasing a riptide trident starts (its push is set apart). */
    public void startAutoSpinAttack(int ticks, float damage, ItemStack item) { autoSpinAttackTicks = ticks; }

    /** Whether the stack worn in {@code slot} lets one glide: an elytra on the chest that will not break on next use. */
    public static boolean canGlideUsing(ItemStack stack, EquipmentSlot slot) {
        // Only the elytra item counts here; the game accepts any stack with a glider component
        // worn in its slot.
        return slot == EquipmentSlot.CHEST && stack.is(Items.ELYTRA)
                && stack.getMaxDamage() - stack.getDamageValue() > 1;
    }

    /** Jumps: the upward velocity of a jump, plus a forward push when sprinting. */
    public void jumpFromGround() {
        Vec3 velocity = getDeltaMovement();
        // The jump speed is fixed at 0.42 here; the game takes it from the JUMP_STRENGTH
        // attribute, scaled by the block's jump factor.
        setDeltaMovement(velocity.x, 0.42, velocity.z);
        if (isSprinting()) {
            float yaw = getYRot() * Mth.DEG_TO_RAD;
            setDeltaMovement(getDeltaMovement().add(-Mth.sin(yaw) * 0.2, 0.0, Mth.cos(yaw) * 0.2));
        }
    }

    /** Whether it can climb where it stands: in a ladder. */
    public boolean onClimbable() { return level() != null && level().getBlockState(blockPosition()).is(Blocks.LADDER); }

    /** Whether a straight line from eye to eye is free of blocks. */
    public boolean hasLineOfSight(Entity other) {
        // No distance limit here; the game gives false beyond 128 blocks.
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    /** Puffs of smoke around the body, as when a mob dies. */
    public void makePoofParticles() {
        if (level() == null) return;
        for (int i = 0; i < 20; i++) {
            level().addParticle(ParticleTypes.POOF, getX() + (Math.random() - 0.5) * getBbWidth(),
                    getY() + Math.random() * getBbHeight(), getZ() + (Math.random() - 0.5) * getBbWidth(),
                    0.0, 0.02, 0.0);
        }
    }
}
