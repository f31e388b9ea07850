package dev.dradanor.module.utility;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.Timer;
import java.util.function.Predicate;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Throws experience bottles at your feet while a worn armour piece is worn down, so Mending repairs it. */
public class AutoMendModule extends Module {

    private static final Predicate<ItemStack> BOTTLE = stack -> stack.is(Items.EXPERIENCE_BOTTLE);
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final NumberSetting wear = add(new NumberSetting("Wear", "Throw while a piece has lost this share of its durability (%)", 10, 1, 100, 1));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between bottles", 100.0, 0.0, 1000.0, 10.0));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to the bottles", InventoryUtil.SwitchMode.SILENT));

    private final Timer timer = new Timer();

    public AutoMendModule() {
        super("Auto Mend", "Throws experience bottles while your armour is worn down", Category.AUTO);
    }

    @Override
    public void onTick() {
        if (!timer.passed(delay.get()) || !wornDown()) return;
        if (InventoryUtil.find(BOTTLE, switchMode.get()) == -1 && !BOTTLE.test(mc.player.getOffhandItem())) return;
        DradaNor.getRotations().sendPacketRotation(new Rotation(mc.player.getYRot(), 90.0F));
        // The use packet carries your own pitch, which the server throws along: look down for it, then back.
        float pitch = mc.player.getXRot();
        mc.player.setXRot(90.0F);
        PlaceUtil.useItem(BOTTLE, switchMode.get());
        mc.player.setXRot(pitch);
        timer.reset();
    }

    private boolean wornDown() {
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = mc.player.getItemBySlot(slot);
            if (stack.isDamageableItem() && stack.getDamageValue() * 100.0 >= stack.getMaxDamage() * wear.get()) return true;
        }
        return false;
    }
}
