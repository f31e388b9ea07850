package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Stars drifting across the sky, drawn as round dots, four-point sparkles or
 * little hearts. They wheel round the pole, a few stars are plainly brighter
 * than the rest, and now and then one streaks across the sky in coloured
 * fire.
 */
public class StarfieldModule extends SkyFxModule
{
	/** What the stars are drawn as. */
	public enum Shape
	{
		DOTS,
		SPARKLES,
		HEARTS
	}
	
	private static final Identifier SPARKLE = texture("sparkle");
	private static final Identifier HEART = texture("heart");
	
	/**
	 * A unit vector 50 degrees up from the horizon towards -z, since sin² + cos² = 1. The whole
	 * sky wheels round this axis.
	 */
	private static final Vector3f POLE = new Vector3f(0F,
		(float)Math.sin(Math.toRadians(50)),
		(float)-Math.cos(Math.toRadians(50)));
	
	private final EnumSetting<Shape> shape = add(
		new EnumSetting<>("Shape", "Round dots, four-point sparkles or hearts",
			Shape.SPARKLES));
	
	private final NumberSetting count =
		add(new NumberSetting("Count", "How many stars", 900, 100, 4000, 50));
	
	private final NumberSetting size = add(new NumberSetting("Size",
		"How big the stars are", 1F, 0.2, 4F, 0.05));
	
	private final NumberSetting rotation =
		add(new NumberSetting("Rotation", "How fast the sky wheels round",
			0.3, 0, 5, 0.05));
	
	private final BoolSetting twinkle =
		add(new BoolSetting("Twinkle", "Stars flicker gently", true));
	
	private final BoolSetting daytime = add(
		new BoolSetting("Daytime", "Show them in daylight too", false));
	
	private final BoolSetting shooting =
		add(new BoolSetting("Shooting Stars",
			"Streaks of light across the sky now and then", true));
	
	private final NumberSetting rate = add(new NumberSetting("Shooting Rate",
		"Shooting stars a minute", 10, 1, 120, 1)).visibleWhen(shooting::get);
	
	private final Palette palette = palette(0xFFFFFFFF, 0xFFFFA8DD);
	
	/** The stars: directions on the sphere with a magnitude each. */
	private Vector3f[] stars = new Vector3f[0];
	private float[] magnitude = new float[0];
	private float[] phase = new float[0];
	
	/** A shooting star, a heading along a great circle. */
	private record Meteor(Vector3f start, Vector3f heading, float speed,
		float life, long born)
	{}
	
	private final List<Meteor> meteors = new ArrayList<>();
	private final Random random = new Random();
	private long lastFrame;
	
	public StarfieldModule()
	{
		super("Starfield", "Twinkling coloured stars and shooting stars");
	}
	
	@Override
	protected void onDisable()
	{
		meteors.clear();
		lastFrame = 0;
	}
	
	/** Scatters the stars over the sphere, bright ones rarer than dim ones. */
	private void ensureStars(int n)
	{
		// The cached field is rebuilt only when the count changes. The fixed seed gives the same
		// layout every time, and each star draws the same run of values, so the first n stars stay
		// put when the count grows.
		if(this.stars.length == n)
			return;
		
		Random seeded = new Random(4242L);
		this.stars = new Vector3f[n];
		this.magnitude = new float[n];
		this.phase = new float[n];
		
		for(int i = 0; i < n; i++)
		{
			// uniform directions, a gaussian triple normalised is one
			Vector3f star =
				new Vector3f((float)seeded.nextGaussian(),
					(float)seeded.nextGaussian(), (float)seeded.nextGaussian());
			this.stars[i] = star.normalize();
			// Cubing pulls magnitudes towards 0, so bright stars are rare. Half the stars fall
			// below 0.125, and only about one in five is above 0.5.
			this.magnitude[i] = (float)Math.pow(seeded.nextFloat(), 3);
			// Spread over 0 to 100 so twinkles fall out of step. The fractional part also picks
			// the star's palette colour.
			this.phase[i] = seeded.nextFloat() * 100F;
		}
	}
	
