package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.mixin.HandledScreenAccessor;
import dev.dradanor.mixin.MinecraftClientAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.KeyUtil;
import dev.dradanor.util.Mc;
import dev.dradanor.util.MouseTurner;
import dev.dradanor.util.TargetUtil;

import java.util.Random;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

import org.lwjgl.glfw.GLFW;

/**
 * Splashes potions, eats and puts a totem in the offhand to keep you alive.
 * The camera flicks down before a throw and back up to where it was looking
 * afterwards; yaw is never touched.
 */
public class LegitPotModule extends Module {
    private enum Step {
        IDLE,
        OPEN,
        SWAP,
        CLOSE,
        DOWN,
        THROW,
        EAT,
        BACK
    }

    private enum Job {
        FETCH,
        REFILL,
        TOTEM,
        FOOD_BACK
    }

    private static final Set<Item> BAD_FOOD = Set
            .of(Items.CHORUS_FRUIT, Items.ROTTEN_FLESH, Items.SPIDER_EYE, Items.POISONOUS_POTATO, Items.PUFFERFISH,
                    Items.SUSPICIOUS_STEW, Items.CHICKEN);

    private final NumberSetting health = add(new NumberSetting("Health",
            "Splash a healing potion at or below this much health (20 is full)", 10, 1, 20, 1));

    private final BoolSetting healing = add(new BoolSetting("Healing", "Splash healing potions when low", true));
    private final BoolSetting strength = add(new BoolSetting("Strength", "Splash strength when it runs out", true));
    private final BoolSetting speed = add(new BoolSetting("Speed", "Splash swiftness when it runs out", true));

    private final BoolSetting fireResistance = add(
            new BoolSetting("Fire Resistance", "Splash fire resistance when it runs out", true));

    private final BoolSetting eat = add(new BoolSetting("Eat",
            "Stop fighting and eat your best food, from your offhand or hotbar, when low; golden apples first", true));

    private final NumberSetting eatHealth = add(new NumberSetting("Eat Health", "Eat at or below this much health",
            14, 1, 20, 1)).visibleWhen(eat::get);

    private final NumberSetting eatSafeDistance = add(new NumberSetting("Eat Safe Distance",
            "Don't eat while a player this close is facing you, and stop if one turns towards you mid-bite", 6, 0, 20,
            0.5)).visibleWhen(eat::get);

    private final BoolSetting totem = add(new BoolSetting("Totem",
            "Open your inventory and put a totem in your offhand when you're about to die", true));

    private final NumberSetting totemHealth = add(new NumberSetting("Totem Health",
            "Count as about to die at or below this much health", 6, 1, 20, 1)).visibleWhen(totem::get);

    private final NumberSetting swapBackHealth = add(new NumberSetting("Swap Back Health",
            "Put the food the totem replaced back in your offhand once you're above this much health again", 12, 1, 20,
            1)).visibleWhen(totem::get);

    private final BoolSetting refill = add(new BoolSetting("Refill",
            "When nobody is close, open your inventory and move healing potions to the hotbar", true));

    private final NumberSetting hotbarPots = add(new NumberSetting("Hotbar Pots",
            "Keep this many healing potions in the hotbar", 3, 1, 9, 1)).visibleWhen(refill::get);
    private final NumberSetting safeDistance = add(new NumberSetting("Safe Distance",
            "Only refill while no player is closer than this", 10, 4, 32, 1)).visibleWhen(refill::get);

    private final NumberSetting flickSpeed = add(new NumberSetting("Flick Speed",
            "How quickly the camera turns down and back up", 16, 4, 30, 1));

    private final BoolSetting lookBack = add(
            new BoolSetting("Look Back", "Turn back up to where you were looking after throwing", true));

    private final BoolSetting fromInventory = add(new BoolSetting("From Inventory",
            "Open your inventory and move a potion to the hotbar when you need one and there's none there", true));

    // Only shown while something that opens the inventory is on.
    private final NumberSetting clickDelay = add(new NumberSetting("Click Delay", "Ticks between each step in the inventory", 2, 1, 10, 1))
            .visibleWhen(() -> fromInventory.get() || refill.get() || totem.get());

    private final NumberSetting throwDelay = add(new NumberSetting("Throw Delay",
            "Ticks to wait after a throw before checking again, so the potion can land", 8, 4, 30, 1));

