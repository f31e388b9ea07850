package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.KeySetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import net.minecraft.world.item.Items;

/**
 * Fight keys: a key throws an ender pearl, another a splash potion, from wherever they sit on the
 * hotbar, and you keep holding your weapon.
 */
public class FtHelperModule extends Module {

    private final KeySetting pearlKey = add(new KeySetting("Pearl Key", "Press to throw an ender pearl", -1));
    private final KeySetting potionKey = add(new KeySetting("Potion Key", "Press to throw a splash potion", -1));

    public FtHelperModule() {
        super("Ft Helper", "Helps in fights", Category.MISC);
    }

    @Override
    public void onKey(int key) {
        if (pearlKey.is(key)) PlaceUtil.useItem(stack -> stack.is(Items.ENDER_PEARL), InventoryUtil.SwitchMode.SILENT);
        if (potionKey.is(key)) PlaceUtil.useItem(stack -> stack.is(Items.SPLASH_POTION), InventoryUtil.SwitchMode.SILENT);
    }
}
