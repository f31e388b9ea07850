package dev.dradanor.module.hud;

import dev.dradanor.DradaNor;
import dev.dradanor.event.PacketEvent;
import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.module.combat.AuraModule;
import dev.dradanor.module.combat.AutoCrystalModule;
import dev.dradanor.module.combat.LegitAuraModule;
import dev.dradanor.setting.ColorSetting;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

/**
 * A card for whoever you're fighting: their head, how far away they are, their health and
 * whatever gear they're holding.
 * <p>
 * It remembers your last fight for a few seconds, so the card doesn't blink out between
 * hits, and it counts the totem pops it's seen so you can tell how deep in a fight they
 * already are.
 */
public class TargetHudModule extends HudElement {

    private static final int WIDTH = 150;
    private static final int HEIGHT = 52;
    /**
     * A hit is remembered for 6 seconds.
     */
    private static final long HIT_MEMORY = 6_000;

    /**
     * This maps an entity id to the totem pops seen. The map is concurrent because packets and
     * rendering run on different threads. Entries are cleared by that player's death event, and all
     * of them on leaving the server, where ids are handed out again.
     */
    private final Map<Integer, Integer> pops = new ConcurrentHashMap<>();
    private Player lastHit;
    private long lastHitTime;
    private float shownHealth = -1f;
    /**
     * An id of -1 means no one is shown. A negative shownHealth makes the next frame snap instead
     * of easing.
     */
    private int shownId = -1;

    // Custom health colours. Health lerps smoothly between them; only used with custom colours.
    private final ColorSetting healthFull = add(new ColorSetting("Health Full Color",
            "Health bar and number at full health", 0xFF50FF50)).visibleWhen(this::usesCustomColors);
    private final ColorSetting healthLow = add(new ColorSetting("Health Low Color",
            "Health bar and number when nearly dead", 0xFFFF0050)).visibleWhen(this::usesCustomColors);
    private final ColorSetting absorptionColor = add(new ColorSetting("Absorption Color",
            "Extra hearts on the health bar", 0xFFFFC94A)).visibleWhen(this::usesCustomColors);

