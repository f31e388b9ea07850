package dev.dradanor.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.dradanor.event.Render3DEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

/** Boxes, lines and labels in the world, at world positions. */
public final class RenderUtil {

    /** Blocks per font pixel of text at scale 1, the size of a name tag. */
    private static final float TEXT_UNIT = 0.025F;
    /** Full-bright light, so labels don't darken at night or in caves. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private RenderUtil() {
    }

    /** A box hidden behind blocks: filled with {@code fill} and outlined with {@code line} (0 for none). */
    public static void drawBox(Render3DEvent event, AABB box, int fill, int line, float lineWidth) {
        drawBox(event, box, fill, line, lineWidth, false);
    }

    /** A box, drawn over blocks with {@code throughWalls}; a colour with zero alpha leaves that part out. */
    public static void drawBox(Render3DEvent event, AABB box, int fill, int line, float lineWidth, boolean throughWalls) {
        Vec3 camera = event.camera().pos;
        float x1 = (float) (box.minX - camera.x), y1 = (float) (box.minY - camera.y), z1 = (float) (box.minZ - camera.z);
        float x2 = (float) (box.maxX - camera.x), y2 = (float) (box.maxY - camera.y), z2 = (float) (box.maxZ - camera.z);
        PoseStack.Pose pose = event.matrices().last();

        if ((fill >>> 24) != 0) {
            VertexConsumer quads = FxRender.quads(event, false, throughWalls);
            FxRender.quad(quads, pose, x1, y1, z1, fill, x2, y1, z1, fill, x2, y1, z2, fill, x1, y1, z2, fill); // bottom
            FxRender.quad(quads, pose, x1, y2, z1, fill, x1, y2, z2, fill, x2, y2, z2, fill, x2, y2, z1, fill); // top
            FxRender.quad(quads, pose, x1, y1, z1, fill, x1, y2, z1, fill, x2, y2, z1, fill, x2, y1, z1, fill); // north
            FxRender.quad(quads, pose, x1, y1, z2, fill, x2, y1, z2, fill, x2, y2, z2, fill, x1, y2, z2, fill); // south
            FxRender.quad(quads, pose, x1, y1, z1, fill, x1, y1, z2, fill, x1, y2, z2, fill, x1, y2, z1, fill); // west
            FxRender.quad(quads, pose, x2, y1, z1, fill, x2, y2, z1, fill, x2, y2, z2, fill, x2, y1, z2, fill); // east
        }

        if ((line >>> 24) != 0 && lineWidth > 0) {
            VertexConsumer lines = FxRender.lines(event, throughWalls);
            // The four edges round the bottom, the four round the top, and the four uprights.
            FxRender.line(lines, pose, x1, y1, z1, x2, y1, z1, line, lineWidth);
            FxRender.line(lines, pose, x2, y1, z1, x2, y1, z2, line, lineWidth);
            FxRender.line(lines, pose, x2, y1, z2, x1, y1, z2, line, lineWidth);
            FxRender.line(lines, pose, x1, y1, z2, x1, y1, z1, line, lineWidth);
            FxRender.line(lines, pose, x1, y2, z1, x2, y2, z1, line, lineWidth);
            FxRender.line(lines, pose, x2, y2, z1, x2, y2, z2, line, lineWidth);
            FxRender.line(lines, pose, x2, y2, z2, x1, y2, z2, line, lineWidth);
            FxRender.line(lines, pose, x1, y2, z2, x1, y2, z1, line, lineWidth);
            FxRender.line(lines, pose, x1, y1, z1, x1, y2, z1, line, lineWidth);
            FxRender.line(lines, pose, x2, y1, z1, x2, y2, z1, line, lineWidth);
            FxRender.line(lines, pose, x2, y1, z2, x2, y2, z2, line, lineWidth);
            FxRender.line(lines, pose, x1, y1, z2, x1, y2, z2, line, lineWidth);
        }
    }

    /** A line between two world positions, drawn over blocks with {@code throughWalls}. */
    public static void drawLine(Render3DEvent event, Vec3 from, Vec3 to, int argb, float width, boolean throughWalls) {
        Vec3 camera = event.camera().pos;
        FxRender.line(FxRender.lines(event, throughWalls), event.matrices().last(),
                (float) (from.x - camera.x), (float) (from.y - camera.y), (float) (from.z - camera.z),
                (float) (to.x - camera.x), (float) (to.y - camera.y), (float) (to.z - camera.z),
                argb, width);
    }

    /**
     * A label facing the camera, centred on a world position and seen through blocks. At scale 1
     * it is name-tag sized (a line is 0.225 blocks tall).
     */
    public static void drawText(Render3DEvent event, String text, Vec3 pos, int argb, float scale) {
        Font font = Minecraft.getInstance().font;
        Vec3 camera = event.camera().pos;
        PoseStack matrices = event.matrices();
        matrices.pushPose();
        matrices.translate(pos.x - camera.x, pos.y - camera.y, pos.z - camera.z);
        matrices.mulPose(event.camera().orientation);
        float unit = TEXT_UNIT * scale;
        // y is flipped, as font coordinates grow downwards.
        matrices.scale(unit, -unit, unit);
        float x = -font.width(text) / 2.0F;
        float y = -font.lineHeight / 2.0F;
        event.consumers().drawText(font, Component.literal(text), x, y, argb, false, matrices.last().pose(),
                Font.DisplayMode.SEE_THROUGH, 0, FULL_BRIGHT);
        matrices.popPose();
    }

    /** Where tracers start: just in front of the camera, so they seem to leave the crosshair. */
    public static Vec3 tracerOrigin(Render3DEvent event) {
        Vector3f forward = new Vector3f(0, 0, -1).rotate(event.camera().orientation);
        return event.camera().pos.add(forward.x, forward.y, forward.z);
    }
}
