// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton holding the player, level, options, screen and connection.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import dev.dradanor.mixin.MinecraftClientAccessor;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.ShaderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The host joins a world with {@link #joinWorld} and sets {@link #hitResult} as the crosshair
 * moves; the public fields are the game's own.
 */
public class Minecraft implements MinecraftClientAccessor {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    /** What the crosshair points at, or null. */
    public HitResult hitResult;
    /** The open screen, or null in the world. */
    public Screen screen;

    /**
     * A window of fixed size here, while the game's follows the real window.
     */
    private final Window window = new Window(1920, 1080, 2);
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final TextureManager textureManager = new TextureManager();
    private final ShaderManager shaderManager = new ShaderManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int rightClickDelay;
    /**
     * A fixed name here, while the game's comes from the signed-in account.
     */
    private User user = new User("Player");
    private ClientPacketListener connection;
    private ServerData currentServer;
    private Entity cameraEntity;
    /**
     * Fixed at 60 here, while the game counts the frames drawn each second.
     */
    private int fps = 60;

    /** The one client; made on first use, on the thread that counts as the game thread. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ShaderManager getShaderManager() {
        return shaderManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public User getUser() {
        return user;
    }

    /** The connection to the server, or null outside a world. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** The server joined, or null in single-player. */
    public ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(ServerData currentServer) {
        this.currentServer = currentServer;
    }

    /**
     * Host side: joins a world, as the game does once the server lets the player in (the
     * player should already be among the level's entities), then fires Fabric's JOIN event.
     */
    public void joinWorld(ClientLevel level, LocalPlayer player, MultiPlayerGameMode gameMode,
            ClientPacketListener connection) {
        this.level = level;
        this.player = player;
        this.cameraEntity = player;
        this.gameMode = gameMode;
        this.connection = connection;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection::send, this);
    }

    /** Host side: leaves the world. Fabric's DISCONNECT fires while it is still there. */
    public void disconnect() {
        if (connection != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        }
        setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        connection = null;
        hitResult = null;
        cameraEntity = null;
        rightClickDelay = 0;
    }

    /** The entity the camera views from, as last set (the player once a world is joined). */
    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity cameraEntity) {
        this.cameraEntity = cameraEntity;
    }

    public int getFps() {
        return fps;
    }

    /**
     * Opens a screen (null closes the open one). The old screen is told it is removed; a new
     * one is laid out for the window's GUI size, and held keys are let go as the game does.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        // Null here just closes the screen, while the game opens the title screen when no world is
        // loaded, or the death screen when the player is dead.
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * Runs a task on the game thread: at once when called there, otherwise queued until the
     * host's next {@link #tick()}.
     */
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /**
     * The client tick's own part here: runs the tasks other threads queued. The mod's tick hook
     * runs at the end of the tick (see dev.dradanor.mixin.MinecraftMixin).
     */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        // Of the game's per-tick key handling, only the use key is read here; attack, hotbar and
        // the other bindings are not.
        handleUseKey();
    }

    /**
     * The use key as the game reads it each tick: held while nothing is in use, it right-clicks
     * (again every 4 ticks); let go, the item in use is let go too.
     */
    private void handleUseKey() {
        if (rightClickDelay > 0) rightClickDelay--;
        if (player == null || gameMode == null || screen != null) return;
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) player.stopUsingItem();
        } else if (options.keyUse.isDown() && rightClickDelay == 0) {
            rightClickDelay = 4;
            dradanor$rightClick();
        }
    }

    /**
     * A left click: attacks the entity under the crosshair, or starts breaking the block there,
     * and swings the main hand. True when block breaking started.
     */
    @Override
    public boolean dradanor$leftClick() {
        if (hitResult == null || player == null || gameMode == null) {
            return false;
        }
        boolean breaking = false;
        if (hitResult instanceof EntityHitResult hit) {
            gameMode.attack(player, hit.getEntity());
        } else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = hit.getBlockPos();
            if (!level.getBlockState(pos).isAir()) {
                gameMode.startDestroyBlock(pos, hit.getDirection());
                breaking = true;
            }
        }
        player.swing(InteractionHand.MAIN_HAND);
        return breaking;
    }

    /** What Mixin's accessor writes: the ticks before the held use key may use an item again. */
    @Override
    public void dradanor$setRightClickDelay(int delay) {
        rightClickDelay = delay;
    }

    /**
     * A right click: for each hand in turn, uses the held item on the block under the
     * crosshair, else uses the item itself, stopping at the first use that did something.
     */
    @Override
    public void dradanor$rightClick() {
        if (player == null || gameMode == null || gameMode.isDestroying()) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                    && gameMode.useItemOn(player, hand, hit).consumesAction()) {
                player.swing(hand);
                return;
            }
            if (!player.getItemInHand(hand).isEmpty() && gameMode.useItem(player, hand).consumesAction()) {
                return;
            }
        }
    }
}
