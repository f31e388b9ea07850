package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Timer;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Decides what goes in the off-hand: totems when in danger, gapples when holding a sword. */
public class OffhandModule extends Module {

    public enum Mode { TOTEM, CRYSTAL, GAPPLE }

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "Item to hold while safe", Mode.TOTEM));
    private final NumberSetting health = add(new NumberSetting("Health", "Switch to a totem at or below this much health plus absorption", 14, 1, 36, 0.5));
    private final BoolSetting swordGapple = add(new BoolSetting("Sword Gapple", "Hold a gapple while right clicking with a sword", true));
    private final BoolSetting fallSafety = add(new BoolSetting("Fall Safety", "Hold a totem while falling far", true));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between swaps", 50, 0, 500, 10));

    private final Timer timer = new Timer();

    public OffhandModule() {
        super("Offhand", "Manages the item in your offhand", Category.PROTECT);
    }

    @Override
    public String getInfo() {
        if (nullCheck()) return null;
        Item item = desired();
        return item == Items.TOTEM_OF_UNDYING ? "Totem" : item == Items.END_CRYSTAL ? "Crystal" : "Gapple";
    }

    @Override
    protected void onEnable() {
        DradaNor.getModules().get(AutoTotemModule.class).setEnabled(false);
    }

    @Override
    public void onTick() {
        if (mc.player.containerMenu != mc.player.inventoryMenu) return;
        if (!timer.passed(delay.get())) return;

        // The quiver holds the off-hand slot while it charges a bow - stay out of its way.
        if (DradaNor.getModules().get(QuiverModule.class).isBusy()) return;

        Item wanted = desired();
        if (mc.player.getOffhandItem().is(wanted)) return;

        int slot = InventoryUtil.findInventory(s -> s.is(wanted));
        if (slot < 0 && wanted != Items.TOTEM_OF_UNDYING && !mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) {
            // Wanted item missing - fall back to a totem.
            slot = InventoryUtil.findInventory(s -> s.is(Items.TOTEM_OF_UNDYING));
        }
        if (slot < 0) return;

        InventoryUtil.swapWithOffhand(slot);
        timer.reset();
    }

    private Item desired() {
        float hp = mc.player.getHealth() + mc.player.getAbsorptionAmount();
        boolean danger = hp <= health.get() || fallSafety.get() && mc.player.fallDistance > 10 && !mc.player.isFallFlying();
        if (danger) return Items.TOTEM_OF_UNDYING;

        if (swordGapple.get() && mc.options.keyUse.isDown() && mc.player.getMainHandItem().is(ItemTags.SWORDS)) {
            return bestApple();
        }

        return switch (mode.get()) {
            case TOTEM -> Items.TOTEM_OF_UNDYING;
            case CRYSTAL -> Items.END_CRYSTAL;
            case GAPPLE -> bestApple();
        };
    }

    private Item bestApple() {
        boolean hasEnchanted = mc.player.getOffhandItem().is(Items.ENCHANTED_GOLDEN_APPLE)
            || InventoryUtil.findInventory(s -> s.is(Items.ENCHANTED_GOLDEN_APPLE)) >= 0;
        return hasEnchanted ? Items.ENCHANTED_GOLDEN_APPLE : Items.GOLDEN_APPLE;
    }
}
