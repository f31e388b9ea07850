/*
 * Plays the game's side for the mod. start builds a fresh flat world with two players, launches
 * the mod through its declared client entrypoint, and joins the world with a game mode and
 * connection that call the mod's hooks. After that, each public method reproduces one host event,
 * such as a tick in the game's order, key or mouse input, a frame's render passes, or a packet.
 * Each event goes through the same DradaNor and ModuleManager entry points the game would use. The
 * Minecraft singleton and the mod's static registry are shared between starts, so start first
 * clears what an earlier host left behind.
 */
package dev.dradanor.example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.dradanor.DradaNor;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Module;
import dev.dradanor.module.ModuleManager;
import dev.dradanor.module.movement.ElytraBoostModule;
import dev.dradanor.module.utility.AirPlaceModule;
import dev.dradanor.module.utility.AutoReconnectModule;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

/**
 * The host's part, as the woven game does it: builds the stand-in game, starts the mod through
 * the entrypoint {@code fabric.mod.json} names, and makes the calls the mod's mixins make, at the
 * same points. The example and the tests both drive the mod through it.
 */
public final class Host {

    /**
     * The shared client singleton; every Host reuses it, while the level, connection and players
     * are new for each Host.
     */
    public final Minecraft mc = Minecraft.getInstance();
    public final ClientLevel level = new ClientLevel();
    /**
     * Hooked so that chat and outgoing packets pass DradaNor's send and chat hooks before they
     * reach the base class.
     */
    public final ClientPacketListener connection = new HookedConnection();
    public final LocalPlayer player;
    public final RemotePlayer other;
    /** Where the mouse was last, in GUI units; frames draw the open screen with it there. */
    private double mouseX, mouseY;

