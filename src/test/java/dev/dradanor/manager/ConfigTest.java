package dev.dradanor.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;
import dev.dradanor.GameTest;
import dev.dradanor.example.Host;
import dev.dradanor.module.Module;
import dev.dradanor.setting.Setting;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConfigTest extends GameTest {

    @SuppressWarnings("unchecked")
    private <T> Setting<T> setting(String module, String name) {
        return (Setting<T>) host.modules().get(module).getSetting(name);
    }

    @Test
    void everyKindOfSettingAndTheEnabledStateComeBackAfterARestart() {
        this.<String>setting("Guard Command", "Link Key").set("secret");
        this.<Double>setting("Guard Command", "Port").set(40000.0);
        this.<Boolean>setting("Guard Command", "Other Computers").set(true);
        this.<Integer>setting("Guard Command", "Rally Key").set(82);
        host.modules().get("Sprint").getSetting("Mode").fromJson(new JsonPrimitive("OMNI"));
        this.<Integer>setting("Watermark", "Text Color").set(0x80FF0000);
        host.modules().get("Sprint").setEnabled(true);
        host.modules().get("Sprint").setKey(71);
        host.stop();

        host = Host.start(gameDir);
        assertEquals("secret", setting("Guard Command", "Link Key").get());
        assertEquals(40000.0, setting("Guard Command", "Port").get());
        assertEquals(true, setting("Guard Command", "Other Computers").get());
        assertEquals(82, setting("Guard Command", "Rally Key").get());
        assertEquals("OMNI", ((Enum<?>) setting("Sprint", "Mode").get()).name());
        assertEquals(0x80FF0000, setting("Watermark", "Text Color").get());
        Module sprint = host.modules().get("Sprint");
        assertTrue(sprint.isEnabled());
        assertEquals(71, sprint.getKey());
    }

    @Test
    void aBrokenFileOrUnknownNamesLeaveTheDefaults() throws Exception {
        Path file = Files.createDirectories(gameDir.resolve("dradanor")).resolve("config.json");
        Files.writeString(file, "{ \"Sprint\": { \"enabled\": tru");
        host = Host.start(gameDir);
        assertFalse(host.modules().get("Sprint").isEnabled());

        Files.writeString(file, "{\"Nope\":{\"enabled\":true},\"Sprint\":{\"settings\":{\"Nope\":1,\"Mode\":\"RAGE\"},\"enabled\":true}}");
        host = Host.start(gameDir);
        assertTrue(host.modules().get("Sprint").isEnabled());
        assertEquals("LEGIT", ((Enum<?>) setting("Sprint", "Mode").get()).name());
    }

    @Test
    void guardOrdersInChatNeverReachTheServer() {
        host.chat(".g rally");
        host.chat("hello");
        assertEquals(List.of("hello"), host.connection.getSentChat());
        assertEquals("Turn on the Guard Command module first",
                host.mc.gui.getChat().getMessages().getLast().getString().replaceFirst("^\\[DradaNor\\] ", ""));
    }
}
