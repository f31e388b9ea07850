package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Timer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.Items;

/** Shears the woolly sheep within reach, one sheep per action. */
public class AutoShearModule extends Module {

    private final NumberSetting range = add(new NumberSetting("Range", "How far to reach", 3.0, 1.0, 6.0, 0.5));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between actions", 200.0, 0.0, 1000.0, 10.0));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to the shears", InventoryUtil.SwitchMode.SILENT));

    private final Timer timer = new Timer();

    public AutoShearModule() {
        super("Auto Shear", "Shears sheep around you", Category.AUTO);
    }

    @Override
    public void onTick() {
        if (!timer.passed(delay.get())) return;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof Sheep sheep) || !sheep.readyForShearing() || mc.player.distanceTo(sheep) > range.get()) continue;
            int slot = InventoryUtil.find(stack -> stack.is(Items.SHEARS), switchMode.get());
            if (InventoryUtil.withSlot(slot, switchMode.get(), () -> mc.gameMode.interact(mc.player, sheep, InteractionHand.MAIN_HAND))) {
                timer.reset();
            }
            return;
        }
    }
}