    private Host() {
        // Random profile ids give each start distinct players.
        player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "You"));
        other = new RemotePlayer(level, new GameProfile(UUID.randomUUID(), "Rival"));
    }

    /** A flat stone floor at y 63, you at the origin with some items, another player 3 blocks east. */
    public static Host start(Path gameDir) {
        // A null gameDir leaves the property untouched, so a folder set by an earlier start in
        // this JVM remains in effect.
        if (gameDir != null) System.setProperty("fabric.gameDir", gameDir.toString());
        Minecraft mc = Minecraft.getInstance();
        // Null only before the first start in this JVM; on later starts the old registry's modules
        // are switched off before a new registry is built.
        if (DradaNor.getModules() != null) {
            // Leaves nothing of an earlier start listening.
            DradaNor.getModules().getModules().forEach(m -> m.setEnabled(false));
        }
        // Leaves any world from an earlier host before joining the new one.
        if (mc.level != null) mc.disconnect();
        // Held keys and key mappings are released so that presses from an earlier run do not carry
        // into this one.
        KeyMapping.releaseAll();
        mc.getWindow().releaseKeys();
        mc.options.setCameraType(CameraType.FIRST_PERSON);

        Host host = new Host();
        // Fills x and z from -16 to 16, a 33 by 33 square of stone whose top face is at y 64,
        // where both players stand.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                host.level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), Level.UPDATE_ALL);
            }
        }
        host.player.setPos(0.5, 64, 0.5);
        host.player.setOnGround(true);
        host.other.setPos(3.5, 64, 0.5);
        host.other.setOnGround(true);
        var inv = host.player.getInventory();
        // Slots 0 to 4 are hotbar slots; slot 9 is the first slot of the main inventory.
        inv.setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        inv.setItem(1, new ItemStack(Items.END_CRYSTAL, 64));
        inv.setItem(2, new ItemStack(Items.OBSIDIAN, 64));
        inv.setItem(3, new ItemStack(Items.GOLDEN_APPLE, 16));
        inv.setItem(4, new ItemStack(Items.ENDER_PEARL, 16));
        inv.setItem(9, new ItemStack(Items.TOTEM_OF_UNDYING));
        host.level.addEntity(host.player);
        host.level.addEntity(host.other);

        // The mod must be running before joinWorld, because the hooked game mode and connection
        // call DradaNor.getModules() without a null check.
        startMod();
        mc.joinWorld(host.level, host.player, new HookedGameMode(mc, host.connection), host.connection);
        return host;
    }

    /** Starts the mod as Fabric Loader does: the client entrypoint named in fabric.mod.json. */
    private static void startMod() {
        // Reads fabric.mod.json from the classpath root.
        try (Reader in = new InputStreamReader(Host.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
            // Takes only the first client entrypoint; its class needs a public no-argument
            // constructor for the reflective call below.
            String entry = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
            ((ClientModInitializer) Class.forName(entry).getDeclaredConstructor().newInstance()).onInitializeClient();
        } catch (ReflectiveOperationException | IOException e) {
            // Reflection and read failures surface as one unchecked exception, so a host that
            // cannot start the mod fails at once.
            throw new IllegalStateException("Could not start the mod", e);
        }
    }

    /**
     * The registry DradaNor published; null before the first startMod.
     */
    public ModuleManager modules() {
        return DradaNor.getModules();
    }

    /** The module by name, switched on. */
    public Module enable(String name) {
        // The registry looks the module up by its name; the module is returned so callers can set
        // it up further.
        Module module = modules().get(name);
        module.setEnabled(true);
        return module;
    }

    /** The module by class, switched on. */
    public <T extends Module> T enable(Class<T> type) {
        T module = modules().get(type);
        module.setEnabled(true);
        return module;
    }

    /** One client tick, in the order the game runs its parts. */
    public void tick() {
        // The order matters. Input is read into keyPresses, and modules may rewrite it in onInput
        // and onMovementInput. Pre-motion hooks run before move and the position packet so their
        // rotations are on it, post-motion runs after the packet, and the general tick hook comes
        // last.
        mc.tick();
        level.entitiesForRendering().forEach(Entity::tick);
        player.input.tick();
        modules().onInput();
        modules().onMovementInput();
        DradaNor.onPreMotion();
        move();
        player.sendPosition();
        DradaNor.onPostMotion();
        modules().onTick();
    }

    /**
     * Runs n ticks in a row; an n of zero or less runs none.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** A client tick out of a world (a menu open), with MinecraftMixin's Auto Reconnect call at its head. */
    public void menuTick() {
        // Auto Reconnect is called on its own because the per-world hooks in tick() are not run
        // outside a world.
        modules().get(AutoReconnectModule.class).onClientTick();
        mc.tick();
    }

    /**
     * The player's movement, kept plain: the movement keys push along the view, jump leaves the
     * ground, gravity pulls down, the floor stops a fall, and a wall stops you (a horizontal collision).
     */
    private void move() {
        // Velocity is kept on the player between ticks; this tick's key pushes are added to what
        // is left after last tick's drag.
        Vec3 v = player.getDeltaMovement();
        var keys = player.input.keyPresses;
        // Each axis is -1, 0 or 1; opposing keys cancel out.
        float forward = (keys.forward() ? 1 : 0) - (keys.backward() ? 1 : 0);
        float strafe = (keys.left() ? 1 : 0) - (keys.right() ? 1 : 0);
        if (forward != 0 || strafe != 0) {
            // The ground pushes 0.1 per tick and the air 0.02, times 1.3 when sprinting, so moving
            // forward on the ground while sprinting adds 0.13.
            double speed = (player.onGround() ? 0.1 : 0.02) * (player.isSprinting() ? 1.3 : 1.0);
            double yaw = Math.toRadians(player.getYRot());
            // Turns the input by yaw using -sin and cos of the yaw: forward with yaw 0 adds (0, 0,
            // 0.1), and with yaw 90 adds (-0.1, 0, 0).
            v = v.add((strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * speed, 0,
                    (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * speed);
        }
        // Jumping replaces vertical speed with 0.42 only from the ground, so holding jump in the
        // air adds nothing.
        if (keys.jump() && player.onGround()) v = new Vec3(v.x, 0.42, v.z);
        AABB box = player.getBoundingBox();
        boolean landed = false;
        // Vertical movement is tested first. A blocked fall counts as landing; a blocked rise, as
        // against a ceiling, only stops.
        if (!level.noCollision(player, box.move(0, v.y, 0))) {
            landed = v.y < 0;
            v = new Vec3(v.x, 0, v.z);
        }
        Vec3 wanted = v;
        // Then x is tested with the vertical part applied, and z with both parts applied. Each
        // blocked axis is zeroed on its own, so sliding along a wall keeps the free axis.
        if (!level.noCollision(player, box.move(v.x, v.y, 0))) v = new Vec3(0, v.y, v.z);
        if (!level.noCollision(player, box.move(v.x, v.y, v.z))) v = new Vec3(v.x, v.y, 0);
        // Set whenever either horizontal part was cut.
        player.horizontalCollision = v.x != wanted.x || v.z != wanted.z;
        player.setPos(player.getX() + v.x, player.getY() + v.y, player.getZ() + v.z);
        // On the ground after landing, or when resting with a block within 0.01 below.
        player.setOnGround(landed || (v.y == 0 && !level.noCollision(player, player.getBoundingBox().move(0, -0.01, 0))));
        double drag = player.onGround() ? 0.546 : 0.91;
        // On the ground, horizontal speed keeps 0.546 and vertical speed resets. In the air,
        // horizontal speed keeps 0.91 and gravity applies, so a jump's 0.42 becomes (0.42 - 0.08)
        // * 0.98 = 0.3332 on the next tick.
        player.setDeltaMovement(v.x * drag, player.onGround() ? 0 : (v.y - 0.08) * 0.98, v.z * drag);
    }

    /** A key pressed and let go on the keyboard. */
    public void key(int code) {
        press(code);
        // The release follows right after the press, so no tick sees the key held.
        mc.keyboardHandler.keyPress(0L, GLFW.GLFW_RELEASE, new KeyEvent(code, 0, 0));
    }

    /** A key pressed and held. */
    public void press(int code) {
        // Module key binds fire only when no screen is open, so typing in a screen never triggers
        // them.
        if (mc.screen == null) modules().onKey(code);
        mc.keyboardHandler.keyPress(0L, GLFW.GLFW_PRESS, new KeyEvent(code, 0, 0));
    }

    /** A mouse click on the open screen at a GUI position (button 0 left, 1 right), pressed and let go there. */
    public void click(double x, double y, int button) {
        // Stores the position so the next frame draws the screen with the mouse there; the click
        // is never a double click.
        MouseButtonEvent event = new MouseButtonEvent(mouseX = x, mouseY = y, button);
        mc.screen.mouseClicked(event, false);
        mc.screen.mouseReleased(event);
    }

    /** The mouse wheel turned over the open screen at a GUI position (up is positive). */
    public void scroll(double x, double y, double amount) {
        // Only vertical scroll is sent; horizontal scroll is always 0.
        mc.screen.mouseScrolled(mouseX = x, mouseY = y, 0, amount);
    }

    /** The left button pressed at one GUI position, the mouse moved to another, and let go there. */
    public void drag(double x1, double y1, double x2, double y2) {
        // The press happens at the start point without moving the stored mouse. The whole move
        // arrives as one mouseDragged with the total delta, followed by the release at the end
        // point.
        mc.screen.mouseClicked(new MouseButtonEvent(x1, y1, 0), false);
        MouseButtonEvent to = new MouseButtonEvent(mouseX = x2, mouseY = y2, 0);
        mc.screen.mouseDragged(to, x2 - x1, y2 - y1);
        mc.screen.mouseReleased(to);
    }

    /** Text typed into the open screen, a character at a time. */
    public void type(String text) {
        // Uses code points rather than chars, so a character outside the Basic Multilingual Plane
        // arrives as one event.
        text.codePoints().forEach(c -> mc.screen.charTyped(new CharacterEvent(c, 0)));
    }

    /** One frame: the frame hook, the world pass, then the HUD pass. Returns what the HUD drew. */
    public GuiGraphicsExtractor frame() {
        // The screen is drawn after the HUD and the modules' 2D pass, so it covers them.
        modules().onFrame();
        modules().onRender3D(render3D());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        mc.gui.extractRenderState(graphics, mc.getDeltaTracker());
        modules().onRender2D(graphics, mc.getDeltaTracker().getGameTimeDeltaPartialTick(true));
        if (mc.screen != null) mc.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, mc.getDeltaTracker().getGameTimeDeltaPartialTick(true));
        return graphics;
    }

    /** The world pass's event, with the camera at your eyes and turned as you look, as the game's camera is. */
    public Render3DEvent render3D() {
        // The game's camera state is written in place, so it keeps the last player view after this
        // call.
        var camera = mc.levelRenderer.levelRenderState.cameraRenderState;
        camera.pos = player.getEyePosition();
        // Yaw is turned around by pi and pitch is negated, so yaw 0 and pitch 0 give angles pi and
        // 0.
        camera.orientation.rotationYXZ((float) Math.PI - (float) Math.toRadians(player.getYRot()), (float) -Math.toRadians(player.getXRot()), 0);
        return new Render3DEvent(new PoseStack(), mc.renderBuffers().bufferSource(), camera);
    }

    /** A line typed into chat and sent, as the chat screen does. */
    public void chat(String message) {
        connection.sendChat(message);
    }

    /** A packet from the server, as the network thread hands it in. False when a module cancelled it. */
    public boolean receive(Packet<?> packet) {
        // DradaNor reports true for a cancelled packet; this returns the opposite, whether the
        // packet got through.
        return !DradaNor.onPacketReceive(packet);
    }

    /** A block the server changed. */
    public void serverBlock(BlockPos pos, BlockState state) {
        // The level changes before the hook, so modules see the new state when they are told.
        level.setServerVerifiedBlockState(pos, state, Level.UPDATE_ALL);
        modules().onBlockUpdate(pos, state);
    }

    /** A player renderer as the game builds it on loading resources: Fabric hands it to each layer callback. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public AvatarRenderer<LocalPlayer> playerRenderer() {
        var context = new EntityRendererProvider.Context();
        var renderer = new AvatarRenderer<LocalPlayer>(context, false);
        // Fabric's callback receives a helper that adds each layer to the renderer; the raw casts
        // bridge the player's entity type and the layer generics.
        LivingEntityRenderLayerRegistrationCallback.EVENT.invoker()
                .registerRenderLayers((EntityType) player.getType(), renderer, layer -> renderer.addLayer((RenderLayer) layer), context);
        return renderer;
    }

    /** The client closing, as the game does on quit. */
    public void stop() {
        // DradaNor saves the config on this event.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
    }

    /** The game mode, with the mod's attack hooks around each attack as MultiPlayerGameModeMixin puts them. */
    private static final class HookedGameMode extends MultiPlayerGameMode {
        HookedGameMode(Minecraft mc, ClientPacketListener connection) {
            super(mc, connection);
        }

        @Override
        public void attack(Player player, Entity target) {
            // Hooks run on both sides of the attack: pre before the base attack, post after it.
            DradaNor.getModules().onPreAttack(target);
            super.attack(player, target);
            DradaNor.getModules().onPostAttack(target);
        }

        /** Using an item in the air, with Air Place, then Elytra Boost, in front as MultiPlayerGameModeMixin puts them. */
        @Override
        public InteractionResult useItem(Player player, InteractionHand hand) {
            // The || short-circuits, so Elytra Boost is asked only when Air Place did not take the
            // use. If either one takes it, SUCCESS is reported without the base use.
            if (DradaNor.getModules().get(AirPlaceModule.class).onUseItem(hand)
                    || DradaNor.getModules().get(ElytraBoostModule.class).onUseItem(hand)) {
                return InteractionResult.SUCCESS;
            }
            return super.useItem(player, hand);
        }

        /** The start of breaking, which a module may take over as MultiPlayerGameModeMixin lets it. */
        @Override
        public boolean startDestroyBlock(BlockPos pos, Direction face) {
            // A module that takes the break makes this return false without running the base
            // start.
            return !DradaNor.getModules().onStartBreaking(pos, face) && super.startDestroyBlock(pos, face);
        }
    }

    /** The connection, with the mod's send and chat hooks in front as ConnectionMixin and ClientPacketListenerMixin put them. */
    private static final class HookedConnection extends ClientPacketListener {
        @Override
        public void send(Packet<?> packet) {
            // A packet that a module cancels never reaches the base send.
            if (!DradaNor.onPacketSend(packet)) super.send(packet);
        }

        @Override
        public void sendChat(String message) {
            // A .g command stays local and is not sent as chat.
            if (!DradaNor.onChat(message)) super.sendChat(message);
        }
    }
}
