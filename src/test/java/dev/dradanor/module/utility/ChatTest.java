package dev.dradanor.module.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import dev.dradanor.GameTest;
import dev.dradanor.module.Module;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ChatTest extends GameTest {

    @Test
    void chatLinesGoToTheNearestPlayerInTurnEveryDelayAndToWhoYouHit() {
        RemotePlayer far = new RemotePlayer(host.level, new GameProfile(UUID.randomUUID(), "Far"));
        far.setPos(0.5, 64, 12.5);
        host.level.addEntity(far);
        Module meow = set(set(host.modules().get(AutoMeowModule.class), "Delay", 1), "Range", 2);
        meow.setEnabled(true);
        host.tick();
        assertTrue(host.connection.getSentChat().isEmpty());
        set(meow, "Range", 6);
        host.tick(21);
        host.mc.gameMode.attack(host.player, far);
        assertEquals(List.of("/msg Rival meow", "/msg Rival mrrp", "/msg Far nya~"), host.connection.getSentChat());
        set(meow, "On Hit", false);
        host.mc.gameMode.attack(host.player, far);
        assertEquals(3, host.connection.getSentChat().size());
    }

    @Test
    void eachChatModuleSendsItsOwnLines() {
        List<Class<? extends ChatLinesModule>> modules = List.of(AutoFlirtModule.class, AutoHugModule.class,
                AutoMoanModule.class, HeadpatModule.class);
        for (Class<? extends ChatLinesModule> type : modules) {
            host.enable(type);
            host.tick();
            host.modules().get(type).setEnabled(false);
        }
        assertEquals(List.of("/msg Rival are you a totem? you keep me alive", "/msg Rival *hugs you*", "/msg Rival ahh~",
                "/msg Rival *pats your head*"), host.connection.getSentChat());
    }

    @Test
    void chatPlusStampsTheTimeAndHidesARepeatedLine() {
        ChatPlusModule chat = host.modules().get(ChatPlusModule.class);
        Component hi = Component.literal("hi");
        assertFalse(chat.hides(hi) || chat.hides(hi));
        assertEquals(hi, chat.modify(hi));
        chat.setEnabled(true);
        assertFalse(chat.hides(hi));
        assertTrue(chat.hides(Component.literal("hi")));
        assertFalse(chat.hides(Component.literal("bye")));
        assertTrue(chat.modify(hi).getString().matches("\\[\\d\\d:\\d\\d] hi"));
        set(chat, "Timestamps", false);
        set(chat, "Anti Spam", false);
        assertEquals(hi, chat.modify(hi));
        assertFalse(chat.hides(Component.literal("bye")));
    }

    @Test
    void ftHelperThrowsAPearlOnItsKeyAndKeepsTheWeapon() {
        Module helper = set(set(host.enable(FtHelperModule.class), "Pearl Key", GLFW.GLFW_KEY_P), "Potion Key", GLFW.GLFW_KEY_Q);
        host.key(GLFW.GLFW_KEY_Q);
        assertTrue(host.connection.getSentPackets().isEmpty());
        host.key(GLFW.GLFW_KEY_P);
        assertEquals(1, host.connection.getSentPackets().stream().filter(ServerboundUseItemPacket.class::isInstance).count());
        assertEquals(15, host.player.getInventory().getItem(4).getCount());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
        helper.setEnabled(false);
    }
}
