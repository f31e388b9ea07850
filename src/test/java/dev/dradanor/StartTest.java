package dev.dradanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.module.ModuleManager;
import dev.dradanor.module.movement.SprintModule;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest extends GameTest {

    @Test
    void startBuildsEveryModuleWithUniqueNames() {
        List<Module> all = host.modules().getModules();
        assertEquals(208, all.size());
        Set<String> names = new HashSet<>();
        all.forEach(m -> assertTrue(names.add(m.getName().toLowerCase()), m.getName()));
    }

    @Test
    void sprintHoldsTheSprintKey() {
        host.enable(SprintModule.class);
        host.tick(2);
        assertTrue(host.mc.options.keySprint.isDown());
    }

    @Test
    void boundKeyTogglesFirstThenItsOnKeyRuns() {
        Module waypoints = host.modules().get("Waypoints");
        waypoints.setKey(GLFW.GLFW_KEY_P);
        waypoints.getSetting("Add Key").fromJson(new JsonPrimitive(GLFW.GLFW_KEY_P));
        host.key(GLFW.GLFW_KEY_P);
        assertFalse(waypoints.isEnabled());
        assertTrue(DradaNor.getWaypoints().here().isEmpty());
        host.key(GLFW.GLFW_KEY_P);
        assertTrue(waypoints.isEnabled());
        assertEquals(1, DradaNor.getWaypoints().here().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void aModuleThatThrowsDoesNotStopTheOthers() throws ReflectiveOperationException {
        Module broken = new Module("Broken", "", Category.MISC) {
            @Override
            public void onTick() {
                throw new IllegalStateException("broken");
            }
        };
        broken.setEnabled(true);
        // Registered first, so its failure comes before every other module's tick.
        Field list = ModuleManager.class.getDeclaredField("modules");
        list.setAccessible(true);
        ((List<Module>) list.get(host.modules())).addFirst(broken);
        host.enable(SprintModule.class);
        host.modules().onTick();
        assertTrue(host.mc.options.keySprint.isDown());
    }

    @Test
    void nothingIsDispatchedWithoutAWorld() {
        host.enable(SprintModule.class);
        host.mc.disconnect();
        host.modules().onTick();
        assertFalse(host.mc.options.keySprint.isDown());
    }

    @Test
    void modulesOfACategoryAreSortedByNameIgnoringCase() {
        List<Module> basic = host.modules().getModules(Category.BASIC);
        for (int i = 1; i < basic.size(); i++) {
            assertTrue(basic.get(i - 1).getName().compareToIgnoreCase(basic.get(i).getName()) <= 0);
        }
        assertTrue(basic.stream().allMatch(m -> m.getCategory() == Category.BASIC));
    }

    @Test
    void aPacketCancelledByOneModuleStaysCancelledThroughTheLaterOnes() {
        host.enable("Blink");
        host.enable("No Fall");
        host.tick(3);
        assertTrue(host.connection.getSentPackets().stream().noneMatch(p -> p instanceof ServerboundMovePlayerPacket));
    }
}
