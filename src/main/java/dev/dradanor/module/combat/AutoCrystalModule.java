package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.event.PacketEvent;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.module.utility.FriendsModule;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.setting.StringSetting;
import dev.dradanor.util.BlockUtil;
import dev.dradanor.util.DamageCalculator;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Mc;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.RenderUtil;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.Timer;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public class AutoCrystalModule extends Module {

    private static final int ROTATION_PRIORITY = 100;
    private static final float FACE_PLACE_DAMAGE = 1.5f;
    private static final double TARGET_RANGE = 12;
    private static final long BASE_WAIT = 2000;

    public enum Page { MAIN, PLACE, BASE, BREAK, PAUSE, DAMAGES, SWAP, BYPASS, ID_PREDICT, RENDER }
    public enum SpawnAction { ATTACK_THEN_PLACE, ATTACK, NO_REACTION }
    public enum SpawnTiming { PACKET, ADD_TO_WORLD }
    public enum TargetSort { DISTANCE, HEALTH, DAMAGE }
    public enum Interact { DEFAULT, VANILLA, STRICT }
    public enum RotateMode { OFF, TICK, PACKET }

    // main
    private final EnumSetting<Page> page = add(new EnumSetting<>("Page", "Settings page", Page.MAIN));
    private final BoolSetting oneTickAction = add(new BoolSetting("One Tick Action",
            "Place and attack in the same tick", true)).visibleWhen(() -> page.is(Page.MAIN));
    private final EnumSetting<SpawnAction> onCrystalSpawn = add(new EnumSetting<>("On Crystal Spawn",
            "What to do as soon as a crystal appears", SpawnAction.ATTACK_THEN_PLACE)).visibleWhen(() -> page.is(Page.MAIN));
    private final EnumSetting<SpawnTiming> spawnTiming = add(new EnumSetting<>("Spawn Timing",
            "Packet reacts as soon as possible, Add To World is slower but consistent", SpawnTiming.PACKET))
            .visibleWhen(() -> page.is(Page.MAIN));
    private final BoolSetting instantPlace = add(new BoolSetting("Instant Place",
            "Place again the moment the server removes a crystal we hit", true)).visibleWhen(() -> page.is(Page.MAIN));
    private final BoolSetting soundSync = add(new BoolSetting("Sound Sync",
            "Treat crystals near an explosion sound as dead and place again immediately", true))
            .visibleWhen(() -> page.is(Page.MAIN));
    private final EnumSetting<RotateMode> rotate = add(new EnumSetting<>("Rotate Mode",
            "Look at what we place on and hit. Packet is instant, Tick waits for the movement packet and is slower",
            RotateMode.PACKET)).visibleWhen(() -> page.is(Page.MAIN));
    private final BoolSetting rayTrace = add(new BoolSetting("Ray Trace",
            "Don't place or break through walls", false)).visibleWhen(() -> page.is(Page.MAIN));
    private final NumberSetting degreesPerTick = add(new NumberSetting("Degrees Per Tick",
            "Rotation speed limit", 180, 10, 180, 5))
            .visibleWhen(() -> page.is(Page.MAIN) && rotate.is(RotateMode.TICK));
    private final EnumSetting<TargetSort> targetSort = add(new EnumSetting<>("Target Sort",
            "How targets are prioritised", TargetSort.DAMAGE)).visibleWhen(() -> page.is(Page.MAIN));
    private final NumberSetting extrapolation = add(new NumberSetting("Extrapolation",
            "Ticks ahead to predict where moving targets will be", 0, 0, 20, 1))
            .visibleWhen(() -> page.is(Page.MAIN));

    // place
    private final EnumSetting<Interact> interact = add(new EnumSetting<>("Interact",
            "Default, Vanilla, or Strict (visible sides only)", Interact.DEFAULT)).visibleWhen(() -> page.is(Page.PLACE));
    private final BoolSetting wallsBypass = add(new BoolSetting("Walls Bypass",
            "Confuses rotations to place through walls on some servers", false)).visibleWhen(() -> page.is(Page.PLACE));
    private final BoolSetting oldHitbox = add(new BoolSetting("1.12",
            "Use the old crystal hitbox (needs 2 air blocks)", false)).visibleWhen(() -> page.is(Page.PLACE));
    private final NumberSetting placeDelay = add(new NumberSetting("Place Delay",
            "Milliseconds between place attempts", 0, 0, 500, 5)).visibleWhen(() -> page.is(Page.PLACE));
    private final NumberSetting facePlaceDelay = add(new NumberSetting("Face Place Delay",
            "Milliseconds between face place attempts", 150, 0, 1000, 10)).visibleWhen(() -> page.is(Page.PLACE));
    private final NumberSetting placeRange = add(new NumberSetting("Place Range",
            "Max place distance", 5, 1, 6, 0.1)).visibleWhen(() -> page.is(Page.PLACE));
    private final NumberSetting placeWallRange = add(new NumberSetting("Place Wall Range",
            "Max place distance when the spot can't be seen", 5, 0, 6, 0.1))
            .visibleWhen(() -> page.is(Page.PLACE) && !rayTrace.get());

    // base
    private final BoolSetting basePlace = add(new BoolSetting("Base Place",
            "Place obsidian where a crystal would hit hardest when there's no good spot", false))
            .visibleWhen(() -> page.is(Page.BASE));
    private final BoolSetting baseOverFacePlace = add(new BoolSetting("Over Face Place",
            "Also place a base when face placing is all that's left", true))
            .visibleWhen(() -> page.is(Page.BASE) && basePlace.get());
    private final NumberSetting baseRadius = add(new NumberSetting("Base Radius",
            "Blocks around the target's feet to look for base spots", 2, 1, 4, 1))
            .visibleWhen(() -> page.is(Page.BASE) && basePlace.get());
    private final NumberSetting baseDelay = add(new NumberSetting("Base Delay",
            "Milliseconds between obsidian places", 0, 0, 1000, 10))
            .visibleWhen(() -> page.is(Page.BASE) && basePlace.get());
    private final ColorSetting baseColor = add(new ColorSetting("Base Color",
            "Highlight on newly placed bases", 0x50B077FF))
            .visibleWhen(() -> page.is(Page.BASE) && basePlace.get());

    // break
    private final NumberSetting breakDelay = add(new NumberSetting("Break Delay",
            "Milliseconds between break attempts", 0, 0, 500, 5)).visibleWhen(() -> page.is(Page.BREAK));
    private final NumberSetting breakRange = add(new NumberSetting("Break Range",
            "Max break distance", 5, 1, 6, 0.1)).visibleWhen(() -> page.is(Page.BREAK));
    private final NumberSetting breakWallRange = add(new NumberSetting("Break Wall Range",
            "Max break distance when the crystal can't be seen", 5, 0, 6, 0.1))
            .visibleWhen(() -> page.is(Page.BREAK) && !rayTrace.get());
    private final NumberSetting crystalAge = add(new NumberSetting("Crystal Age",
            "Ticks a crystal must exist before we hit it. Above 0 turns off instant spawn hits", 0, 0, 20, 1))
            .visibleWhen(() -> page.is(Page.BREAK));
    private final BoolSetting fastBreak = add(new BoolSetting("Fast Break",
            "Hit crystals we placed straight from the network thread, before the client even processes the spawn", true))
            .visibleWhen(() -> page.is(Page.BREAK));
    private final BoolSetting inhibit = add(new BoolSetting("Inhibit",
            "Crystals we already hit don't block placing and aren't re-hit every tick", true))
            .visibleWhen(() -> page.is(Page.BREAK));
    private final NumberSetting retryDelay = add(new NumberSetting("Retry Delay",
            "Milliseconds before re-hitting a crystal that didn't die", 100, 0, 500, 5))
            .visibleWhen(() -> page.is(Page.BREAK) && inhibit.get());

    // pause
    private final BoolSetting pauseMining = add(new BoolSetting("Mining", "Pause while mining blocks", true))
            .visibleWhen(() -> page.is(Page.PAUSE));
    private final BoolSetting pauseEating = add(new BoolSetting("Eating", "Pause while eating", true))
            .visibleWhen(() -> page.is(Page.PAUSE));
    private final BoolSetting pauseInventory = add(new BoolSetting("Inventory", "Pause while an inventory is open", true))
            .visibleWhen(() -> page.is(Page.PAUSE));
    private final NumberSetting pauseHealth = add(new NumberSetting("Health",
            "Pause below this health plus absorption, 0 never pauses", 0, 0, 20, 0.5))
            .visibleWhen(() -> page.is(Page.PAUSE));

    // damages
    private final BoolSetting assumeBestArmor = add(new BoolSetting("Assume Best Armor",
            "Treat enemy armor as Blast Protection IV", false)).visibleWhen(() -> page.is(Page.DAMAGES));
    private final NumberSetting minDamage = add(new NumberSetting("Min Damage",
            "Ignore positions dealing less than this", 6, 0, 20, 0.5)).visibleWhen(() -> page.is(Page.DAMAGES));
    private final NumberSetting maxSelfDamage = add(new NumberSetting("Max Self Damage",
            "Ignore positions hurting you more than this", 8, 0, 20, 0.5)).visibleWhen(() -> page.is(Page.DAMAGES));
    private final NumberSetting minDamageFactor = add(new NumberSetting("Min Damage Factor",
            "Minimum enemy damage / self damage ratio", 1.5, 0, 10, 0.1)).visibleWhen(() -> page.is(Page.DAMAGES));
    private final BoolSetting overrideSelfDamage = add(new BoolSetting("Override Self Damage",
            "Exceed Max Self Damage when the hit is lethal", true)).visibleWhen(() -> page.is(Page.DAMAGES));
    private final BoolSetting sacrificeTotem = add(new BoolSetting("Sacrifice Totem",
            "Pop your own totem if it kills a target without one", false)).visibleWhen(() -> page.is(Page.DAMAGES));
    private final NumberSetting armorPercent = add(new NumberSetting("Armor Percent",
            "Face place when an enemy armor piece is below this durability %", 15, 0, 100, 1))
            .visibleWhen(() -> page.is(Page.DAMAGES));
    private final NumberSetting facePlaceHealth = add(new NumberSetting("Face Place Health",
            "Face place when enemy health is below this", 10, 0, 36, 0.5))
            .visibleWhen(() -> page.is(Page.DAMAGES));
    private final BoolSetting destructibleTerrain = add(new BoolSetting("Destructible Terrain",
            "Explosions break blocks on this server", false)).visibleWhen(() -> page.is(Page.DAMAGES));

    // swap
    private final BoolSetting gappleSwitch = add(new BoolSetting("Gapple Switch",
            "Hold right click while main-handing crystals to swap to a gapple", true))
            .visibleWhen(() -> page.is(Page.SWAP));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch",
            "How to switch to crystals", InventoryUtil.SwitchMode.SILENT)).visibleWhen(() -> page.is(Page.SWAP));
    private final EnumSetting<InventoryUtil.SwitchMode> antiWeakness = add(new EnumSetting<>("Anti Weakness",
            "Switch to a weapon to break crystals while weakened", InventoryUtil.SwitchMode.SILENT))
            .visibleWhen(() -> page.is(Page.SWAP));

    // bypass
    private final BoolSetting noMultiActions = add(new BoolSetting("No Multi Actions",
            "Don't place or break while using any item, which Grim flags", false))
            .visibleWhen(() -> page.is(Page.BYPASS));

    // id predict
    private final BoolSetting idPredict = add(new BoolSetting("Id Predict",
            "Attack crystals before they spawn", false)).visibleWhen(() -> page.is(Page.ID_PREDICT));
    private final NumberSetting idAttacks = add(new NumberSetting("Id Attacks",
            "Predict attempts per place", 1, 1, 5, 1))
            .visibleWhen(() -> page.is(Page.ID_PREDICT) && idPredict.get());
    private final NumberSetting idDelay = add(new NumberSetting("Id Delay",
            "Milliseconds between predict attempts", 0, 0, 500, 5))
            .visibleWhen(() -> page.is(Page.ID_PREDICT) && idPredict.get());
    private final BoolSetting predictOnlyInDuels = add(new BoolSetting("Predict Only In Duels",
            "Only predict when you and one other player are in the world", false))
            .visibleWhen(() -> page.is(Page.ID_PREDICT) && idPredict.get());

    // render
    private final BoolSetting render = add(new BoolSetting("Render",
            "Highlight the place position", true)).visibleWhen(() -> page.is(Page.RENDER));
    private final ColorSetting fillColor = add(new ColorSetting("Fill",
            "Box fill colour", 0x50FF77C8))
            .visibleWhen(() -> page.is(Page.RENDER) && render.get());
    private final ColorSetting lineColor = add(new ColorSetting("Line",
            "Box outline colour", 0xFFFF77C8))
            .visibleWhen(() -> page.is(Page.RENDER) && render.get());
    private final StringSetting textPattern = add(new StringSetting("Text Pattern",
            "{damage} and {self} are replaced by the damage numbers", "{damage} ({self})"))
            .visibleWhen(() -> page.is(Page.RENDER) && render.get());

    // state
    private final Timer placeTimer = new Timer();
    private final Timer breakTimer = new Timer();
    private final Timer idTimer = new Timer();
    private final Timer baseTimer = new Timer();
    private final AtomicInteger highestEntityId = new AtomicInteger(-1);
    private final Map<Integer, Long> attacked = new ConcurrentHashMap<>();
    private final Map<BlockPos, Long> placed = new ConcurrentHashMap<>();
    private volatile boolean fastBreakReady;
    // main-thread snapshot read by the network-thread attack
    private volatile Vec3 cachedEyes = Vec3.ZERO;
    private volatile boolean cachedSneaking;
    private volatile boolean cachedOnGround;
    private volatile boolean cachedCollision;
    private volatile float cachedServerYaw;
    private final Map<Player, AABB> predictedBoxes = new HashMap<>();
    private final ArrayDeque<Long> placeTimes = new ArrayDeque<>();

    private Player target;
    private PlacePlan pendingPlace;
    private List<Player> baseTargets;
    private BasePlan pendingBase;
    private BlockPos basePos;
    private long baseTime;
    private BreakPlan pendingBreak;
    private BlockPos renderPos;
    private float renderDamage;
    private float renderSelf;
    private long renderTime;
    private int gappleReturnSlot = -1;

    private record PlacePlan(BlockPos base, Rotation rotation, float damage, float self, boolean facePlace) {}
    private record BasePlan(BlockPos base, BlockHitResult hit, Rotation rotation, float damage) {}
    private record BreakPlan(EndCrystal crystal, Rotation rotation, float damage, float self) {}
    private record Evaluation(float damage, float self, boolean facePlace) {}

    public AutoCrystalModule() {
        super("Auto Crystal", "Automatically places and breaks end crystals", Category.ATTACK);
        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!isEnabled() || nullCheck()) return;
            if (entity instanceof EndCrystal && spawnTiming.is(SpawnTiming.ADD_TO_WORLD)) {
                onCrystalSpawned(entity.getId(), entity.position());
            }
        });
    }

    public Player getTarget() { return target; }

    @Override
    public String getInfo() {
        if (target == null) return null;
        long now = System.currentTimeMillis();
        while (!placeTimes.isEmpty() && now - placeTimes.peekFirst() > 1000) placeTimes.pollFirst();
        return target.getName().getString() + " " + placeTimes.size() + " c/s";
    }

    @Override
    protected void onDisable() {
        target = null;
        pendingPlace = null;
        pendingBreak = null;
        renderPos = null;
        attacked.clear();
        placed.clear();
        predictedBoxes.clear();
        placeTimes.clear();
        baseTargets = null;
        basePos = null;
        fastBreakReady = false;
        if (gappleReturnSlot != -1 && !nullCheck()) InventoryUtil.select(gappleReturnSlot);
        gappleReturnSlot = -1;
    }

    @Override
    public void onTick() {
        long now = System.currentTimeMillis();
        attacked.values().removeIf(time -> now - time > 1000);
        placed.values().removeIf(time -> now - time > 1000);
        handleGappleSwitch();
    }

    // Caches the state the network handler needs for fast break, since it
    // can't read the player safely off the main thread.
    private void snapshotForFastBreak() {
        cachedEyes = mc.player.getEyePosition();
        cachedSneaking = mc.player.isShiftKeyDown();
        cachedOnGround = mc.player.onGround();
        cachedCollision = mc.player.horizontalCollision;
        cachedServerYaw = DradaNor.getRotations().getServerYaw();
        fastBreakReady = fastBreak.get() && !rotate.is(RotateMode.TICK)
                && !onCrystalSpawn.is(SpawnAction.NO_REACTION) && crystalAge.getInt() == 0
                && !shouldPause() && !isWeakened();
    }

    /** Finds and places the best crystal right away. */
    public void placeNow() {
        if (!isEnabled() || nullCheck() || shouldPause() || !hasCrystals()) return;
        List<Player> targets = findTargets();
        if (targets.isEmpty()) return;
        PlacePlan plan = findPlace(targets, null);
        if (plan != null) tryPlace(plan);
    }

    @Override
    public void onPreMotion() {
        pendingPlace = null;
        pendingBreak = null;
        pendingBase = null;
        if (shouldPause()) return;
        List<Player> targets = findTargets();
        if (targets.isEmpty()) {
            target = null;
            return;
        }

        pendingBreak = findBreak(targets);
        boolean canPlaceThisTick = pendingBreak == null || oneTickAction.get();
        if (canPlaceThisTick && hasCrystals()) {
            pendingPlace = findPlace(targets, pendingBreak);
        }

        // Base place only when neither a break nor a good crystal spot offers itself
        baseTargets = targets;
        boolean wantBase = pendingBreak == null
                && (pendingPlace == null || pendingPlace.facePlace && baseOverFacePlace.get());
        if (wantBase && canBasePlace()) pendingBase = findBase(targets);

        if (rotate.is(RotateMode.OFF)) return;
        Rotation want = pendingBreak != null ? pendingBreak.rotation
                : pendingBase != null ? pendingBase.rotation
                : pendingPlace != null ? pendingPlace.rotation : null;
        if (want != null) {
            DradaNor.getRotations().request(want, ROTATION_PRIORITY, degreesPerTick.getFloat(), false);
        }
    }

    @Override
    public void onPostMotion() {
        if (pendingBreak != null && pendingBreak.crystal.isAlive() && breakTimer.passed(breakDelay.get())) {
            AABB box = pendingBreak.crystal.getBoundingBox();
            if (canHit(box, box.getCenter())) {
                breakCrystal(pendingBreak.crystal);
                breakTimer.reset();
            }
        }
        // Fall back to the crystal place when no base was placed
        if (pendingBase == null || !tryBasePlace(pendingBase)) {
            if (pendingPlace != null) tryPlace(pendingPlace);
        }
        snapshotForFastBreak();
    }

    private boolean canBasePlace() {
        if (!basePlace.get() || !hasCrystals() || !hasObsidian() || !baseTimer.passed(baseDelay.get())) return false;
        // Wait for the last base to be used, unless it is gone, blocked above
        // or BASE_WAIT has passed.
        return basePos == null || System.currentTimeMillis() - baseTime >= BASE_WAIT
                || !mc.level.getBlockState(basePos).is(Blocks.OBSIDIAN)
                || !mc.level.isEmptyBlock(basePos.above());
    }

    private boolean tryBasePlace(BasePlan plan) {
        BlockPos support = plan.hit.getBlockPos();
        if (!canHit(new AABB(support), plan.hit.getLocation())) return false;
        if (!placeObsidian(plan.hit)) return false;
        baseTimer.reset();
        basePos = plan.base;
        baseTime = System.currentTimeMillis();
        // Chain-place the crystal on the fresh base so it never waits for the
        // next tick's check; a miss still leaves the base standing.
        PlacePlan crystal = planAt(plan.base, baseTargets, null);
        if (crystal != null) tryPlace(crystal);
        return true;
    }

    private BasePlan findBase(List<Player> targets) {
        BasePlan best = null;
        float bestSelf = Float.MAX_VALUE;
        Set<BlockPos> checked = new HashSet<>();
        int radius = baseRadius.getInt();
        for (Player player : targets) {
            AABB box = predictedBoxes.getOrDefault(player, player.getBoundingBox());
            BlockPos feet = BlockPos.containing(box.getCenter().x, box.minY, box.getCenter().z);
            for (BlockPos pos : BlockPos.betweenClosed(
                    feet.offset(-radius, -2, -radius), feet.offset(radius, 0, radius))) {
                BlockPos base = pos.immutable();
                if (!checked.add(base)) continue;
                BlockHitResult hit = baseHit(base, targets);
                if (hit == null) continue;
                Evaluation evaluation = evaluate(targets, Vec3.atBottomCenterOf(base.above()), base);
                if (evaluation == null || evaluation.facePlace) continue;
                if (best == null || evaluation.damage > best.damage
                        || evaluation.damage == best.damage && evaluation.self < bestSelf) {
                    best = new BasePlan(base, hit, Rotation.between(mc.player.getEyePosition(), hit.getLocation()),
                            evaluation.damage);
                    bestSelf = evaluation.self;
                }
            }
        }
        return best;
    }

    /** Hit for placing obsidian at base, or null if it couldn't hold a crystal or can't be reached. */
    private BlockHitResult baseHit(BlockPos base, List<Player> targets) {
        if (!mc.level.getBlockState(base).canBeReplaced() || BlockUtil.hasBlockingEntity(base, false)) return null;
        for (Player player : targets) {
            if (predictedBoxes.getOrDefault(player, player.getBoundingBox()).intersects(new AABB(base))) return null;
        }
        BlockPos support = base.below();
        if (!mc.level.getBlockState(support).isFaceSturdy(mc.level, support, Direction.UP)) return null;
        BlockPos above = base.above();
        if (!mc.level.isEmptyBlock(above) || (oldHitbox.get() && !mc.level.isEmptyBlock(above.above()))) {
            return null;
        }
        AABB space = new AABB(above.getX(), above.getY(), above.getZ(),
                above.getX() + 1, above.getY() + 2, above.getZ() + 1);
        for (Entity entity : mc.level.getEntities(null, space)) {
            if (entity.isAlive()) return null;
        }
        Vec3 eyes = mc.player.getEyePosition();
        if (interact.is(Interact.STRICT) && !BlockUtil.isFaceExposed(support, Direction.UP, eyes)) return null;
        Vec3 click = Vec3.atBottomCenterOf(base);
        double dist = eyes.distanceTo(click);
        if (dist > placeRange.get() || (rayTrace.get() || dist > placeWallRange.get())
                && !isVisible(eyes, click, support)) {
            return null;
        }
        return new BlockHitResult(click, Direction.UP, support, false);
    }

    private boolean placeObsidian(BlockHitResult hit) {
        if (PlaceUtil.OBSIDIAN.test(mc.player.getOffhandItem())) {
            interactBlock(InteractionHand.OFF_HAND, hit);
            return true;
        }
        int slot = InventoryUtil.find(PlaceUtil.OBSIDIAN, switchMode.get());
        return InventoryUtil.withSlot(slot, switchMode.get(),
                () -> interactBlock(InteractionHand.MAIN_HAND, hit));
    }

    private boolean hasObsidian() {
        if (PlaceUtil.OBSIDIAN.test(mc.player.getOffhandItem())
                || PlaceUtil.OBSIDIAN.test(mc.player.getMainHandItem())) return true;
        return !switchMode.is(InventoryUtil.SwitchMode.NONE)
                && InventoryUtil.find(PlaceUtil.OBSIDIAN, switchMode.get()) != -1;
    }

    private void tryPlace(PlacePlan plan) {
        double delay = plan.facePlace ? facePlaceDelay.get() : placeDelay.get();
        if (!placeTimer.passed(delay)) return;
        BlockHitResult hit = getPlaceHit(plan.base);
        if (hit == null || !canHit(new AABB(plan.base), hit.getLocation())) return;
        doPlace(plan, hit);
    }

    private void doPlace(PlacePlan plan, BlockHitResult hit) {
        if (!placeCrystal(hit)) return;
        placeTimer.reset();
        placed.put(plan.base.above(), System.currentTimeMillis());
        placeTimes.addLast(System.currentTimeMillis());
        renderPos = plan.base;
        renderDamage = plan.damage;
        renderSelf = plan.self;
        renderTime = System.currentTimeMillis();
        if (idPredict.get()) predictIds(plan.base);
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        if (event.getPacket() instanceof ClientboundRemoveEntitiesPacket packet) {
            if (!instantPlace.get()) return;
            for (int id : packet.getEntityIds()) {
                if (!attacked.containsKey(id)) continue;
                // A crystal we hit is gone: place again on the main thread
                mc.execute(this::placeNow);
                return;
            }
        } else if (event.getPacket() instanceof ClientboundSoundPacket packet) {
            // Explosion sound near a crystal means it popped; beat the remove packet
            if (!soundSync.get() || packet.getSound().value() != SoundEvents.GENERIC_EXPLODE.value()) return;
            Vec3 pos = new Vec3(packet.getX(), packet.getY(), packet.getZ());
            mc.execute(() -> {
                if (!isEnabled() || nullCheck()) return;
                for (Entity entity : mc.level.entitiesForRendering()) {
                    if (entity instanceof EndCrystal && entity.distanceToSqr(pos) < 36) {
                        attacked.put(entity.getId(), System.currentTimeMillis());
                    }
                }
                placeNow();
            });
        } else if (event.getPacket() instanceof ClientboundAddEntityPacket packet) {
            highestEntityId.accumulateAndGet(packet.getId(), Math::max);
            if (packet.getType() != EntityTypes.END_CRYSTAL || !spawnTiming.is(SpawnTiming.PACKET)) return;
            int id = packet.getId();
            Vec3 pos = new Vec3(packet.getX(), packet.getY(), packet.getZ());
            // Hit straight from the network thread with the tick snapshot's
            // data; only the replace logic waits for the main thread.
            boolean broken = fastBreak(id, pos);
            mc.execute(() -> {
                if (!isEnabled() || nullCheck()) return;
                if (!broken) {
                    onCrystalSpawned(id, pos);
                } else if (onCrystalSpawn.is(SpawnAction.ATTACK_THEN_PLACE) && !shouldPause()) {
                    List<Player> targets = findTargets();
                    if (!targets.isEmpty()) replaceAfterBreak(pos, targets);
                }
            });
        }
    }

    /** The network-thread hit: returns whether the crystal was attacked. */
    private boolean fastBreak(int id, Vec3 pos) {
        if (!fastBreakReady || !breakTimer.passed(breakDelay.get())) return false;
        // Only crystals we placed within the last second
        Long placedAt = placed.get(BlockPos.containing(pos));
        if (placedAt == null || System.currentTimeMillis() - placedAt > 1000) return false;
        Vec3 eyes = cachedEyes;
        AABB box = crystalBox(pos);
        if (eyes.distanceTo(BlockUtil.closestPoint(box, eyes)) > breakRange.get()) return false;
        Rotation sent = null;
        if (rotate.is(RotateMode.PACKET)) {
            Rotation want = Rotation.between(eyes, new Vec3(pos.x, pos.y + 1, pos.z));
            float yaw = cachedServerYaw + Mth.wrapDegrees(want.yaw() - cachedServerYaw);
            sent = new Rotation(yaw, want.pitch());
            mc.getConnection().send(new ServerboundMovePlayerPacket.Rot(
                    sent.yaw(), sent.pitch(), cachedOnGround, cachedCollision));
            cachedServerYaw = yaw; // the next attack turns from where this one left off
        }
        mc.getConnection().send(attackPacket(id, cachedSneaking));
        mc.getConnection().send(new ServerboundSwingPacket(InteractionHand.MAIN_HAND));
        attacked.put(id, System.currentTimeMillis());
        breakTimer.reset();
        Rotation payload = sent;
        mc.execute(() -> {
            if (nullCheck()) return;
            if (payload != null) DradaNor.getRotations().notePacketRotation(payload);
            mc.player.swing(InteractionHand.MAIN_HAND, false);
        });
        return true;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (basePos != null && System.currentTimeMillis() - baseTime <= 500) {
            RenderUtil.drawBox(event, new AABB(basePos), baseColor.get(), baseColor.withAlpha(255), 1.5f);
        }
        if (!render.get() || renderPos == null) return;
        long age = System.currentTimeMillis() - renderTime;
        if (age > 1000) {
            renderPos = null;
            return;
        }
        float fade = 1 - Math.max(0, (age - 500) / 500f);
        int fill = fillColor.withAlpha((int) (fillColor.getAlpha() * fade));
        int line = lineColor.withAlpha((int) (lineColor.getAlpha() * fade));
        RenderUtil.drawBox(event, new AABB(renderPos), fill, line, 2f);

        String text = textPattern.get()
                .replace("{damage}", String.format("%.1f", renderDamage))
                .replace("{self}", String.format("%.1f", renderSelf));
        RenderUtil.drawText(event, text, Vec3.atCenterOf(renderPos), -1, 0.4f);
    }

    private void onCrystalSpawned(int id, Vec3 pos) {
        if (onCrystalSpawn.is(SpawnAction.NO_REACTION) || crystalAge.getInt() > 0 || shouldPause()) return;
        if (!breakTimer.passed(breakDelay.get())) return;
        List<Player> targets = findTargets();
        if (targets.isEmpty()) return;
        Vec3 eyes = mc.player.getEyePosition();
        AABB box = crystalBox(pos);
        if (!inBreakRange(eyes, box)) return;
        Evaluation evaluation = evaluate(targets, pos);
        if (evaluation == null) return;
        if (!canHit(box, box.getCenter())) return;
        if (!attackById(id, pos)) return;
        breakTimer.reset();
        if (onCrystalSpawn.is(SpawnAction.ATTACK_THEN_PLACE)) replaceAfterBreak(pos, targets);
    }

    /** Preferred spot directly under the crystal we just broke, fast placed. */
    private void replaceAfterBreak(Vec3 crystalPos, List<Player> targets) {
        if (!hasCrystals()) return;
        PlacePlan plan = planAt(BlockPos.containing(crystalPos).below(), targets, null);
        if (plan == null) {
            placeNow();
            return;
        }
        tryPlace(plan);
    }

    private boolean shouldPause() {
        if (pauseMining.get() && mc.gameMode.isDestroying()) return true;
        if (pauseEating.get() && mc.player.isUsingItem()
                && mc.player.getUseItem().has(DataComponents.FOOD)) return true;
        if (noMultiActions.get() && mc.player.isUsingItem()) return true;
        if (pauseHealth.get() > 0
                && mc.player.getHealth() + mc.player.getAbsorptionAmount() < pauseHealth.get()) return true;
        return pauseInventory.get() && Mc.screen() instanceof AbstractContainerScreen;
    }

    private boolean inBreakRange(Vec3 eyes, AABB box) {
        double dist = eyes.distanceTo(BlockUtil.closestPoint(box, eyes));
        if (dist > breakRange.get()) return false;
        if (!rayTrace.get() && dist <= breakWallRange.get()) return true;
        return BlockUtil.canSee(eyes, box.getCenter());
    }

    private AABB predictBox(Player player) {
        AABB box = player.getBoundingBox();
        int ticks = extrapolation.getInt();
        if (ticks == 0) return box;
        Vec3 pos = player.position();
        Vec3 start = pos;
        double motionX = player.getDeltaMovement().x;
        double motionZ = player.getDeltaMovement().z;
        for (int i = 0; i < ticks; i++) {
            double edgeX = motionX > 0 ? 0.3 : -0.3;
            double edgeZ = motionZ > 0 ? 0.3 : -0.3;
            if (!mc.level.isEmptyBlock(BlockPos.containing(pos.add(motionX + edgeX, 0.1, motionZ + edgeZ)))
                    || !mc.level.isEmptyBlock(BlockPos.containing(pos.add(motionX + edgeX, 1, motionZ + edgeZ)))) break;
            pos = pos.add(motionX, 0, motionZ);
        }
        return box.move(pos.subtract(start));
    }

    private float targetDamage(Player player, Vec3 crystal) {
        return targetDamage(player, crystal, null);
    }

    private float targetDamage(Player player, Vec3 crystal, BlockPos assumedSolid) {
        AABB box = predictedBoxes.getOrDefault(player, player.getBoundingBox());
        return DamageCalculator.explosionDamage(player, box, crystal, 6,
                destructibleTerrain.get(), assumeBestArmor.get(), assumedSolid);
    }

    private static boolean holdsTotem(Player player) {
        return player.getOffhandItem().is(Items.TOTEM_OF_UNDYING) || player.getMainHandItem().is(Items.TOTEM_OF_UNDYING);
    }

    private List<Player> findTargets() {
        List<Player> targets = new ArrayList<>();
        for (Player player : mc.level.players()) {
            if (player == mc.player || !player.isAlive() || player.isSpectator() || player.isCreative()) continue;
            if (FriendsModule.protects(player)) continue;
            if (player.distanceToSqr(mc.player) > TARGET_RANGE * TARGET_RANGE) continue;
            targets.add(player);
        }
        switch (targetSort.get()) {
            case DISTANCE, DAMAGE -> targets.sort(Comparator.comparingDouble(p -> p.distanceToSqr(mc.player)));
            case HEALTH -> targets.sort(Comparator.comparingDouble(p -> p.getHealth() + p.getAbsorptionAmount()));
        }
        // Only Damage sort scores every target; the other sorts keep just the first one.
        if (!targetSort.is(TargetSort.DAMAGE) && targets.size() > 1) targets = targets.subList(0, 1);
        predictedBoxes.clear();
        for (Player player : targets) predictedBoxes.put(player, predictBox(player));
        return targets;
    }

    private BreakPlan findBreak(List<Player> targets) {
        Vec3 eyes = mc.player.getEyePosition();
        BreakPlan best = null;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof EndCrystal crystal) || !crystal.isAlive()) continue;
            if (inhibit.get() && wasAttacked(crystal.getId(), retryDelay.get())) continue;
            if (crystal.tickCount < crystalAge.getInt()) continue;
            AABB box = crystal.getBoundingBox();
            if (!inBreakRange(eyes, box)) continue;
            Evaluation evaluation = evaluate(targets, crystal.position());
            if (evaluation == null || best != null && !(evaluation.damage > best.damage)) continue;
            best = new BreakPlan(crystal, Rotation.between(eyes, box.getCenter()),
                    evaluation.damage, evaluation.self);
        }
        if (best != null) target = bestTarget(targets, best.crystal.position());
        return best;
    }

    private PlacePlan findPlace(List<Player> targets, BreakPlan breaking) {
        BlockPos origin = BlockPos.containing(mc.player.getEyePosition());
        int radius = Mth.ceil(placeRange.get());
        PlacePlan best = null;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    PlacePlan plan = planAt(origin.offset(x, y, z), targets, breaking);
                    if (plan == null) continue;
                    if (best == null || plan.damage > best.damage
                            || plan.damage == best.damage && plan.self < best.self) best = plan;
                }
            }
        }
        if (best != null) target = bestTarget(targets, Vec3.atBottomCenterOf(best.base.above()));
        return best;
    }

    private PlacePlan planAt(BlockPos base, List<Player> targets, BreakPlan breaking) {
        if (!canPlaceCrystal(base, breaking)) return null;
        Vec3 eyes = mc.player.getEyePosition();
        BlockHitResult hit = getPlaceHit(base);
        if (hit == null) return null;
        double dist = eyes.distanceTo(hit.getLocation());
        if (dist > placeRange.get()) return null;
        if (dist > placeWallRange.get() && !isVisible(eyes, hit.getLocation(), base)) return null;
        Evaluation evaluation = evaluate(targets, Vec3.atBottomCenterOf(base.above()));
        if (evaluation == null) return null;
        return new PlacePlan(base, Rotation.between(eyes, hit.getLocation()),
                evaluation.damage, evaluation.self, evaluation.facePlace);
    }

    private Evaluation evaluate(List<Player> targets, Vec3 crystal) {
        return evaluate(targets, crystal, null);
    }

    private Evaluation evaluate(List<Player> targets, Vec3 crystal, BlockPos assumedSolid) {
        float self = DamageCalculator.explosionDamage(mc.player, mc.player.getBoundingBox(), crystal, 6,
                destructibleTerrain.get(), false, assumedSolid);
        float selfHealth = mc.player.getHealth() + mc.player.getAbsorptionAmount();
        boolean selfLethal = self >= selfHealth - 0.5f;
        if (selfLethal && (!sacrificeTotem.get() || !holdsTotem(mc.player))) return null;

        Evaluation best = null;
        for (Player player : targets) {
            float damage = targetDamage(player, crystal, assumedSolid);
            float health = player.getHealth() + player.getAbsorptionAmount();
            boolean lethal = damage >= health;
            if (selfLethal && (!lethal || holdsTotem(player))) continue;
            if (self > maxSelfDamage.get() && (!overrideSelfDamage.get() || !lethal)) continue;
            if (self > 0 && damage / self < minDamageFactor.get() && !lethal) continue;

            boolean facePlace = false;
            if (damage < minDamage.get() && !lethal) {
                if (!shouldFacePlace(player) || damage < FACE_PLACE_DAMAGE) continue;
                facePlace = true;
            }
            if (best == null || damage > best.damage) best = new Evaluation(damage, self, facePlace);
        }
        return best;
    }

    private boolean shouldFacePlace(Player player) {
        if (player.getHealth() + player.getAbsorptionAmount() <= facePlaceHealth.get()) return true;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = player.getItemBySlot(slot);
            if (armor.isEmpty() || !armor.isDamageableItem()) continue;
            float percent = 100f * (armor.getMaxDamage() - armor.getDamageValue()) / armor.getMaxDamage();
            if (percent < armorPercent.get()) return true;
        }
        return false;
    }

    private Player bestTarget(List<Player> targets, Vec3 crystal) {
        Player best = null;
        float bestDamage = -1;
        for (Player player : targets) {
            float damage = targetDamage(player, crystal);
            if (damage > bestDamage) {
                bestDamage = damage;
                best = player;
            }
        }
        return best;
    }

    private boolean canPlaceCrystal(BlockPos base, BreakPlan breaking) {
        BlockState state = mc.level.getBlockState(base);
        if (!state.is(Blocks.OBSIDIAN) && !state.is(Blocks.BEDROCK)) return false;
        BlockPos above = base.above();
        if (!mc.level.isEmptyBlock(above)) return false;
        if (oldHitbox.get() && !mc.level.isEmptyBlock(above.above())) return false;
        AABB space = new AABB(above.getX(), above.getY(), above.getZ(),
                above.getX() + 1, above.getY() + 2, above.getZ() + 1);
        for (Entity entity : mc.level.getEntities(null, space)) {
            if (!entity.isAlive()) continue;
            if (oneTickAction.get() && breaking != null && entity == breaking.crystal) continue;
            if (inhibit.get() && entity instanceof EndCrystal && wasAttacked(entity.getId(), 1000)) continue;
            return false;
        }
        return true;
    }

    private boolean wasAttacked(int id, double withinMillis) {
        Long time = attacked.get(id);
        return time != null && System.currentTimeMillis() - time < withinMillis;
    }

    private BlockHitResult getPlaceHit(BlockPos base) {
        Vec3 eyes = mc.player.getEyePosition();
        BlockHitResult hit = switch (interact.get()) {
            case DEFAULT -> rotate.is(RotateMode.OFF) ? closestFace(base, eyes, false) : aimedHit(base, eyes);
            case VANILLA -> new BlockHitResult(Vec3.atCenterOf(base).add(0, 0.5, 0), Direction.UP, base, false);
            case STRICT -> closestFace(base, eyes, true);
        };
        boolean visible = hit != null && isVisible(eyes, hit.getLocation(), base);
        if (!(hit != null && (!rayTrace.get() || visible)) && wallsBypass.get()) {
            return new BlockHitResult(Vec3.atCenterOf(base).add(0, -0.5, 0), Direction.DOWN, base, false);
        }
        return hit != null && (!rayTrace.get() || visible) ? hit : null;
    }

    private BlockHitResult aimedHit(BlockPos base, Vec3 eyes) {
        Vec3 end = eyes.add(Vec3.atCenterOf(base).subtract(eyes).scale(2));
        BlockHitResult hit = Shapes.block().clip(eyes, end, base);
        if (hit == null || hit.getType() != HitResult.Type.BLOCK) return null;
        return hit;
    }

    private BlockHitResult closestFace(BlockPos base, Vec3 eyes, boolean strict) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Direction face : Direction.values()) {
            if (strict && !BlockUtil.isFaceExposed(base, face, eyes)) continue;
            Vec3 point = BlockUtil.faceCenter(base, face);
            double distance = eyes.distanceToSqr(point);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new BlockHitResult(point, face, base, false);
            }
        }
        return best;
    }

    private boolean isVisible(Vec3 eyes, Vec3 point, BlockPos pos) {
        BlockHitResult hit = mc.level.clip(new ClipContext(eyes, point,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
        return hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(pos);
    }

    private boolean canHit(AABB box, Vec3 aim) {
        if (rotate.is(RotateMode.OFF) || isAimedAt(box)) return true;
        if (!rotate.is(RotateMode.PACKET)) return false;
        DradaNor.getRotations().sendPacketRotation(Rotation.between(mc.player.getEyePosition(), aim));
        return isAimedAt(box);
    }

    private boolean isAimedAt(AABB box) {
        Vec3 eyes = mc.player.getEyePosition();
        if (box.contains(eyes)) return true;
        Vec3 look = DradaNor.getRotations().getServerRotation().toVector().scale(8);
        return box.clip(eyes, eyes.add(look)).isPresent();
    }

    private static AABB crystalBox(Vec3 pos) {
        return new AABB(pos.x - 1, pos.y, pos.z - 1, pos.x + 1, pos.y + 2, pos.z + 1);
    }

    private boolean hasCrystals() {
        if (mc.player.getOffhandItem().is(Items.END_CRYSTAL)
                || mc.player.getMainHandItem().is(Items.END_CRYSTAL)) return true;
        return !switchMode.is(InventoryUtil.SwitchMode.NONE)
                && InventoryUtil.find(stack -> stack.is(Items.END_CRYSTAL), switchMode.get()) != -1;
    }

    private boolean placeCrystal(BlockHitResult hit) {
        if (mc.player.getOffhandItem().is(Items.END_CRYSTAL)) {
            interactBlock(InteractionHand.OFF_HAND, hit);
            return true;
        }
        int slot = InventoryUtil.find(stack -> stack.is(Items.END_CRYSTAL), switchMode.get());
        return InventoryUtil.withSlot(slot, switchMode.get(), () -> interactBlock(InteractionHand.MAIN_HAND, hit));
    }

    private void interactBlock(InteractionHand hand, BlockHitResult hit) {
        mc.gameMode.useItemOn(mc.player, hand, hit);
        mc.player.swing(hand);
    }

    private void breakCrystal(EndCrystal crystal) {
        if (withWeakness(() -> {
            mc.gameMode.attack(mc.player, crystal);
            mc.player.swing(InteractionHand.MAIN_HAND);
        })) attacked.put(crystal.getId(), System.currentTimeMillis());
    }

    private boolean attackById(int id, Vec3 pos) {
        if (!withWeakness(() -> {
            mc.getConnection().send(attackPacket(id, mc.player.isShiftKeyDown()));
            mc.player.swing(InteractionHand.MAIN_HAND);
        })) return false;
        attacked.put(id, System.currentTimeMillis());
        return true;
    }

    // Builds an attack packet for a bare entity id by decoding it through the
    // packet's StreamCodec.
    private static ServerboundInteractPacket attackPacket(int id, boolean sneaking) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try {
            buf.writeVarInt(id);
            buf.writeVarInt(1); // ATTACK
            buf.writeBoolean(sneaking);
            return ServerboundInteractPacket.STREAM_CODEC.decode(buf);
        } finally {
            buf.release();
        }
    }

    // Attacks the entity ids right after the highest one seen so far, aiming
    // at the crystal we just placed before its spawn packet arrives.
    private void predictIds(BlockPos base) {
        if (!idTimer.passed(idDelay.get()) || highestEntityId.get() < 0) return;
        if (predictOnlyInDuels.get() && mc.level.players().size() != 2) return;
        Vec3 pos = Vec3.atBottomCenterOf(base.above());
        int start = highestEntityId.get() + 1;
        for (int i = 0; i < idAttacks.getInt(); i++) attackById(start + i, pos);
        idTimer.reset();
    }

    private boolean withWeakness(Runnable attack) {
        if (!isWeakened()) {
            attack.run();
            return true;
        }
        int slot = InventoryUtil.find(stack -> stack.is(ItemTags.SWORDS) || stack.is(ItemTags.AXES), antiWeakness.get());
        return InventoryUtil.withSlot(slot, antiWeakness.get(), attack);
    }

    private boolean isWeakened() {
        MobEffectInstance weakness = mc.player.getEffect(MobEffects.WEAKNESS);
        if (weakness == null) return false;
        MobEffectInstance strength = mc.player.getEffect(MobEffects.STRENGTH);
        return strength == null || strength.getAmplifier() <= weakness.getAmplifier();
    }

    /** Hold right click while main-handing crystals to swap to a gapple, switching back on release. */
    private void handleGappleSwitch() {
        if (!gappleSwitch.get()) return;
        boolean using = mc.options.keyUse.isDown() && Mc.screen() == null;
        if (using && gappleReturnSlot == -1 && mc.player.getMainHandItem().is(Items.END_CRYSTAL)) {
            int slot = InventoryUtil.findHotbar(stack -> stack.is(Items.ENCHANTED_GOLDEN_APPLE)
                    || stack.is(Items.GOLDEN_APPLE));
            if (slot != -1) {
                gappleReturnSlot = mc.player.getInventory().getSelectedSlot();
                InventoryUtil.select(slot);
            }
        } else if (!using && gappleReturnSlot != -1) {
            InventoryUtil.select(gappleReturnSlot);
            gappleReturnSlot = -1;
        }
    }
}
