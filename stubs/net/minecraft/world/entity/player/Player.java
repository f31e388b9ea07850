// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a living entity with a profile, inventory, menus, abilities, food and attack charge.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Ticks between full-strength attacks with a bare hand (attack speed 4). */
    private static final float ATTACK_STRENGTH_DELAY = 5.0f;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    /** The bobber of the rod this player cast, or null. */
    public FishingHook fishing;
    /** The open menu; the inventory menu when no container is open. */
    public AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private int attackStrengthTicker;
    private boolean spectator;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        if (gameProfile.id() != null) this.uuid = gameProfile.id();
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.name()); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public boolean isSpectator() { return spectator; }

    /** Host switch for spectator mode. */
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /** Whether it may eat now: when hungry, or always for food that allows it. */
    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(inventory.indexOf(slot)); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(inventory.indexOf(slot), stack); }

    /** The ammunition a bow or crossbow would shoot: the offhand first, then the inventory; empty when none. */
    public ItemStack getProjectile(ItemStack weapon) {
        // Checks only the offhand for held ammunition and never takes spectral arrows; the game
        // also checks the main hand and takes any arrow.
        boolean crossbow = weapon.getItem() instanceof CrossbowItem;
        if (!(weapon.getItem() instanceof BowItem) && !crossbow) return ItemStack.EMPTY;
        ItemStack offhand = getOffhandItem();
        if (isArrow(offhand) || crossbow && offhand.is(Items.FIREWORK_ROCKET)) return offhand;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (isArrow(stack)) return stack;
        }
        return isCreative() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    private static boolean isArrow(ItemStack stack) {
        return stack.is(Items.ARROW) || stack.is(Items.TIPPED_ARROW);
    }

    // ---- reach and attack charge ----

    public double entityInteractionRange() { return 3.0; }

    /**
     * Both ranges are fixed here; the game reads the entity and block interaction range
     * attributes.
     */
    public double blockInteractionRange() { return 4.5; }

    /** Ticks a swing needs to recharge fully. */
    public float getCurrentItemAttackStrengthDelay() { return ATTACK_STRENGTH_DELAY; }

    /** How charged the next attack is, 0 to 1, {@code adjustTicks} from now. */
    public float getAttackStrengthScale(float adjustTicks) {
        // Fixed 5-tick delay here; the game divides 20 by the attack speed attribute.
        return Mth.clamp((attackStrengthTicker + adjustTicks) / getCurrentItemAttackStrengthDelay(), 0.0f, 1.0f);
    }

    /** Starts a new charge, as an attack does. */
    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }

    // ---- size by pose ----

    @Override
    public float getBbHeight() {
        // Unscaled heights; the game scales pose dimensions by the player's scale.
        return switch (getPose()) {
            case CROUCHING -> 1.5f;
            case FALL_FLYING, SWIMMING, SPIN_ATTACK -> 0.6f;
            case SLEEPING, DYING -> 0.2f;
            default -> 1.8f;
        };
    }

    @Override
    public float getEyeHeight(Pose pose) {
        return switch (pose) {
            case CROUCHING -> 1.27f;
            case FALL_FLYING, SWIMMING, SPIN_ATTACK -> 0.4f;
            case SLEEPING, DYING -> 0.2f;
            default -> 1.62f;
        };
    }

    // ---- gliding ----

    /** Starts gliding if in the air with a usable elytra on; true when it did. */
    public boolean tryToStartFallFlying() {
        // Skips the game's levitation check.
        if (onGround() || isFallFlying() || isInWater() || isPassenger() || abilities.flying
                || !canGlideUsing(getItemBySlot(EquipmentSlot.CHEST), EquipmentSlot.CHEST)) {
            return false;
        }
        startFallFlying();
        return true;
    }

    public void startFallFlying() {
        // Sets the pose at once; the game only sets the gliding flag and the pose follows on a
        // later update.
        fallFlying = true;
        setPose(Pose.FALL_FLYING);
    }

    public void stopFallFlying() {
        fallFlying = false;
        setPose(Pose.STANDING);
    }
}
