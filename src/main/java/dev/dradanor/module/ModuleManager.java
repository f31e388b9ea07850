package dev.dradanor.module;

import dev.dradanor.DradaNor;
import dev.dradanor.event.PacketEvent;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.gui.UiScale;
import dev.dradanor.module.client.ClickGuiModule;
import dev.dradanor.module.client.FakePlayerModule;
import dev.dradanor.module.client.MoveFixModule;
import dev.dradanor.module.combat.AuraModule;
import dev.dradanor.module.combat.AutoAnchorModule;
import dev.dradanor.module.combat.AutoCrystalModule;
import dev.dradanor.module.combat.AutoDripstoneModule;
import dev.dradanor.module.combat.AutoGappleModule;
import dev.dradanor.module.combat.AutoMineModule;
import dev.dradanor.module.combat.AutoNetheriteScrapModule;
import dev.dradanor.module.combat.AutoSweetBerriesModule;
import dev.dradanor.module.combat.AutoTotemModule;
import dev.dradanor.module.combat.AutoWebModule;
import dev.dradanor.module.combat.BlockerModule;
import dev.dradanor.module.combat.BodyguardModule;
import dev.dradanor.module.combat.BreachSwapModule;
import dev.dradanor.module.combat.BurrowModule;
import dev.dradanor.module.combat.CriticalsModule;
import dev.dradanor.module.combat.GuardCommandModule;
import dev.dradanor.module.combat.HoleFillerModule;
import dev.dradanor.module.combat.LegitAnchorModule;
import dev.dradanor.module.combat.LegitAuraModule;
import dev.dradanor.module.combat.LegitCrystalModule;
import dev.dradanor.module.combat.LegitPotModule;
import dev.dradanor.module.combat.LegitTotemModule;
import dev.dradanor.module.combat.MaceKillerModule;
import dev.dradanor.module.combat.MainhandTotemModule;
import dev.dradanor.module.combat.MoreKnockbackModule;
import dev.dradanor.module.combat.OffhandModule;
import dev.dradanor.module.combat.QuiverModule;
import dev.dradanor.module.combat.SelfTrapModule;
import dev.dradanor.module.combat.SurroundModule;
import dev.dradanor.module.combat.TrapModule;
import dev.dradanor.module.effects.AuraParticlesModule;
import dev.dradanor.module.effects.AuroraModule;
import dev.dradanor.module.effects.ComboCounterModule;
import dev.dradanor.module.effects.ConeHatModule;
import dev.dradanor.module.effects.CryptoOrbitModule;
import dev.dradanor.module.effects.FairyCompanionModule;
import dev.dradanor.module.effects.FirefliesModule;
import dev.dradanor.module.effects.HaloModule;
import dev.dradanor.module.effects.JumpCirclesModule;
import dev.dradanor.module.effects.KillEffectsModule;
import dev.dradanor.module.effects.LightningLinkModule;
import dev.dradanor.module.effects.MagicCircleModule;
import dev.dradanor.module.effects.NekoModule;
import dev.dradanor.module.effects.PetalRainModule;
import dev.dradanor.module.effects.PlanetModule;
import dev.dradanor.module.effects.RainbowModule;
import dev.dradanor.module.effects.RibbonTrailModule;
import dev.dradanor.module.effects.SkyLanternsModule;
import dev.dradanor.module.effects.SkySwirlsModule;
import dev.dradanor.module.effects.StarfieldModule;
import dev.dradanor.module.effects.SwingTrailModule;
import dev.dradanor.module.effects.TargetMarkerModule;
import dev.dradanor.module.effects.TargetRingModule;
import dev.dradanor.module.effects.TargetSwirlModule;
import dev.dradanor.module.effects.TotemPopsModule;
import dev.dradanor.module.effects.WingsModule;
import dev.dradanor.module.hud.ArmorModule;
import dev.dradanor.module.hud.CoordinatesModule;
import dev.dradanor.module.hud.GuardHudModule;
import dev.dradanor.module.hud.InfoModule;
import dev.dradanor.module.hud.IslandModule;
import dev.dradanor.module.hud.KeystrokesModule;
import dev.dradanor.module.hud.LyricsModule;
import dev.dradanor.module.hud.MediaPlayerModule;
import dev.dradanor.module.hud.ModuleListModule;
import dev.dradanor.module.hud.NotificationsModule;
import dev.dradanor.module.hud.PotionEffectsModule;
import dev.dradanor.module.hud.SessionStatsModule;
import dev.dradanor.module.hud.TargetHudModule;
import dev.dradanor.module.hud.WatermarkModule;
import dev.dradanor.module.movement.AirJumpModule;
import dev.dradanor.module.movement.AntiKnockBackModule;
import dev.dradanor.module.movement.AntiVoidModule;
import dev.dradanor.module.movement.AntiWebModule;
import dev.dradanor.module.movement.AutoWalkModule;
import dev.dradanor.module.movement.AvoidModule;
import dev.dradanor.module.movement.BlinkModule;
import dev.dradanor.module.movement.BoatFlyModule;
import dev.dradanor.module.movement.ElytraBoostModule;
import dev.dradanor.module.movement.ElytraFreezeModule;
import dev.dradanor.module.movement.ElytraPlusModule;
import dev.dradanor.module.movement.ElytraRecastModule;
import dev.dradanor.module.movement.ElytraTargetModule;
import dev.dradanor.module.movement.EntitySpeedModule;
import dev.dradanor.module.movement.FastClimbModule;
import dev.dradanor.module.movement.FlightModule;
import dev.dradanor.module.movement.GuiMoveModule;
import dev.dradanor.module.movement.HighJumpModule;
import dev.dradanor.module.movement.HoleAnchorModule;
import dev.dradanor.module.movement.InfiniteElytraModule;
import dev.dradanor.module.movement.JesusModule;
import dev.dradanor.module.movement.LegitStrafeModule;
import dev.dradanor.module.movement.LevitationControlModule;
import dev.dradanor.module.movement.LongJumpModule;
import dev.dradanor.module.movement.MaceElytraTargetModule;
import dev.dradanor.module.movement.NoFallModule;
import dev.dradanor.module.movement.NoPushModule;
import dev.dradanor.module.movement.NoSlowModule;
import dev.dradanor.module.movement.ParkourModule;
import dev.dradanor.module.movement.PhaseModule;
import dev.dradanor.module.movement.ReverseStepModule;
import dev.dradanor.module.movement.SafeWalkModule;
import dev.dradanor.module.movement.ScaffoldModule;
import dev.dradanor.module.movement.SneakModule;
import dev.dradanor.module.movement.SpeedModule;
import dev.dradanor.module.movement.SpiderModule;
import dev.dradanor.module.movement.SprintModule;
import dev.dradanor.module.movement.StepModule;
import dev.dradanor.module.movement.TimerModule;
import dev.dradanor.module.movement.TridentBoostModule;
import dev.dradanor.module.movement.WaterSpeedModule;
import dev.dradanor.module.movement.WindHopModule;
import dev.dradanor.module.render.AspectModule;
import dev.dradanor.module.render.BaseEspModule;
import dev.dradanor.module.render.BetterTabModule;
import dev.dradanor.module.render.BlockEspModule;
import dev.dradanor.module.render.BlockOutlineModule;
import dev.dradanor.module.render.BreadcrumbsModule;
import dev.dradanor.module.render.CapeModule;
import dev.dradanor.module.render.CleanFontModule;
import dev.dradanor.module.render.CrosshairModule;
import dev.dradanor.module.render.CrystalChamsModule;
import dev.dradanor.module.render.DamageParticlesModule;
import dev.dradanor.module.render.DamageTintModule;
import dev.dradanor.module.render.DismembermentModule;
import dev.dradanor.module.render.EspModule;
import dev.dradanor.module.render.FarmEspModule;
import dev.dradanor.module.render.FreeLookModule;
import dev.dradanor.module.render.FullBrightModule;
import dev.dradanor.module.render.FurryModule;
import dev.dradanor.module.render.GeodeEspModule;
import dev.dradanor.module.render.HandChamsModule;
import dev.dradanor.module.render.HitFxModule;
import dev.dradanor.module.render.HoleEspModule;
import dev.dradanor.module.render.ItemPhysicsModule;
import dev.dradanor.module.render.KelpEspModule;
import dev.dradanor.module.render.LogoutSpotsModule;
import dev.dradanor.module.render.MainMenuModule;
import dev.dradanor.module.render.NametagsModule;
import dev.dradanor.module.render.NewChunksModule;
import dev.dradanor.module.render.NoCameraClipModule;
import dev.dradanor.module.render.ParticlesModule;
import dev.dradanor.module.render.PinkSkyModule;
import dev.dradanor.module.render.PopChamsModule;
import dev.dradanor.module.render.PortalEspModule;
import dev.dradanor.module.render.RainbowArmorModule;
import dev.dradanor.module.render.SpawnerEspModule;
import dev.dradanor.module.render.SpinbotModule;
import dev.dradanor.module.render.StashEspModule;
import dev.dradanor.module.render.StorageEspModule;
import dev.dradanor.module.render.SwingAnimationsModule;
import dev.dradanor.module.render.ThrowPetardModule;
import dev.dradanor.module.render.TimeChangerModule;
import dev.dradanor.module.render.TotemAnimationModule;
import dev.dradanor.module.render.TracersModule;
import dev.dradanor.module.render.TrajectoriesModule;
import dev.dradanor.module.render.TungSahurModule;
import dev.dradanor.module.render.ViewModelModule;
import dev.dradanor.module.render.WorldRendererModule;
import dev.dradanor.module.theme.BackgroundModule;
import dev.dradanor.module.theme.ColorsModule;
import dev.dradanor.module.theme.GlassModule;
import dev.dradanor.module.theme.ShineModule;
import dev.dradanor.module.utility.AirPlaceModule;
import dev.dradanor.module.utility.AntiAfkModule;
import dev.dradanor.module.utility.AutoArmorModule;
import dev.dradanor.module.utility.AutoBoneMealModule;
import dev.dradanor.module.utility.AutoClickerModule;
import dev.dradanor.module.utility.AutoEatModule;
import dev.dradanor.module.utility.AutoFishModule;
import dev.dradanor.module.utility.AutoFlirtModule;
import dev.dradanor.module.utility.AutoHugModule;
import dev.dradanor.module.utility.AutoLandModule;
import dev.dradanor.module.utility.AutoMendModule;
import dev.dradanor.module.utility.AutoMeowModule;
import dev.dradanor.module.utility.AutoMoanModule;
import dev.dradanor.module.utility.AutoReconnectModule;
import dev.dradanor.module.utility.AutoReplenishModule;
import dev.dradanor.module.utility.AutoRespawnModule;
import dev.dradanor.module.utility.AutoShearModule;
import dev.dradanor.module.utility.AutoSignModule;
import dev.dradanor.module.utility.AutoToolModule;
import dev.dradanor.module.utility.ChatPlusModule;
import dev.dradanor.module.utility.FastUseModule;
import dev.dradanor.module.utility.FreeCamModule;
import dev.dradanor.module.utility.FriendsModule;
import dev.dradanor.module.utility.FtHelperModule;
import dev.dradanor.module.utility.HeadpatModule;
import dev.dradanor.module.utility.LiquidInteractModule;
import dev.dradanor.module.utility.MiddleClickExtraModule;
import dev.dradanor.module.utility.NameProtectModule;
import dev.dradanor.module.utility.NoMiningTraceModule;
import dev.dradanor.module.utility.NoRenderModule;
import dev.dradanor.module.utility.NoRotateModule;
import dev.dradanor.module.utility.NukerModule;
import dev.dradanor.module.utility.PacketMineModule;
import dev.dradanor.module.utility.PearlChaserModule;
import dev.dradanor.module.utility.PotionSaverModule;
import dev.dradanor.module.utility.ReachModule;
import dev.dradanor.module.utility.SoilRipperModule;
import dev.dradanor.module.utility.SoundBlockerModule;
import dev.dradanor.module.utility.SpeedMineModule;
import dev.dradanor.module.utility.TpsSyncModule;
import dev.dradanor.module.utility.WaypointsModule;
import dev.dradanor.module.utility.ZoomModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Owns the single list of modules and routes every client event to the enabled ones. Modules hook
 * in only by overriding the callbacks invoked here.
 */
