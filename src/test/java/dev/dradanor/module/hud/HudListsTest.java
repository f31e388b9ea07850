/*
 * Tests the HUD list elements: the module list, switch notifications and the potion effect list.
 * Each test enables modules on the shared host, renders with host.frame() and reads back the drawn
 * strings or their positions through the recording graphics object. The module list test checks
 * order and alignment, the notification test counts pop-ups across module switches and the
 * ClickGui key, and the potion test checks level numerals and time formatting.
 */
package dev.dradanor.module.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.GameTest;
import dev.dradanor.module.combat.CriticalsModule;
import dev.dradanor.module.movement.SpeedModule;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HudListsTest extends GameTest {

    private static float x(GuiGraphicsExtractor drawn, String text) {
        // Throws if no drawn text matches exactly.
        return drawn.texts().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow().x();
    }

    @Test
    void moduleListShowsTheEnabledModulesLongestFirstWithTheirInfo() {
        host.enable(ModuleListModule.class);
        host.enable(SpeedModule.class);
        host.enable(CriticalsModule.class);
        List<String> drawn = host.frame().strings();
        int criticals = drawn.indexOf("Criticals");
        // From Criticals on: each enabled module followed by its info, longest entries first.
        assertEquals(List.of("Criticals", "Packet", "Speed", "Strafe"), drawn.subList(criticals, criticals + 4));
        // HUD elements, itself included, are not listed.
        assertFalse(drawn.contains("Module List") || drawn.contains("Coordinates"));
        // Right-aligned at the top right: the shorter box starts further right.
        GuiGraphicsExtractor frame = host.frame();
        assertTrue(x(frame, "Speed") > x(frame, "Criticals"));
    }

    @Test
    void notificationsPopUpForEachSwitch() {
        host.enable(NotificationsModule.class);
        // Enabled and then disabled, which should give two pop-ups.
        host.enable(SpeedModule.class).setEnabled(false);
        List<String> drawn = host.frame().strings();
        assertTrue(drawn.containsAll(List.of("Notifications enabled", "Speed enabled", "Speed disabled")), drawn.toString());
        host.modules().get(NotificationsModule.class).setEnabled(false);
        host.enable(NotificationsModule.class);
        // Switching Notifications off and on leaves only its own new enable pop-up.
        assertEquals(1, host.frame().strings().stream().filter(s -> s.endsWith("abled")).count());
        // The ClickGUI's key switches its module on and straight back off: one pop-up each.
        host.key(GLFW.GLFW_KEY_RIGHT_SHIFT);
        host.key(GLFW.GLFW_KEY_ESCAPE);
        assertEquals(List.of("Click Gui enabled", "Click Gui disabled"), host.frame().strings().stream().filter(s -> s.startsWith("Click")).toList());
    }

    @Test
    void potionEffectsListsYourEffectsWithLevelAndTimeLeft() {
        host.enable(PotionEffectsModule.class);
        host.player.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1));
        host.player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 1230));
        // Amplifier 1 reads as II; 600 ticks is 30 s (0:30), 1230 ticks is 61.5 s (1:01) and -1 is
        // shown as **:**.
        host.player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, -1));
        List<String> drawn = host.frame().strings();
        assertTrue(drawn.containsAll(List.of("Speed II 0:30", "Fire Resistance 1:01", "Weakness **:**")), drawn.toString());
    }
}
