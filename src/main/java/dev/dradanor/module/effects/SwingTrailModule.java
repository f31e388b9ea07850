package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a slash when you swing, a band of light sweeping through an arc in
 * front of the player, fading at the tail and turning hot at the head.
 */
public class SwingTrailModule extends PlayerFxModule
{
	/** Quads that make up the slash's arc. */
	private static final int SEGMENTS = 20;
	
	/** How far round the slash's own plane it sweeps, to either side. */
	private static final float SWEEP = 75F;
	
	private final NumberSetting duration =
		add(new NumberSetting("Duration", "Seconds each slash lasts", 0.3,
			0.1, 1, 0.01));
	
	private final NumberSetting reach = add(new NumberSetting("Reach",
		"How far out the slash reaches", 1.5, 0.6, 3, 0.05));
	
	private final NumberSetting width = add(new NumberSetting("Width",
		"How wide the slash band is", 0.9, 0.1, 1.5, 0.05));
	
	private final NumberSetting tilt = add(new NumberSetting("Tilt",
		"How diagonal the slash is, in degrees", 40, -90, 90, 5));
	
	private final NumberSetting length = add(
		new NumberSetting("Trail Length",
			"How far round the fading tail reaches, in degrees", 80, 20, 150, 5));
	
	private final BoolSetting glow =
		add(new BoolSetting("Glow", "Add the slash as light, so it shines",
			true));
	
	private final Palette palette = palette(0xFFFF77C8, 0xFFFFFFFF);
	
	private final EnumSetting<ShowOn> showOn = showOnSetting();
	
	/** When the current slash started, per player, nanoseconds. */
	private final Map<Integer, Long> starts = new HashMap<>();
	
	/** Each player's last attack animation, to spot a fresh swing in it. */
	private final Map<Integer, Float> lastProgress = new HashMap<>();
	
	public SwingTrailModule()
	{
		super("Swing Trail", "A glowing slash when you swing");
	}
	
	@Override
	protected void onDisable()
	{
		this.starts.clear();
		this.lastProgress.clear();
	}
	
	@Override
	public void onRender3D(Render3DEvent event)
	{
		long now = System.nanoTime();
		float tickDelta = tickDelta();
		
		List<Player> wearers = wearers(true);
		
		// watch each player's arm for a fresh swing, the attack animation
		// jumps back towards zero when one begins
		for(Player player : wearers)
		{
			float progress = player.getAttackAnim(tickDelta);
			float before =
				this.lastProgress.getOrDefault(player.getId(), 0F);
			
			// A swing counts as fresh when progress leaves 0, or when it drops by more than 0.15,
			// which is a swing restarting midway.
			if(progress > 0 && (before == 0 || progress + 0.15F < before))
				this.starts.put(player.getId(), now);
			
			this.lastProgress.put(player.getId(), progress);
		}
		
		// drop slashes that have run their course
		this.starts.values()
			.removeIf(s -> (now - s) / 1e9 > this.duration.get());
		
		if(this.starts.isEmpty())
			return;
		
		Vec3 cam = event.camera().pos;
		PoseStack matrices = event.matrices();
		
		VertexConsumer consumer =
			FxRender.quads(event, this.glow.get(), false);
		
		for(Player player : wearers)
		{
			Long start = this.starts.get(player.getId());
			
			if(start == null)
				continue;
			
			// The fraction of the slash's duration gone by, 0 at the start and 1 at the end.
			float t = (float)((now - start) / 1e9 / this.duration.get());
			
			// the head eases out over the first 60% of the slash, then the
			// whole slash fades away
			float head = 1
				- (float)Math.pow(1 - Math.min(1, t / 0.6F), 3);
			// Stays at 1 until t = 0.6, then falls linearly to 0 at t = 1.
			float fade = 1 - Math.max(0, (t - 0.6F) / 0.4F);
			
			// The head travels from +75 to −75 degrees. The tail trails by the Trail Length but
			// never goes back past +75; with the head at 0 and a length of 80 the tail sits at 75.
			float headAngle = SWEEP - head * SWEEP * 2;
			float tailAngle =
				Math.min(SWEEP, headAngle + this.length.getFloat());
			
			// the right arm slashes from the right, the left from the left
			int side =
				player.getMainArm() == HumanoidArm.RIGHT ? -1 : 1;
			
			// put the origin at the eyes, then turn to where the head looks
			matrices.pushPose();
			Vec3 feet = player.getPosition(tickDelta);
			matrices.translate((float)(feet.x - cam.x),
				(float)(feet.y - cam.y) + player.getEyeHeight(player.getPose()),
				(float)(feet.z - cam.z));
			// The yaw is negated for the pose's Y rotation.
			matrices.mulPose(Axis.YP
				.rotationDegrees(-Mth.rotLerp(tickDelta, player.yHeadRotO,
					player.yHeadRot)));
			matrices.mulPose(Axis.XP.rotationDegrees(player.getViewXRot(tickDelta)));
			
			// a little way off to the side and below the eyes
			matrices.translate(side * 0.3F, -0.4F, 0.1F);
			matrices.mulPose(Axis.ZP.rotationDegrees(-side * this.tilt.getFloat()));
			
			PoseStack.Pose pose = matrices.last();
			
			float outer = this.reach.getFloat();
			// Kept at least 0.05 out so the band never reaches or crosses the origin.
			float inner = Math.max(0.05F, outer - this.width.getFloat());
			
			for(int i = 0; i < SEGMENTS; i++)
			{
				float along1 = i / (float)SEGMENTS;
				float along2 = (i + 1) / (float)SEGMENTS;
				
				double a1 = Math.toRadians(
					tailAngle + (headAngle - tailAngle) * along1);
				double a2 = Math.toRadians(
					tailAngle + (headAngle - tailAngle) * along2);
				
				// Opacity rises from 0 at the tail to full at the head.
				float al1 = along1 * fade;
				float al2 = along2 * fade;
				// Only the first half of the palette is used along the arc.
				int c1 = this.palette.at(along1 * 0.5F);
				int c2 = this.palette.at(along2 * 0.5F);
				
				// the arc lies in the y/z plane, turned about +x by the tilt
				float y1 = (float)Math.sin(a1);
				float z1 = (float)Math.cos(a1);
				float y2 = (float)Math.sin(a2);
				float z2 = (float)Math.cos(a2);
				
				// The inner edge sits at 15% opacity and the outer edge is lightened at full
				// opacity, giving the band a bright rim.
				FxRender.quad(consumer, pose, 0, y1 * inner, z1 * inner,
					FxRender.fade(c1, al1 * 0.15F), 0, y2 * inner, z2 * inner,
					FxRender.fade(c2, al2 * 0.15F), 0, y2 * outer, z2 * outer,
					FxRender.fade(FxRender.lighten(c2, 0.6F), al2), 0,
					y1 * outer, z1 * outer,
					FxRender.fade(FxRender.lighten(c1, 0.6F), al1));
			}
			
			matrices.popPose();
		}
	}
}