    private final NumberSetting randomDelay = add(new NumberSetting("Random Delay",
            "Up to this many extra ticks on every step, a different amount each time", 1, 0, 5, 1));

    private final Random random = new Random();
    private final MouseTurner mouse = new MouseTurner();

    private Step step = Step.IDLE;
    private Job job;
    private int wait;
    private int stepTicks;
    private int potSlot;
    private int fetchSlot;
    private int previousSlot;
    private float previousPitch;
    private float downPitch;
    private boolean pressing;
    private boolean eating;
    private Item eatingItem;
    // The offhand food a totem replaced, kept until it's swapped back.
    private Item pushedOut;
    private long lastFrame;
    private InventoryScreen screen;

    public LegitPotModule() {
        super("Legit Pot", "Splashes potions, eats golden apples and grabs a totem to keep you alive", Category.LEGIT);
    }

    @Override
    public String getInfo() {
        return Integer.toString(healingPots());
    }

    public static int healingPots() {
        return InventoryUtil.count(stack -> splashOf(stack, MobEffects.INSTANT_HEALTH));
    }

    /**
     * Whether it's mid-flow and needs the camera.
     */
    public boolean isBusy() {
        return isEnabled() && step != Step.IDLE;
    }

    /** Whether there's nothing at all for it to do right now. */
    public boolean isReady() {
        if (!isEnabled())
            return true;
        if (step != Step.IDLE)
            return false;
        if (healing.get() && mc.player.getHealth() <= health.get() && have(MobEffects.INSTANT_HEALTH))
            return false;
        if (strength.get() && !mc.player.hasEffect(MobEffects.STRENGTH) && have(MobEffects.STRENGTH))
            return false;
        if (speed.get() && !mc.player.hasEffect(MobEffects.SPEED) && have(MobEffects.SPEED))
            return false;
        if (fireResistance.get() && !mc.player.hasEffect(MobEffects.FIRE_RESISTANCE)
                && have(MobEffects.FIRE_RESISTANCE))
            return false;
        return !needRefill() && !needFoodBack();
    }

    // A potion that splash() can get at: in the hotbar, or fetched from the main inventory.
    private boolean have(Holder<MobEffect> effect) {
        return InventoryUtil.findHotbar(stack -> splashOf(stack, effect)) >= 0 || fromInventory.get()
                && InventoryUtil.findMain(stack -> splashOf(stack, effect)) >= 0 && freeHotbarSlot() >= 0;
    }

    @Override
    protected void onEnable() {
        step = Step.IDLE;
        wait = 0;
        lastFrame = 0;
        mouse.reset();
    }

    @Override
    protected void onDisable() {
        if (!nullCheck())
            stopEating();
        step = Step.IDLE;
        screen = null;
    }

    @Override
    public void onTick() {
        if (wait > 0) {
            wait--;
            return;
        }
        stepTicks++;

        switch (step) {
            case IDLE -> start();

            case OPEN -> {
                // Open the inventory ourselves instead of sending the keybind.
                screen = new InventoryScreen(mc.player);
                Mc.setScreen(screen);
                next(Step.SWAP, clickDelay.getInt());
            }

            // The moves happen in this step; Click Delay spaces them out.
            case SWAP -> {
                if (Mc.screen() != screen) {
                    finish(0);
                    return;
                }
                swap();
            }

            case CLOSE -> {
                if (Mc.screen() == screen)
                    mc.player.closeContainer();
                screen = null;
                // Wait a tick before starting anything else.
                finish(1);
            }

            case DOWN -> {
                if (stepTicks > 20) {
                    finish(0);
                    return;
                }
                if (mc.player.getXRot() < downPitch - 4)
                    return;
                if (mc.player.getInventory().getSelectedSlot() != potSlot) {
                    InventoryUtil.select(potSlot);
                    next(Step.THROW, 1);
                } else {
                    next(Step.THROW, 0);
                }
            }

            case THROW -> {
                // Give up if the potion is gone, the slot changed or it took too long.
                boolean ready = mc.player.getInventory().getItem(potSlot).is(Items.SPLASH_POTION)
                        && mc.player.getInventory().getSelectedSlot() == potSlot && stepTicks <= 20;
                if (!ready) {
                    finish(0);
                    return;
                }
                // Don't throw while another item is in use.
                if (mc.player.isUsingItem())
                    return;
                ((MinecraftClientAccessor) mc).dradanor$rightClick();
                next(Step.BACK, 1);
            }

            case EAT -> eat();

            case BACK -> {
                if (mc.player.getInventory().getSelectedSlot() != previousSlot)
                    InventoryUtil.select(previousSlot);
                // Wait for the camera to come back up, unless aura has a
                // target or it's taking too long.
                boolean fighting = DradaNor.getModules().get(LegitAuraModule.class).getTarget() != null;
                boolean back = !lookBack.get() || fighting
                        || Math.abs(mc.player.getXRot() - previousPitch) < 2
                        || stepTicks > 20;
                if (back) {
                    finish(throwDelay.getInt());
                }
            }
        }
    }

