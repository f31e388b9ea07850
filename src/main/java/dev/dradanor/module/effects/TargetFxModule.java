package dev.dradanor.module.effects;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.combat.AuraModule;
import dev.dradanor.module.combat.AutoAnchorModule;
import dev.dradanor.module.combat.AutoCrystalModule;
import dev.dradanor.module.combat.LegitAuraModule;
import dev.dradanor.setting.BoolSetting;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Effects that follow what the combat modules are fighting. The modules
 * choose who is worth watching, this one makes it pretty.
 *
 * <p>
 * Pick which of Aura, Legit Aura, Auto Crystal and Auto Anchor count, and
 * whether what you hit counts too. Each target fades in when it appears and
 * out when it goes.
 * </p>
 */
public abstract class TargetFxModule extends FxModule
{
	/** How long something counts as a target once it is hit, milliseconds. */
	private static final long HIT_MEMORY = 4000;
	
	/** 1 is a full fade each second. */
	private static final float FADE_SPEED = 4F;
	
	/**
	 * These stay null until targetSettings() is called, and targets() and throughWalls()
	 * dereference them, so a subclass has to call it first.
	 */
	private BoolSetting aura;
	private BoolSetting legitAura;
	private BoolSetting autoCrystal;
	private BoolSetting autoAnchor;
	private BoolSetting lastHit;
	
	private BoolSetting throughWalls;
	
	private LivingEntity hit;
	private long hitTime;
	
	/** How opaque each target is right now. */
	private final Map<LivingEntity, Float> fades = new LinkedHashMap<>();
	private long lastFrame;
	
	protected TargetFxModule(String name, String description)
	{
		super(name, description, Category.TARGETS);
	}
	
	/**
	 * Adds the target choices to the module, and returns the Through Walls
	 * setting.
	 */
	protected BoolSetting targetSettings()
	{
		this.aura = add(new BoolSetting("Aura", "Show on Aura's target", true));
		this.legitAura = add(new BoolSetting("Legit Aura",
			"Show on Legit Aura's target", true));
		this.autoCrystal = add(new BoolSetting("Auto Crystal",
			"Show on Auto Crystal's target", true));
		this.autoAnchor = add(new BoolSetting("Auto Anchor",
			"Show on Auto Anchor's target", true));
		this.lastHit = add(new BoolSetting("Last Hit",
			"Show on whatever you hit for a few seconds, for the legit"
				+ " modules and plain fighting",
			true));
		
		this.throughWalls = add(new BoolSetting("Through Walls",
			"Draw over terrain", false));
		
		return this.throughWalls;
	}
	
	protected boolean throughWalls()
	{
		return this.throughWalls.get();
	}
	
	@Override
	public void onPostAttack(Entity target)
	{
		if(target instanceof LivingEntity e)
		{
			this.hit = e;
			this.hitTime = System.currentTimeMillis();
		}
	}
	
	@Override
	protected void onDisable()
	{
		this.fades.clear();
		this.hit = null;
		this.lastFrame = 0;
	}
	
	/**
	 * Who the chosen modules are fighting right now.
	 *
	 * @return the live, drawable targets
	 */
	protected Set<LivingEntity> targets()
	{
		Set<LivingEntity> targets = new LinkedHashSet<>();
		
		if(this.aura.get())
			add(targets, DradaNor.getModules().get(AuraModule.class)
				.getTarget());
		
		if(this.legitAura.get())
			add(targets, DradaNor.getModules().get(LegitAuraModule.class)
				.getTarget());
		
		AutoCrystalModule ac =
			DradaNor.getModules().get(AutoCrystalModule.class);
		// Auto Crystal and Auto Anchor only count while they are enabled.
		if(this.autoCrystal.get() && ac.isEnabled())
			add(targets, ac.getTarget());
		
		AutoAnchorModule aa =
			DradaNor.getModules().get(AutoAnchorModule.class);
		if(this.autoAnchor.get() && aa.isEnabled())
			add(targets, aa.getTarget());
		
		// A hit stays a target for HIT_MEMORY, 4000 ms after the last attack.
		if(this.lastHit.get() && this.hit != null
			&& System.currentTimeMillis() - this.hitTime < HIT_MEMORY)
			add(targets, this.hit);
		
		return targets;
	}
	
	private static void add(Set<LivingEntity> targets, LivingEntity entity)
	{
		// Dead, removed and null entities are skipped, and so is the local player.
		if(entity != null && entity.isAlive() && !entity.isRemoved()
			&& entity != mc.player)
			targets.add(entity);
	}
	
	/**
	 * Fades targets in as they appear and back out once they are no longer
	 * fought.
	 *
	 * @return how opaque each target is, from 0 to 1
	 */
	protected Map<LivingEntity, Float> fadedTargets()
	{
		long now = System.nanoTime();
		// Capped at 0.1 s so a long pause can't jump a fade straight across.
		float delta = this.lastFrame == 0 ? 0
			: Math.min(0.1F, (now - this.lastFrame) / 1e9F);
		this.lastFrame = now;
		
		Set<LivingEntity> targets = targets();
		
		// new targets are born out of nothing, old ones drain away
		for(LivingEntity target : targets)
			this.fades.putIfAbsent(target, 0F);
		
		Iterator<Map.Entry<LivingEntity, Float>> iterator =
			this.fades.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry<LivingEntity, Float> entry = iterator.next();
			LivingEntity target = entry.getKey();
			
			// With FADE_SPEED at 4, a full fade in or out takes 0.25 s.
			float fade = entry.getValue()
				+ (targets.contains(target) ? delta : -delta) * FADE_SPEED;
			
			// Entries whose fade has drained are dropped, and so is anything removed or in another
			// level, at once, even mid-fade.
			if(fade <= 0 && !targets.contains(target) || target.isRemoved()
				|| target.level() != mc.level)
				iterator.remove();
			else
				entry.setValue(Math.min(1, Math.max(0, fade)));
		}
		
		// This is the module's own map, which the next call changes again.
		return this.fades;
	}
	
	/**
	 * Easing the fade so things arrive and leave smoothly instead of popping.
	 *
	 * @param fade
	 *            how opaque, from 0 to 1
	 * @return the eased value
	 */
	protected static float ease(float fade)
	{
		// Smoothstep: 0 stays 0, 0.5 stays 0.5 and 1 stays 1, with zero slope at both ends.
		return fade * fade * (3 - 2 * fade);
	}
}
