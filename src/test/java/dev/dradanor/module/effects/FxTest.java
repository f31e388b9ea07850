package dev.dradanor.module.effects;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.dradanor.GameTest;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import org.joml.Vector3f;

/** The fixture for the effects: one frame's drawing by render type, more players. */
abstract class FxTest extends GameTest {

    /** One frame; the world pass's vertices by render type name (e.g. "quads_light", "textured_translucent_textures_sky_heart"). */
    Map<String, List<Vertex>> draw() {
        Map<String, List<Vertex>> drawn = new LinkedHashMap<>();
        for (var batch : world().batches()) {
            if (batch.type().texture() != null) shipped(batch.type().texture());
            drawn.computeIfAbsent(batch.type().name().replace("dradanor_fx_", ""), k -> new ArrayList<>()).addAll(batch.vertices());
        }
        return drawn;
    }

    /** The texts the last frame drew in the world. */
    List<String> texts() {
        return host.mc.renderBuffers().bufferSource().texts().stream().map(t -> t.text()).toList();
    }

    /** The texture named must ship as a readable image. */
    static void shipped(Identifier id) {
        try (InputStream in = FxTest.class.getResourceAsStream("/assets/" + id.getNamespace() + "/" + id.getPath())) {
            assertNotNull(in, id.toString());
            assertNotNull(ImageIO.read(in), id.toString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The centres of consecutive groups of n vertices (a quad, a billboard, a whole shape). */
    static List<Vector3f> centres(List<Vertex> vertices, int n) {
        List<Vector3f> centres = new ArrayList<>();
        for (int i = 0; i + n <= vertices.size(); i += n) {
            Vector3f c = new Vector3f();
            for (Vertex v : vertices.subList(i, i + n)) c.add(v.x() / n, v.y() / n, v.z() / n);
            centres.add(c);
        }
        return centres;
    }

    RemotePlayer player(String name, double x, double z) {
        RemotePlayer player = new RemotePlayer(host.level, new GameProfile(UUID.randomUUID(), name));
        player.setPos(x, 64, z);
        player.setOnGround(true);
        host.level.addEntity(player);
        return player;
    }

    void attack(Entity target) {
        host.mc.gameMode.attack(host.player, target);
    }
}
