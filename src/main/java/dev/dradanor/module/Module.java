package dev.dradanor.module;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.Setting;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One feature of the client: switched on and off by its key or from the ClickGUI, with settings,
 * and called by {@link ModuleManager} for each game event while enabled.
 */
public abstract class Module {

    protected static final Minecraft mc = Minecraft.getInstance();

    private final String name;
    private final String description;
    private final Category category;
    private final List<Setting<?>> settings = new ArrayList<>();
    private boolean enabled;
    private int key = -1;
    /** Told of every switch once it is done; Notifications listens here. */
    private static Consumer<Module> toggleListener;

    protected Module(String name, String description, Category category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    /** True while there is no player or no world, when no module may run. */
    public static boolean nullCheck() {
        return mc.player == null || mc.level == null;
    }

    /** Registers a setting with this module, in the order the ClickGUI lists them. */
    protected <S extends Setting<?>> S add(S setting) {
        settings.add(setting);
        return setting;
    }

    public List<Setting<?>> getSettings() { return Collections.unmodifiableList(settings); }

    /** The setting with this name ignoring case, or null. */
    public Setting<?> getSetting(String name) {
        for (Setting<?> s : settings) {
            if (s.getName().equalsIgnoreCase(name)) return s;
        }
        return null;
    }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public Category getCategory() { return category; }

    public int getKey() { return key; }

    public void setKey(int key) { this.key = key; }

    public boolean isEnabled() { return enabled; }

    /** Switches the module, calling onEnable or onDisable once when the state changes. */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        // Told before the hook, so a hook that switches the module back is told as a switch of its own.
        if (toggleListener != null) toggleListener.accept(this);
        if (enabled) onEnable();
        else onDisable();
    }

    /** Sets the one listener told of every module switched on or off, replacing the last. */
    public static void setToggleListener(Consumer<Module> listener) {
        toggleListener = listener;
    }

    public void toggle() { setEnabled(!enabled); }

    /** A short status shown beside the name in the module list, or null for none. */
    public String getInfo() { return null; }

    protected void onEnable() {}

    protected void onDisable() {}

    public void onTick() {}

    public void onInput() {}

    public void onFrame() {}

    public void onPreMotion() {}

    public void onPostMotion() {}

    public void onMovementInput() {}

    public void onKey(int keyCode) {}

    public void onPreAttack(Entity target) {}

    public void onPostAttack(Entity target) {}

    public void onBlockUpdate(BlockPos pos, BlockState state) {}

    /** Returns true to cancel the game's own start of breaking this block. */
    public boolean onStartBreaking(BlockPos pos, Direction side) { return false; }

    public void onRender3D(Render3DEvent event) {}

    public void onRender2D(GuiGraphicsExtractor context, float tickDelta) {}

    public void onPacketReceive(PacketEvent event) {}

    public void onPacketSend(PacketEvent event) {}
}
