/*
 * Leaves a glowing, client-only copy of a player where they popped a totem. A totem-pop entity
 * event is handed to the client executor, which spawns a RemotePlayer copying the player's
 * position, rotation, pose and optionally armour. The copy gets a negative id and no physics, is
 * added to the level and is tracked in ghosts. onTick ages each ghost, lifts it by rise, and
 * removes it once it outlives duration or the level changes; onDisable removes every ghost. Other
 * code uses isGhost and getColor to recognise ghosts and outline them.
 */
package dev.dradanor.module.render;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

/** When someone pops a totem, leaves a ghost of them behind drawn with the ESP outline. */
public class PopChamsModule extends Module {

    /** A client-side copy of a player that popped, and how many ticks it has existed. */
    private static final class Ghost {
        final RemotePlayer entity;
        /**
         * Ticks survived, incremented in onTick before it is compared with duration.
         */
        int age;

        Ghost(RemotePlayer entity) { this.entity = entity; }
    }

    private final NumberSetting duration = add(new NumberSetting("Duration", "Ticks the ghost stays", 30, 5, 100, 1));
    private final NumberSetting rise = add(new NumberSetting("Rise", "Blocks the ghost floats up per tick", 0.05, 0, 0.3, 0.01));
    private final BoolSetting armor = add(new BoolSetting("Armor", "Copy the player's armor onto the ghost", false));
    private final BoolSetting self = add(new BoolSetting("Self", "Also for your own pops", false));
    private final ColorSetting color = add(new ColorSetting("Color", "Ghost outline colour", 0xFFFF77C8));

    /**
     * Each entry's entity is also in the client level until remove runs.
     */
    private final List<Ghost> ghosts = new ArrayList<>();
    /** Negative and counting down, away from the ids real entities use. */
    private int nextId = -300_000;

    public PopChamsModule() {
        super("Pop Chams", "Shows a ghost where players pop totems", Category.COSMETIC);
    }

    /**
     * Identity comparison with a linear scan, so only the exact ghost instances match, never the
     * real player.
     */
    public boolean isGhost(Entity entity) {
        for (Ghost ghost : ghosts) if (ghost.entity == entity) return true;
        return false;
    }

    /**
     * Alpha is stripped, leaving a 24-bit RGB value.
     */
    public int getColor() { return color.get() & 0xFFFFFF; }

    @Override
    protected void onDisable() {
        // remove discards only ghosts still in the current level; clear then forgets every entry
        // regardless.
        for (Ghost ghost : ghosts) remove(ghost);
        ghosts.clear();
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        // Entity event 35 is a totem pop.
        if (!(event.getPacket() instanceof ClientboundEntityEventPacket packet) || packet.getEventId() != EntityEvent.PROTECTED_BY_TOTEM) return;

        // Lookup and spawning run on the client executor. Enabled state and level are checked
        // again there because either may have changed since the packet arrived.
        mc.execute(() -> {
            if (!isEnabled() || mc.level == null) return;
            Entity entity = packet.getEntity(mc.level);
            if (!(entity instanceof Player player)) return;
            // Own pops are skipped unless Self is on.
            if (player == mc.player && !self.get()) return;
            spawn(player);
        });
    }

    @Override
    public void onTick() {
        Iterator<Ghost> iterator = ghosts.iterator();
        while (iterator.hasNext()) {
            Ghost ghost = iterator.next();
            // Pre-increment means a duration of 30 shows a ghost for 30 ticks and drops it on the
            // 31st. A ghost left behind by a level change is dropped from the list too.
            if (++ghost.age > duration.getInt() || ghost.entity.level() != mc.level) {
                remove(ghost);
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iterator.remove();
                continue;
            }
            // Drift upwards.
            ghost.entity.setPos(ghost.entity.getX(), ghost.entity.getY() + rise.get(), ghost.entity.getZ());
        }
    }

    private void spawn(Player player) {
        RemotePlayer ghost = new RemotePlayer(mc.level, player.getGameProfile());
        // Ids run -300000, -300001 and so on, a fresh one per ghost.
        ghost.setId(nextId--);
        ghost.copyPosition(player);
        ghost.setYHeadRot(player.getYHeadRot());
        ghost.setYBodyRot(player.getVisualRotationYInDegrees());
        ghost.setPose(player.getPose());
        // The glowing tag gives the outline; noPhysics keeps the copy from colliding while it
        // rises.
        ghost.setGlowingTag(true);
        ghost.noPhysics = true;

        if (armor.get()) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Copies decouple the ghost's armour from the player's live stacks.
                if (slot.isArmor()) ghost.setItemSlot(slot, player.getItemBySlot(slot).copy());
            }
        }

        mc.level.addEntity(ghost);
        ghosts.add(new Ghost(ghost));
    }

    private void remove(Ghost ghost) {
        // Ghosts from a level that is no longer current are not removed here, since they are not
        // in mc.level.
        if (mc.level != null && ghost.entity.level() == mc.level) {
            mc.level.removeEntity(ghost.entity.getId(), Entity.RemovalReason.DISCARDED);
        }
    }
}
