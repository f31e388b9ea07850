package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.event.PacketEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.DamageCalculator;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Timer;

import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/**
 * Keeps a totem in the offhand. Smart keeps an end crystal until you're low, falling, flying,
 * or about to be crystalled; then it totems.
 */
public class AutoTotemModule extends Module {

    /**
     * Compared against the event id of ClientboundEntityEventPacket. The packet also arrives for
     * other entities, so the deferred task checks which entity it was.
     */
    private static final byte TOTEM_POP = 35;

    public enum Mode { TOTEM, SMART }

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "Totem always holds a totem, Smart holds crystals until you're in danger", Mode.SMART));
    private final NumberSetting health = add(new NumberSetting("Health", "Hold a totem at or below this much health plus absorption", 14.0, 1.0, 36.0, 0.5))
            .visibleWhen(() -> mode.is(Mode.SMART));

    private final BoolSetting crystalCheck = add(new BoolSetting("Crystal Check", "Hold a totem while a nearby crystal could kill you", true))
            .visibleWhen(() -> mode.is(Mode.SMART));

    private final BoolSetting fallCheck = add(new BoolSetting("Fall Check", "Hold a totem while falling far", true))
            .visibleWhen(() -> mode.is(Mode.SMART));
    private final BoolSetting elytraCheck = add(new BoolSetting("Elytra Check", "Hold a totem while flying with an elytra", true))
            .visibleWhen(() -> mode.is(Mode.SMART));

    private final BoolSetting instantRefill = add(new BoolSetting("Instant Refill", "Replace a popped totem the moment the server says it popped, ignoring the delay", true));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between swaps", 0.0, 0.0, 500.0, 10.0));

    private final Timer timer = new Timer();

    public AutoTotemModule() {
        super("Auto Totem", "Keeps a totem in your offhand, or crystals until you're in danger", Category.PROTECT);
    }

    @Override
    public String getInfo() {
        // Null while nullCheck() is true, otherwise the number of totems in the inventory.
        return nullCheck() ? null : String.valueOf(InventoryUtil.count(stack -> stack.is(Items.TOTEM_OF_UNDYING)));
    }

    @Override
    protected void onEnable() {
        // Offhand manages the same slot
        Module offhand = DradaNor.getModules().get(OffhandModule.class);
        // Disabling Offhand on enable keeps two modules from swapping the same offhand slot
        // against each other.
        offhand.setEnabled(false);
    }

    @Override
    public void onTick() {
        if (!canSwap() || !timer.passed(delay.get())) return;

        Item wanted = desired();
        // Nothing to do when the offhand already holds the wanted item, and the timer is left as
        // it is.
        if (mc.player.getOffhandItem().is(wanted)) return;

        int slot = find(wanted);
        // The fallback applies only when crystals are wanted, none are found and the offhand is
        // not already a totem. An offhand totem is kept rather than swapped for another.
        if (slot < 0 && wanted != Items.TOTEM_OF_UNDYING && !mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) {
            // no crystals left - grab a totem rather than holding nothing
            slot = find(Items.TOTEM_OF_UNDYING);
        }
        if (slot < 0) return;
        InventoryUtil.swapWithOffhand(slot);
        timer.reset();
    }

    /** Refills the offhand as soon as the server reports that our totem popped. */
    @Override
    public void onPacketReceive(PacketEvent event) {
        if (!instantRefill.get() || !(event.getPacket() instanceof ClientboundEntityEventPacket packet)
                || packet.getEventId() != TOTEM_POP) return;

        // The swap runs later through mc.execute, so state can change in between. The task
        // rechecks enabled, null state, the popping entity and canSwap.
        mc.execute(() -> {
            // Reference comparison with mc.player, so only our own pop triggers a refill.
            if (!isEnabled() || nullCheck() || packet.getEntity(mc.level) != mc.player || !canSwap()) return;

            int slot = find(Items.TOTEM_OF_UNDYING);
            if (slot < 0) return;
            InventoryUtil.swapWithOffhand(slot);
            // This swap ignores the delay, but resetting the timer makes onTick wait a full delay
            // after it.
            timer.reset();
        });
    }

    private boolean canSwap() {
        // Swaps only while no other container is open, since containerMenu must be the player's
        // own inventory menu, and while Quiver is not busy.
        return mc.player.containerMenu == mc.player.inventoryMenu
                && !DradaNor.getModules().get(QuiverModule.class).isBusy();
    }

    /** Main inventory first, then the whole inventory. */
    private int find(Item item) {
        int slot = InventoryUtil.findMain(stack -> stack.is(item));
        return slot >= 0 ? slot : InventoryUtil.findInventory(stack -> stack.is(item));
    }

    private Item desired() {
        return mode.is(Mode.TOTEM) || inDanger() ? Items.TOTEM_OF_UNDYING : Items.END_CRYSTAL;
    }

    private boolean inDanger() {
        // Absorption counts as health, e.g. 10 health plus 4 absorption is 14 and meets the
        // default threshold.
        float hp = mc.player.getHealth() + mc.player.getAbsorptionAmount();
        if (hp <= health.get()) return true;
        if (elytraCheck.get() && mc.player.isFallFlying()) return true;
        // Elytra flight is excluded here and handled by Elytra Check alone, so turning that off
        // also ignores fall distance while flying.
        if (fallCheck.get() && mc.player.fallDistance > 10.0 && !mc.player.isFallFlying()) return true;
        if (!crystalCheck.get()) return false;

        // Box around the player's block grown by 12 on every side, giving a 25-block cube. The
        // player itself is excluded from the entities.
        for (Entity entity : mc.level.getEntities(mc.player, new AABB(mc.player.blockPosition()).inflate(12.0))) {
            if (entity instanceof EndCrystal crystal && crystal.isAlive()
                    && DamageCalculator.crystalDamage(mc.player, crystal.position(), false, false) >= hp - 0.5F) return true;
        }
        return false;
    }
}