    public TargetHudModule() {
        super("Target HUD", "Shows your target's health, armour and totem pops", 55, 58);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> pops.clear());
    }

    @Override
    public void onPostAttack(Entity target) {
        // remember the last player you hit, even with Aura off
        if (target instanceof Player player) {
            lastHit = player;
            lastHitTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        // totem pops: event 35 is sent when a player uses a totem
        if (!(event.getPacket() instanceof ClientboundEntityEventPacket packet)) return;
        if (mc.level == null) return;
        Entity entity = packet.getEntity(mc.level);
        if (!(entity instanceof Player)) return;
        if (packet.getEventId() == EntityEvent.PROTECTED_BY_TOTEM) {
            pops.merge(entity.getId(), 1, Integer::sum);
        } else if (packet.getEventId() == EntityEvent.DEATH) {
            // a death clears the pop count
            pops.remove(entity.getId());
        }
    }

    /**
     * Picks who to show: Aura's target, then Legit Aura's, then Auto Crystal's, then whoever
     * you've recently hit, and finally whoever you're looking at.
     */
    private Player target() {
        LivingEntity aura = DradaNor.getModules().get(AuraModule.class).getTarget();
        // Aura's target is used only when it is a living Player.
        if (aura instanceof Player player && player.isAlive()) return player;
        Player legit = DradaNor.getModules().get(LegitAuraModule.class).getTarget();
        if (legit != null && legit.isAlive()) return legit;
        AutoCrystalModule crystal = DradaNor.getModules().get(AutoCrystalModule.class);
        if (crystal.isEnabled() && crystal.getTarget() != null && crystal.getTarget().isAlive())
            return crystal.getTarget();
        // The last player you hit is shown only while alive, still in the world, hit under 6 s ago
        // and under 16 blocks away.
        if (lastHit != null && lastHit.isAlive() && !lastHit.isRemoved()
                && System.currentTimeMillis() - lastHitTime < HIT_MEMORY
                && mc.player.distanceTo(lastHit) < 16) return lastHit;
        if (mc.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof Player player)
            return player;
        return null;
    }

    @Override
    public int width(boolean editing) {
        // A width of 0 hides the card when there is no target outside the editor.
        return editing || target() != null ? WIDTH : 0;
    }

    @Override
    public int height(boolean editing) {
        return HEIGHT;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        Player target = target();
        if (target == null && editing) {
            // In the editor, your own player is used as a preview.
            target = mc.player;
        }
        if (target == null) {
            // This reset makes the next target's health snap into place.
            shownId = -1;
            return;
        }

        Glass.draw(context, left, top, left + WIDTH, top + HEIGHT, Math.min(6, Theme.roundness()),
                backgroundColor(Theme.panel()), true);

        // head
        if (target instanceof AbstractClientPlayer player)
            PlayerFaceExtractor.extractRenderState(context, player.getSkin(), left + 6, top + 6, 26);

        int textLeft = left + 38;
        context.text(mc.font, target.getName().getString(), textLeft, top + 6, textColor());

        String info = String.format(Locale.ROOT, "%.1fm", mc.player.distanceTo(target));
        int popCount = pops.getOrDefault(target.getId(), 0);
        if (popCount > 0) info += "  \u00B7  " + popCount + (popCount == 1 ? " pop" : " pops");
        context.text(mc.font, info, textLeft, top + 17, mutedColor());

        // health bar, with absorption hearts in a different colour on top and the number
        // tinted by how low they are. It drains rather than snapping.
        float health = target.getHealth();
        // different targets shouldn't drain from one's health: jump when the person changes
        if (shownId != target.getId() || shownHealth < 0) shownHealth = health;
        shownId = target.getId();
        // Health closes 25% of the gap each frame. For example, 20 toward 10 goes 17.5, then
        // 15.63, then 14.22.
        shownHealth += (health - shownHealth) * 0.25f;
        float max = target.getMaxHealth();
        float absorption = target.getAbsorptionAmount();
        int barLeft = left + 6;
        int barRight = left + WIDTH - 6;
        int barTop = top + HEIGHT - 10;
        Glass.rounded(context, barLeft, barTop, barRight, barTop + 4, 2, 0x40000000);
        // Dividing by max plus absorption leaves room for absorption in the same bar, and the
        // clamp keeps the fill between 0 and 1.
        float fraction = Mth.clamp(shownHealth / (max + absorption), 0, 1);
        int filled = barLeft + Math.round((barRight - barLeft) * fraction);
        if (filled > barLeft)
            Glass.rounded(context, barLeft, barTop, filled, barTop + 4, 2, healthColor(health / max));
        if (absorption > 0)
            Glass.rounded(context, filled, barTop,
                    Math.min(barRight, filled + Math.round((barRight - barLeft) * absorption
                            / (max + absorption))), barTop + 4, 2, absorptionColor.get());
        // The number shows real health plus absorption, without easing.
        String number = String.format(Locale.ROOT, "%.1f", health + absorption);
        context.text(mc.font, number, barRight - mc.font.width(number), top + 6, healthColor(health / max));

        // armour and held items
        int itemLeft = textLeft;
        // Empty slots still move the next slot 13 px along, so each slot keeps its place.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack stack = target.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                context.pose().pushMatrix();
                context.pose().translate(itemLeft, top + 26);
                // Items are drawn at 0.7 scale, about 11 px, which fits the 13 px step.
                context.pose().scale(0.7f, 0.7f);
                context.item(stack, 0, 0);
                context.itemDecorations(mc.font, stack, 0, 0);
                context.pose().popMatrix();
            }
            itemLeft += 13;
        }
    }

    private int healthColor(float fraction) {
        // The clamp holds the result in 0 to 1 even if health is above max or max is 0.
        fraction = Mth.clamp(fraction, 0, 1);
        if (usesCustomColors())
            return LyricFont.mix(healthLow.get(), healthFull.get(), fraction);
        // Above half, red falls from 255 to 0 while green stays at 255. Below half, green falls
        // while red stays. For example, 0.75 gives red 127 and 0.25 gives green 127. Blue is
        // always 0x50.
        int red = fraction > 0.5f ? (int) (255 * (1 - fraction) * 2) : 255;
        int green = fraction > 0.5f ? 255 : (int) (255 * fraction * 2);
        return 0xFF000000 | (red << 16) | (green << 8) | 0x50;
    }
}
