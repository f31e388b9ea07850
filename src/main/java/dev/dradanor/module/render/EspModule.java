/*
 * Each frame, boxes every rendered living entity that is alive, other than you. Players and all
 * other living entities have separate toggles and colours. Each box is shifted to the entity's
 * interpolated position for the frame, so it tracks the drawn model between ticks.
 */
package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.util.ColorUtil;
import dev.dradanor.util.RenderUtil;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** Boxes the other players and the mobs (every other living entity) in the world. */
public class EspModule extends Module {

    private final BoolSetting players = add(new BoolSetting("Players", "Box other players", true));
    private final BoolSetting mobs = add(new BoolSetting("Mobs", "Box mobs and animals", true));
    private final BoolSetting throughWalls = add(new BoolSetting("Through Walls", "See them through terrain", true));
    private final ColorSetting playerColor = add(new ColorSetting("Player Color", "Player boxes", 0xFFFF77C8));
    private final ColorSetting mobColor = add(new ColorSetting("Mob Color", "Mob boxes", 0xFFFFAA40));

    public EspModule() {
        super("Esp", "Boxes players and mobs", Category.ESP);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // The partial tick for this frame, used to place each box between the entity's last two
        // ticks.
        float delta = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        for (Entity entity : mc.level.entitiesForRendering()) {
            // Non-living entities such as items are skipped, and so are dead or dying ones.
            if (entity == mc.player || !(entity instanceof LivingEntity living) || !living.isAlive()) continue;
            boolean player = entity instanceof Player;
            // Players and non-players are gated by separate settings.
            if (player ? !players.get() : !mobs.get()) continue;
            int color = player ? playerColor.get() : mobColor.get();
            // Moved to where the entity is drawn this frame, between its last two ticks.
            AABB box = entity.getBoundingBox().move(entity.getPosition(delta).subtract(entity.position()));
            // The fill is the colour at alpha 0x30 and the outline the full colour, 1.5 wide.
            RenderUtil.drawBox(event, box, ColorUtil.withAlpha(color, 0x30), color, 1.5f, throughWalls.get());
        }
    }
}
