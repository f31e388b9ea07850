package dev.dradanor.module.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

/** Moves and scales the items in your hands in first person; the left hand mirrors the sideways move. */
public class ViewModelModule extends Module {

    private final NumberSetting x = add(new NumberSetting("X", "Outward", 0, -1, 1, 0.05));
    private final NumberSetting y = add(new NumberSetting("Y", "Up", 0, -1, 1, 0.05));
    private final NumberSetting z = add(new NumberSetting("Z", "Toward you", 0, -1, 1, 0.05));
    private final NumberSetting scale = add(new NumberSetting("Scale", "Item size", 1, 0.1, 2, 0.05));

    public ViewModelModule() {
        super("View Model", "Moves and scales your held items", Category.COSMETIC);
    }

    /** Applied to the pose a held item is drawn with, before the game's own placing. */
    public void transform(PoseStack matrices, InteractionHand hand) {
        if (!isEnabled()) return;
        boolean right = (hand == InteractionHand.MAIN_HAND) == (mc.player.getMainArm() == HumanoidArm.RIGHT);
        matrices.translate(right ? x.getFloat() : -x.getFloat(), y.getFloat(), z.getFloat());
        float size = scale.getFloat();
        matrices.scale(size, size, size);
    }
}