public class ModuleManager {

	/**
	 * Registration order, used for dispatch and name lookup.
	 */
	private final List<Module> modules = new ArrayList<>();
	/**
	 * Class-to-instance index for get(Class). Kept in step with modules by register.
	 */
	private final Map<Class<? extends Module>, Module> byType = new HashMap<>();

	/**
	 * Every module is built eagerly here. The order of these calls is the order in which dispatch
	 * and get(String) visit modules, so moving a line changes which module sees each event first.
	 */
	public ModuleManager() {
		register(new AutoAnchorModule());
		register(new AuraModule());
		register(new LegitAuraModule());
		register(new LegitCrystalModule());
		register(new LegitAnchorModule());
		register(new LegitTotemModule());
		register(new LegitPotModule());
		register(new BodyguardModule());
		register(new AutoCrystalModule());
		register(new AutoDripstoneModule());
		register(new AutoMineModule());
		register(new AutoNetheriteScrapModule());
		register(new AutoSweetBerriesModule());
		register(new AutoWebModule());
		register(new BreachSwapModule());
		register(new CriticalsModule());
		register(new HoleFillerModule());
		register(new MaceKillerModule());
		register(new MoreKnockbackModule());
		register(new TrapModule());
		register(new AutoGappleModule());
		register(new AutoTotemModule());
		register(new BlockerModule());
		register(new BurrowModule());
		register(new MainhandTotemModule());
		register(new OffhandModule());
		register(new QuiverModule());
		register(new SelfTrapModule());
		register(new SurroundModule());
		register(new FastClimbModule());
		register(new ParkourModule());
		register(new SneakModule());
		register(new AutoWalkModule());
		register(new SafeWalkModule());
		register(new AntiKnockBackModule());
		register(new AvoidModule());
		register(new ElytraRecastModule());
		register(new GuiMoveModule());
		register(new HoleAnchorModule());
		register(new InfiniteElytraModule());
		register(new LegitStrafeModule());
		register(new MoveFixModule());
		register(new NoPushModule());
		register(new SprintModule());
		register(new WindHopModule());
		register(new LongJumpModule());
		register(new ElytraBoostModule());
		register(new HighJumpModule());
		register(new AirJumpModule());
		register(new JesusModule());
		register(new AntiVoidModule());
		register(new AntiWebModule());
		register(new BlinkModule());
		register(new BoatFlyModule());
		register(new ElytraFreezeModule());
		register(new ElytraPlusModule());
		register(new ElytraTargetModule());
		register(new EntitySpeedModule());
		register(new FlightModule());
		register(new LevitationControlModule());
		register(new MaceElytraTargetModule());
		register(new NoFallModule());
		register(new NoSlowModule());
		register(new PhaseModule());
		register(new ReverseStepModule());
		register(new ScaffoldModule());
		register(new SpeedModule());
		register(new SpiderModule());
		register(new StepModule());
		register(new TimerModule());
		register(new TridentBoostModule());
		register(new WaterSpeedModule());
		register(new ItemPhysicsModule());
		register(new MainMenuModule());
		register(new TimeChangerModule());
		register(new BetterTabModule());
		register(new BreadcrumbsModule());
		register(new CleanFontModule());
		register(new CapeModule());
		register(new FurryModule());
		register(new CrosshairModule());
		register(new BlockOutlineModule());
		register(new NewChunksModule());
		register(new ColorsModule());
		register(new GlassModule());
		register(new ShineModule());
		register(new BackgroundModule());
		register(new AspectModule());
		register(new CrystalChamsModule());
		register(new DamageParticlesModule());
		register(new DamageTintModule());
		register(new DismembermentModule());
		register(new FreeLookModule());
		register(new FullBrightModule());
		register(new HandChamsModule());
		register(new HitFxModule());
		register(new NoCameraClipModule());
		register(new ParticlesModule());
		register(new PopChamsModule());
		register(new RainbowArmorModule());
		register(new SpinbotModule());
		register(new SwingAnimationsModule());
		register(new ThrowPetardModule());
		register(new TotemAnimationModule());
		register(new TrajectoriesModule());
		register(new TungSahurModule());
		register(new ViewModelModule());
		register(new WorldRendererModule());
		register(new BaseEspModule());
		register(new GeodeEspModule());
		register(new KelpEspModule());
		register(new PortalEspModule());
		register(new SpawnerEspModule());
		register(new StashEspModule());
		register(new BlockEspModule());
		register(new EspModule());
		register(new FarmEspModule());
		register(new HoleEspModule());
		register(new LogoutSpotsModule());
		register(new NametagsModule());
		register(new StorageEspModule());
		register(new TracersModule());
		register(new TargetSwirlModule());
		register(new TargetRingModule());
		register(new TargetMarkerModule());
		register(new KillEffectsModule());
		register(new LightningLinkModule());
		register(new ComboCounterModule());
		register(new TotemPopsModule());
		register(new WingsModule());
		register(new CryptoOrbitModule());
		register(new HaloModule());
		register(new ConeHatModule());
		register(new MagicCircleModule());
		register(new JumpCirclesModule());
		register(new RibbonTrailModule());
		register(new NekoModule());
		register(new FairyCompanionModule());
		register(new AuraParticlesModule());
		register(new SwingTrailModule());
		register(new PinkSkyModule());
		register(new SkySwirlsModule());
		register(new AuroraModule());
		register(new StarfieldModule());
		register(new PlanetModule());
		register(new RainbowModule());
		register(new SkyLanternsModule());
		register(new PetalRainModule());
		register(new FirefliesModule());
		register(new AutoBoneMealModule());
		register(new AutoLandModule());
		register(new AutoShearModule());
		register(new AutoSignModule());
		register(new FakePlayerModule());
		register(new FreeCamModule());
		register(new FtHelperModule());
		register(new NoRenderModule());
		register(new NukerModule());
		register(new PacketMineModule());
		register(new PearlChaserModule());
		register(new SoilRipperModule());
		register(new SpeedMineModule());
		register(new TpsSyncModule());
		register(new ZoomModule());
		register(new AutoArmorModule());
		register(new AutoEatModule());
		register(new AutoRespawnModule());
		register(new AutoToolModule());
		register(new AirPlaceModule());
		register(new LiquidInteractModule());
		register(new NoMiningTraceModule());
		register(new PotionSaverModule());
		register(new AutoClickerModule());
		register(new AutoFishModule());
		register(new AutoMendModule());
		register(new AutoReplenishModule());
		register(new MiddleClickExtraModule());
		register(new FriendsModule());
		register(new WaypointsModule());
		register(new ChatPlusModule());
		register(new NoRotateModule());
		register(new ReachModule());
		register(new AntiAfkModule());
		register(new FastUseModule());
		register(new AutoMeowModule());
		register(new AutoFlirtModule());
		register(new HeadpatModule());
		register(new AutoHugModule());
		register(new AutoMoanModule());
		register(new AutoReconnectModule());
		register(new NameProtectModule());
		register(new SoundBlockerModule());
		register(new ClickGuiModule());
		register(new WatermarkModule());
		register(new ModuleListModule());
		register(new CoordinatesModule());
		register(new TargetHudModule());
		register(new PotionEffectsModule());
		register(new ArmorModule());
		register(new InfoModule());
		register(new KeystrokesModule());
		register(new MediaPlayerModule());
		register(new IslandModule());
		register(new LyricsModule());
		register(new GuardHudModule());
		register(new SessionStatsModule());
		register(new GuardCommandModule());
		register(new NotificationsModule());
	}