	@Override
	public void onRender3D(Render3DEvent event)
	{
		long now = System.nanoTime();
		// Capped at 0.1 s so a stall can't bunch up meteor spawns. It is zero on the first frame
		// after enabling, and it is updated before the early returns so hidden frames don't build
		// up.
		float delta =
			this.lastFrame == 0 ? 0 : Math.min(0.1F, (now - this.lastFrame) / 1e9F);
		this.lastFrame = now;
		
		if(!hasSky())
			return;
		
		float visible = clearWeather()
			* (this.daytime.get() ? 1 : night());
		
		if(visible <= 0.01F)
			return;
		
		ensureStars(this.count.getInt());
		
		float distance = skyDistance();
		
		double time = time();
		Quaternionf turn = new Quaternionf().rotateAxis(
			(float)(time * this.rotation.get() * 0.01), POLE);
		
		Identifier texture = switch(this.shape.get())
		{
			case DOTS -> FxRender.GLOW;
			case SPARKLES -> SPARKLE;
			case HEARTS -> HEART;
		};
		
		// sparkles and hearts are drawn larger than dots
		float shapeScale = this.shape.is(Shape.DOTS) ? 1F : 2.2F;
		
		VertexConsumer consumer = FxRender.textured(event, texture, true, false);
		Vector3f star = new Vector3f();
		
		for(int i = 0; i < this.stars.length; i++)
		{
			star.set(this.stars[i]).rotate(turn);
			
			// only the visible hemisphere, a little below the horizon
			if(star.y < -0.1F)
				continue;
			
			float m = this.magnitude[i];
			
			// Flicker runs from 0.1 to 1. Brighter stars flicker faster, at 2 to 5 times the rate
			// of time().
			float flicker = this.twinkle.get() ? 0.55F
				+ 0.45F * (float)Math.sin(
					time * (2 + m * 3) + this.phase[i])
				: 1F;
			
			// At size 1 a dot runs from 0.0014 at magnitude 0 to 0.0058 at magnitude 1, and
			// sparkles and hearts are 2.2 times that.
			float radius = 0.0028F * this.size.getFloat() * shapeScale
				* (0.5F + 1.6F * m);
			
			int color = this.palette.at(this.phase[i] % 1F);
			float alpha = visible * flicker * (0.35F + 0.65F * m);
			
			sprite(event, consumer, star, distance, radius, 0,
				FxRender.fade(color, alpha));
		}
		
		// shooting stars, spawned at a rate and flown along great circles
		if(!this.shooting.get())
		{
			this.meteors.clear();
			return;
		}
		
		// The chance per frame is rate / 60 × delta. At 10 a minute and 60 fps that is about
		// 0.0028, which comes to roughly 10 a minute, with at most one spawn per frame.
		if(this.random.nextFloat() < this.rate.get() / 60.0 * delta)
		{
			// a random start above the horizon, heading downwards
			Vector3f start = direction(
				this.random.nextDouble() * 360,
				25 + this.random.nextDouble() * 50);
			// Crossing with a random vector gives a heading perpendicular to the start, so it is
			// tangent to the sphere there.
			Vector3f heading = new Vector3f(start).cross(
				(float)this.random.nextGaussian(),
				(float)this.random.nextGaussian(),
				(float)this.random.nextGaussian()).normalize();
			
			if(heading.y > 0)
				heading.negate();
			
			this.meteors.add(new Meteor(start, heading,
				0.5F + this.random.nextFloat() * 0.5F,
				0.6F + this.random.nextFloat() * 0.7F, now));
		}
		
		this.meteors
			.removeIf(m -> (now - m.born) / 1e9F > m.life);
		
		// Meteors always use the glow texture, whatever shape the stars use.
		consumer = FxRender.textured(event, FxRender.GLOW, true, false);
		
		for(Meteor meteor : this.meteors)
		{
			float age = (now - meteor.born) / 1e9F;
			// fade with the arc it travels
			float fade = (float)Math.sin(Math.PI * age / meteor.life)
				* clearWeather();
			
			final int links = 18;
			for(int i = 0; i < links; i++)
			{
				// Each link lags 0.012 s behind the one ahead. Clamping at 0 piles the tail onto
				// the start point while the meteor is young.
				float travelled = Math.max(0, age - i * 0.012F);
				Vector3f point = new Vector3f(meteor.heading)
					.mul(travelled * meteor.speed).add(meteor.start)
					.normalize();
				
				float along = 1F - i / (float)links;
				sprite(event, consumer, point, distance,
					0.004F * this.size.getFloat() * (0.4F + along), 0,
					FxRender.fade(i == 0 ? 0xFFFFFFFF
						: this.palette.at(i / (float)links), fade * along));
			}
		}
	}
}