    private void start() {
        if (Mc.screen() != null || mc.player.isUsingItem() && !mc.player.getUseItem().has(DataComponents.BLOCKS_ATTACKS))
            return;

        // The totem comes first, then putting the food back.
        if (needTotem()) {
            openFor(Job.TOTEM);
            return;
        }
        if (needFoodBack()) {
            openFor(Job.FOOD_BACK);
            return;
        }

        if (healing.get() && mc.player.getHealth() <= health.get() && splash(MobEffects.INSTANT_HEALTH))
            return;
        // Eating comes after the healing potion, and only while nobody close
        // is facing you.
        if (eat.get() && mc.player.getHealth() <= eatHealth.get() && !threatened() && startEating())
            return;
        if (strength.get() && !mc.player.hasEffect(MobEffects.STRENGTH) && splash(MobEffects.STRENGTH))
            return;
        if (speed.get() && !mc.player.hasEffect(MobEffects.SPEED) && splash(MobEffects.SPEED))
            return;
        if (fireResistance.get() && !mc.player.hasEffect(MobEffects.FIRE_RESISTANCE)
                && splash(MobEffects.FIRE_RESISTANCE))
            return;
        if (needRefill())
            openFor(Job.REFILL);
    }

    /**
     * Throws a splash with [effect], using the hotbar when it's there and
     * opening your inventory for it when it isn't. [fromInventory] is what
     * allows the second one.
     */
    private boolean splash(Holder<MobEffect> effect) {
        int slot = InventoryUtil.findHotbar(stack -> splashOf(stack, effect));
        if (slot >= 0) {
            potSlot = slot;
            remember();
            downPitch = 84 + random.nextFloat() * 6;
            // Start the flick fresh.
            mouse.reset();
            next(Step.DOWN, 0);
            return true;
        }

        if (!fromInventory.get())
            return false;
        int stored = InventoryUtil
                .findMain(stack -> splashOf(stack, effect));
        int free = freeHotbarSlot();
        if (stored < 0 || free < 0)
            return false;
        fetchSlot = InventoryUtil.screenSlot(stored);
        potSlot = free;
        openFor(Job.FETCH);
        return true;
    }

    /**
     * Whether nobody is close, there's a free hotbar slot, the hotbar is short
     * on healing potions and there's one in the main inventory.
     */
    private boolean needRefill() {
        if (!refill.get() || !safe())
            return false;
        if (freeHotbarSlot() < 0)
            return false;
        return hotbarHealing() < hotbarPots.getInt() && InventoryUtil.findMain(LegitPotModule::healingPot) >= 0;
    }

    private boolean safe() {
        for (Player player : mc.level.players()) {
            if (TargetUtil.isValid(player) && mc.player.distanceTo(player) < safeDistance.get())
                return false;
        }
        return true;
    }

    private int hotbarHealing() {
        int count = 0;
        for (int slot = 0; slot < 9; slot++) {
            if (healingPot(mc.player.getInventory().getItem(slot)))
                count++;
        }
        return count;
    }

    private static boolean healingPot(ItemStack stack) {
        return splashOf(stack, MobEffects.INSTANT_HEALTH);
    }

    /**
     * Any empty hotbar slot but the one in your hand.
     */
    private int freeHotbarSlot() {
        int held = mc.player.getInventory().getSelectedSlot();
        for (int slot = 0; slot < 9; slot++) {
            if (slot != held && mc.player.getInventory().getItem(slot).isEmpty())
                return slot;
        }
        return -1;
    }

