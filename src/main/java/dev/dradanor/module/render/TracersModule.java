package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.RenderUtil;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Lines from the crosshair to the middle of every other player, seen through walls. */
public class TracersModule extends Module {

    private final NumberSetting width = add(new NumberSetting("Width", "Line width", 1.5, 0.5, 5, 0.5));
    private final ColorSetting color = add(new ColorSetting("Color", "Line colour", 0xFFFF77C8));

    public TracersModule() {
        super("Tracers", "Lines to players", Category.ESP);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        float delta = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        Vec3 start = RenderUtil.tracerOrigin(event);
        for (Player player : mc.level.players()) {
            if (player == mc.player || !player.isAlive() || player.isSpectator()) continue;
            Vec3 end = player.getPosition(delta).add(0, player.getBbHeight() / 2, 0);
            RenderUtil.drawLine(event, start, end, color.get(), width.getFloat(), true);
        }
    }
}
