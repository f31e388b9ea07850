// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type; BufferSource records what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Records everything drawn through it. Vertices wait in a builder per render type until
     * {@link #endBatch()} moves them to the drawn batches.
     */
    class BufferSource implements MultiBufferSource {
        /** Vertices of one render type, flushed together. */
        public record Batch(RenderType type, List<BufferBuilder.Vertex> vertices) {
        }

        /** A text drawn in the world, at its transformed position. */
        public record Text(String text, float x, float y, float z, int color, boolean shadow,
                           Font.DisplayMode mode, int background, int light) {
        }

        private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();
        private final List<Batch> batches = new ArrayList<>();
        private final List<Text> texts = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Each render type keeps its own pending builder until endBatch, unlike Minecraft,
            // whose buffer source can end and draw the previous type's batch when a different
            // non-fixed type is requested.
            return pending.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** Draws the text at (x, y) of the pose's plane; the stand-in records it. */
        public void drawText(Font font, Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                             Font.DisplayMode mode, int background, int light) {
            Vector3f at = pose.transformPosition(x, y, 0.0F, new Vector3f());
            texts.add(new Text(text.getString(), at.x, at.y, at.z, color, shadow, mode, background, light));
        }

        /** Flushes every pending render type. */
        public void endBatch() {
            pending.forEach((type, builder) -> {
                List<BufferBuilder.Vertex> vertices = builder.take();
                if (!vertices.isEmpty()) {
                    batches.add(new Batch(type, vertices));
                }
            });
            pending.clear();
        }

        /** The flushed batches, in flush order. */
        public List<Batch> batches() {
            return List.copyOf(batches);
        }

        public List<Text> texts() {
            return List.copyOf(texts);
        }

        /** Vertices of this type, flushed and pending. */
        public List<BufferBuilder.Vertex> vertices(RenderType type) {
            List<BufferBuilder.Vertex> all = new ArrayList<>();
            batches.stream().filter(batch -> batch.type().equals(type)).forEach(batch -> all.addAll(batch.vertices()));
            BufferBuilder builder = pending.get(type);
            if (builder != null) {
                all.addAll(builder.vertices());
            }
            return all;
        }

        /** Vertices of every type, flushed and pending. */
        public int vertexCount() {
            int count = batches.stream().mapToInt(batch -> batch.vertices().size()).sum();
            for (BufferBuilder builder : pending.values()) {
                count += builder.vertices().size();
            }
            return count;
        }

        /** Forgets what was drawn (a new frame). */
        public void clear() {
            pending.clear();
            batches.clear();
            texts.clear();
        }
    }
}