    /**
     * Whether a player close enough to hit you is facing you.
     */
    private boolean threatened() {
        for (Player player : mc.level.players()) {
            if (TargetUtil.isValid(player) && mc.player.distanceTo(player) < eatSafeDistance.get()
                    && TargetUtil.isFacing(player, mc.player.getEyePosition()))
                return true;
        }
        return false;
    }

    /**
     * Whether the stack is a splash potion with [effect] and nothing harmful.
     */
    private static boolean splashOf(ItemStack stack, Holder<MobEffect> effect) {
        if (!stack.is(Items.SPLASH_POTION))
            return false;
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null)
            return false;
        boolean found = false;
        for (MobEffectInstance instance : contents.getAllEffects()) {
            if (instance.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                return false;
            if (instance.getEffect().equals(effect))
                found = true;
        }
        return found;
    }

    private boolean startEating() {
        // The offhand is only used when the main hand is empty or holds a
        // sword or axe.
        ItemStack main = mc.player.getMainHandItem();
        boolean offhandUsable = main.isEmpty() || main.is(ItemTags.SWORDS) || main.is(ItemTags.AXES);
        float offhandScore = offhandUsable ? foodScore(mc.player.getOffhandItem()) : 0;

        int slot = -1;
        float best = 0;
        for (int i = 0; i < 9; i++) {
            float score = foodScore(mc.player.getInventory().getItem(i));
            if (score > best) {
                best = score;
                slot = i;
            }
        }

        // Offhand wins ties.
        boolean offhand = offhandScore > 0 && offhandScore >= best;
        if (!offhand && slot < 0)
            return false;
        if (offhand)
            slot = -1;

        // Remember which item it started on. The offhand can't be compared
        // by slot - it isn't one.
        eatingItem = (offhand ? mc.player.getOffhandItem() : mc.player.getInventory().getItem(slot)).getItem();
        remember();
        eating = false;
        if (slot >= 0 && slot != previousSlot) {
            InventoryUtil.select(slot);
            next(Step.EAT, 1);
        } else {
            next(Step.EAT, 0);
        }
        return true;
    }

    private float foodScore(ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null || BAD_FOOD.contains(stack.getItem()) || !mc.player.canEat(food.canAlwaysEat()))
            return 0;

        if (stack.is(Items.ENCHANTED_GOLDEN_APPLE) || stack.is(Items.GOLDEN_APPLE)) {
            // Skip golden apples while regeneration is already active.
            if (mc.player.hasEffect(MobEffects.REGENERATION))
                return 0;
            return stack.is(Items.ENCHANTED_GOLDEN_APPLE) ? 1000 : 500;
        }