	/**
	 * byType is keyed by the exact runtime class. get(Parent.class) therefore does not find a
	 * registered subclass instance. Registering a second instance of the same class would replace
	 * the map entry while the list keeps both, so lookups by class and dispatch would disagree.
	 */
	private void register(Module module) {
		this.modules.add(module);
		this.byType.put(module.getClass(), module);
	}

	/**
	 * Returns a read-only view, not a copy: it reflects the live list, and any attempt to modify
	 * it throws.
	 */
	public List<Module> getModules() {
		return Collections.unmodifiableList(this.modules);
	}

	/**
	 * Builds a fresh list on every call, sorted by name ignoring case, for example "aura" before
	 * "Blink" before "clickGui". The sort is stable, so names equal ignoring case keep
	 * registration order. The result from toList() cannot be modified.
	 */
	public List<Module> getModules(Category category) {
		return this.modules.stream().filter(m -> m.getCategory() == category)
				.sorted(Comparator.comparing(Module::getName, String.CASE_INSENSITIVE_ORDER)).toList();
	}

	/**
	 * The cast holds because a non-null entry is always stored under its own getClass(), so the
	 * found module's class is exactly type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Module> T get(Class<T> type) {
		// An unregistered class is a programming error, not a soft miss, so it throws instead of
		// returning null.
		Module m = this.byType.get(type);
		if (m == null) {
			throw new IllegalArgumentException("Unknown module " + type.getName());
		}
		return (T) m;
	}

	/**
	 * Linear, case-insensitive search that returns the first match in registration order. It
	 * returns null when nothing matches, including when name is null, since equalsIgnoreCase(null)
	 * is false.
	 */
	public Module get(String name) {
		for (Module m : this.modules) {
			if (m.getName().equalsIgnoreCase(name)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Bound modules are toggled first, then the key is dispatched. So a module this key just
	 * enabled also gets this onKey call, and one it just disabled does not. Several modules may
	 * share a key code and all of them flip. The toggle loop does not check nullCheck and is not
	 * wrapped in a try, so an exception from toggle() stops both the remaining toggles and the
	 * dispatch.
	 */
	public void onKey(int keyCode) {
		for (Module m : this.modules) {
			if (m.getKey() == keyCode) {
				m.toggle();
			}
		}
		dispatch(m -> m.onKey(keyCode));
	}

	/**
	 * Per-tick hook. Like every dispatch-based hook here, it does nothing while nullCheck is true.
	 */
	public void onTick() {
		dispatch(Module::onTick);
	}

	public void onInput() {
		dispatch(Module::onInput);
	}

	public void onFrame() {
		dispatch(Module::onFrame);
	}

	public void onPreMotion() {
		dispatch(Module::onPreMotion);
	}

	public void onPostMotion() {
		dispatch(Module::onPostMotion);
	}

	public void onMovementInput() {
		dispatch(Module::onMovementInput);
	}

	public void onPreAttack(Entity target) {
		dispatch(m -> m.onPreAttack(target));
	}

	public void onPostAttack(Entity target) {
		dispatch(m -> m.onPostAttack(target));
	}

	public void onBlockUpdate(BlockPos pos, BlockState state) {
		dispatch(m -> m.onBlockUpdate(pos, state));
	}

	/**
	 * Every enabled module is asked, even after one has already returned true. Any single true
	 * cancels the break. If dispatch is skipped, the result is false.
	 */
	public boolean onStartBreaking(BlockPos pos, Direction side) {
		// A one-element array because the lambda can only capture effectively final locals.
		boolean[] cancel = {false};
		dispatch(m -> {
			if (m.onStartBreaking(pos, side)) {
				cancel[0] = true;
			}
		});
		return cancel[0];
	}

	/**
	 * beginClient and endClient must stay paired. The finally ensures the scale is ended even if
	 * something escapes dispatch. Both calls run even when dispatch returns early.
	 */
	public void onRender3D(Render3DEvent event) {
		UiScale.beginClient();
		try {
			dispatch(m -> m.onRender3D(event));
		} finally {
			UiScale.endClient();
		}
	}

	/**
	 * Same begin/end pairing as onRender3D, around the 2D pass.
	 */
	public void onRender2D(GuiGraphicsExtractor context, float tickDelta) {
		UiScale.beginClient();
		try {
			dispatch(m -> m.onRender2D(context, tickDelta));
		} finally {
			UiScale.endClient();
		}
	}

	/**
	 * Modules share one event object and may cancel it. The result is read only after all of them
	 * have run, and later modules still receive an event an earlier one cancelled. If dispatch is
	 * skipped, whatever cancelled state the event already had is returned unchanged.
	 */
	public boolean onPacketReceive(PacketEvent event) {
		dispatch(m -> m.onPacketReceive(event));
		return event.isCancelled();
	}

	/**
	 * Same contract as onPacketReceive: the event's cancelled flag after all enabled modules have
	 * run.
	 */
	public boolean onPacketSend(PacketEvent event) {
		dispatch(m -> m.onPacketSend(event));
		return event.isCancelled();
	}

	/**
	 * Every per-event method funnels through here. When Module.nullCheck() is true, no module runs
	 * at all. Otherwise only enabled modules run, in registration order. isEnabled is read as the
	 * loop reaches each module, so a module toggled by an earlier one in the same pass is seen in
	 * its new state.
	 */
	private void dispatch(Consumer<Module> action) {
		if (Module.nullCheck()) {
			return;
		}
		for (Module m : this.modules) {
			if (!m.isEnabled()) {
				continue;
			}
			// Each module gets its own try, so one module throwing an Exception is logged and the
			// remaining modules still receive the event. Errors are not caught and end the whole
			// pass.
			try {
				action.accept(m);
			} catch (Exception e) {
				DradaNor.LOGGER.error("Module {} threw an exception", m.getName(), e);
			}
		}
	}
}