        return food.nutrition() + food.saturation();
    }

    private void eat() {
        // A player turning towards you stops the bite.
        if (threatened()) {
            done();
            return;
        }

        // Something else is in use: let go of the key.
        if (mc.player.isUsingItem() && !mc.player.getUseItem().is(eatingItem)) {
            mc.options.keyUse.setDown(false);
            if (stepTicks > 20)
                done();
            return;
        }

        boolean holding = mc.player.getMainHandItem().is(eatingItem) || mc.player.getOffhandItem().is(eatingItem);

        if (mc.player.isUsingItem())
            eating = true;
        else if (eating || !holding) {
            // Either finished, or the food is no longer in hand.
            done();
            return;
        }

        // Way past how long anything takes to eat.
        if (stepTicks > 50) {
            done();
            return;
        }

        mc.options.keyUse.setDown(true);
        pressing = true;
    }

    private void done() {
        stopEating();
        next(Step.BACK, 0);
    }

    private void stopEating() {
        if (pressing)
            KeyUtil.sync(mc.options.keyUse);
        pressing = false;
        eating = false;
    }

    private boolean needTotem() {
        if (!totem.get() || mc.player.getHealth() > totemHealth.get())
            return false;
        // Leave it to Legit Totem when that's on.
        if (DradaNor.isEnabled(LegitTotemModule.class))
            return false;
        if (mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)
                || mc.player.getMainHandItem().is(Items.TOTEM_OF_UNDYING))
            return false;
        return InventoryUtil.findInventory(stack -> stack.is(Items.TOTEM_OF_UNDYING)) >= 0;
    }

    private boolean needFoodBack() {
        if (pushedOut == null)
            return false;
        // Forget it once it's back in the offhand or Totem is off.
        if (!totem.get() || mc.player.getOffhandItem().is(pushedOut)) {
            pushedOut = null;
            return false;
        }
        return mc.player.getHealth() > swapBackHealth.get()
                && InventoryUtil.findInventory(stack -> stack.is(pushedOut)) >= 0;
    }

    private void openFor(Job reason) {
        job = reason;
        next(Step.OPEN, 0);
    }

    private void swap() {
        switch (job) {
            case FETCH -> {
                hover(fetchSlot);
                InventoryUtil.click(fetchSlot, potSlot, ContainerInput.SWAP);
                next(Step.CLOSE, clickDelay.getInt());
            }

            case REFILL -> {
                int stored = InventoryUtil.findMain(LegitPotModule::healingPot);
                int free = freeHotbarSlot();
                if (stored < 0 || free < 0 || hotbarHealing() >= hotbarPots.getInt() || !safe()) {
                    next(Step.CLOSE, clickDelay.getInt());
                    return;
                }
                hover(InventoryUtil.screenSlot(stored));
                InventoryUtil.click(InventoryUtil.screenSlot(stored), free, ContainerInput.SWAP);
                // Stay in this step to move the next one.
                next(Step.SWAP, clickDelay.getInt());
            }

            case FOOD_BACK -> {
                Item food = pushedOut;
                int slot = food == null ? -1 : InventoryUtil.findInventory(stack -> stack.is(food));
                if (slot >= 0) {
                    hover(InventoryUtil.screenSlot(slot));
                    InventoryUtil.click(InventoryUtil.screenSlot(slot), Inventory.SLOT_OFFHAND, ContainerInput.SWAP);
                }
                pushedOut = null;
                next(Step.CLOSE, clickDelay.getInt());
            }

            case TOTEM -> {
                int slot = InventoryUtil.findInventory(stack -> stack.is(Items.TOTEM_OF_UNDYING));
                if (slot >= 0) {
                    // Remember the offhand food before the swap so it can go
                    // back later.
                    ItemStack offhand = mc.player.getOffhandItem();
                    if (offhand.has(DataComponents.FOOD))
                        pushedOut = offhand.getItem();
                    hover(InventoryUtil.screenSlot(slot));
                    InventoryUtil.click(InventoryUtil.screenSlot(slot), Inventory.SLOT_OFFHAND, ContainerInput.SWAP);
                }
                next(Step.CLOSE, clickDelay.getInt());
            }
        }
    }

    /**
     * Moves the cursor over a slot of the open inventory.
     */
    private void hover(int slotId) {
        if (screen == null)
            return;
        Slot slot = mc.player.inventoryMenu.getSlot(slotId);
        HandledScreenAccessor accessor = (HandledScreenAccessor) screen;
        double scale = mc.getWindow().getGuiScale();
        double x = (accessor.dradanor$getX() + slot.x + 8) * scale;
        double y = (accessor.dradanor$getY() + slot.y + 8) * scale;
        GLFW.glfwSetCursorPos(mc.getWindow().handle(), x, y);
    }

    private void remember() {
        previousSlot = mc.player.getInventory().getSelectedSlot();
        previousPitch = mc.player.getXRot();
    }

    private void next(Step next, int delay) {
        step = next;
        stepTicks = 0;
        // The extra ticks are re-rolled for every single wait.
        wait = delay + random.nextInt(randomDelay.getInt() + 1);
    }

    private void finish(int delay) {
        step = Step.IDLE;
        stepTicks = 0;
        wait = delay;
    }

    @Override
    public void onFrame() {
        // Eases the pitch towards the target every frame.
        long now = System.nanoTime();
        float dt = lastFrame == 0 ? 0 : Math.min(0.25f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        if (dt <= 0 || Mc.screen() != null)
            return;

        float pitch;
        if (step == Step.DOWN || step == Step.THROW)
            pitch = downPitch;
        else if (step == Step.BACK && lookBack.get())
            pitch = previousPitch;
        else
            return;

        float alpha = 1 - (float) Math.exp(-flickSpeed.get() * dt);
        float jitter = 0.85f + random.nextFloat() * 0.3f;
        mouse.turn(0, Mth.clamp(pitch - mc.player.getXRot(), -180, 180) * alpha * jitter);
    }
}
