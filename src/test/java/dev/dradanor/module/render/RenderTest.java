package dev.dradanor.module.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.dradanor.GameTest;
import dev.dradanor.module.utility.AutoArmorModule;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.ClientAsset;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RenderTest extends GameTest {

    static InputStream shipped(String path) {
        InputStream in = RenderTest.class.getResourceAsStream("/assets/dradanor/" + path);
        assertNotNull(in, path);
        return in;
    }

    @Test
    void furryGivesYouTheFursonaEarsAndTailAndTakesOffYourArmour() throws Exception {
        FurryModule furry = host.enable(FurryModule.class);
        PlayerSkin steve = host.player.getSkin();
        PlayerSkin skin = furry.apply(steve, "you");
        assertEquals(PlayerModelType.SLIM, skin.model());
        assertNotNull(ImageIO.read(shipped(((ClientAsset.ResourceTexture) skin.body()).texturePath().getPath())));
        assertSame(steve, furry.apply(steve, "Rival"));
        var renderer = host.playerRenderer();
        var buffers = host.mc.renderBuffers().bufferSource();
        AvatarRenderState mine = new AvatarRenderState(), rival = new AvatarRenderState();
        mine.id = host.player.getId();
        rival.id = host.other.getId();
        renderer.submit(rival, new PoseStack(), new SubmitNodeCollector(buffers));
        assertTrue(buffers.vertices(RenderTypes.debugQuads()).isEmpty());
        renderer.submit(mine, new PoseStack(), new SubmitNodeCollector(buffers));
        assertFalse(buffers.vertices(RenderTypes.debugQuads()).isEmpty());
        assertTrue(furry.hidesArmor(mine));
        assertFalse(furry.hidesArmor(rival));
    }

    @Test
    void geodeEspFindsOvergrownGeodesAndTellsOnce() {
        GeodeEspModule esp = host.enable(GeodeEspModule.class);
        for (int i = 0; i < 12; i++) block(i, 40, 5, i < 7 ? Blocks.AMETHYST_CLUSTER : Blocks.SMALL_AMETHYST_BUD);
        block(0, 39, 5, Blocks.BUDDING_AMETHYST);
        host.tick(2);
        assertEquals("1", esp.getInfo());
        assertEquals(List.of("[DradaNor] Overgrown geode at 6, 40, 5 (58% clusters, 12.0 buds per budding block)"), chat());
        assertEquals(48, drawn());
        assertEquals("58% grown, 12 buds", host.mc.renderBuffers().bufferSource().texts().getFirst().text());
        set(esp, "Min Buds", 13);
        assertEquals("0", esp.getInfo());
    }

    @Test
    void handChamsTintsWithAlphaAndGlint() {
        HandChamsModule chams = host.enable(HandChamsModule.class);
        assertEquals(0xA0FF77C8, chams.getColor());
        set(chams, "Glint", false);
        assertFalse(chams.hasGlint());
    }

    @Test
    void pinkSkyTintsTheChosenColoursKeepingTheirBrightness() throws Exception {
        PinkSkyModule pink = host.modules().get(PinkSkyModule.class);
        Object cloud = 0xCCFFFFFF;
        assertSame(cloud, pink.modify(EnvironmentAttributes.CLOUD_COLOR, cloud));
        pink.setEnabled(true);
        set(pink, "Strength", 1.0);
        assertEquals(0xCCFFB3FF, pink.modify(EnvironmentAttributes.CLOUD_COLOR, cloud));
        assertSame(cloud, pink.modify(EnvironmentAttributes.WATER_FOG_COLOR, cloud));
        assertSame(cloud, pink.modify(EnvironmentAttributes.SKY_LIGHT_COLOR, cloud));
        set(pink, "World Tint", true);
        assertEquals(0xCCFFE4FF, pink.modify(EnvironmentAttributes.SKY_LIGHT_COLOR, cloud));
        JsonObject chain = JsonParser.parseReader(new InputStreamReader(shipped("post_effect/pink.json"))).getAsJsonObject();
        JsonObject first = chain.getAsJsonArray("passes").get(0).getAsJsonObject();
        assertTrue(first.getAsJsonObject("uniforms").has("PinkConfig"));
        String shader = first.get("fragment_shader").getAsString().replace("dradanor:", "shaders/") + ".fsh";
        assertTrue(new String(shipped(shader).readAllBytes()).contains("uniform PinkConfig"));
    }

    @Test
    void popChamsLeavesARisingGlowingGhostWherePlayersPop() {
        PopChamsModule chams = host.enable(PopChamsModule.class);
        assertTrue(host.receive(new ClientboundEntityEventPacket(host.player, EntityEvent.PROTECTED_BY_TOTEM)));
        host.receive(new ClientboundEntityEventPacket(host.other, EntityEvent.PROTECTED_BY_TOTEM));
        host.tick();
        List<Entity> ghosts = new ArrayList<>();
        host.level.entitiesForRendering().forEach(e -> { if (e.getId() < 0) ghosts.add(e); });
        assertEquals(1, ghosts.size());
        Entity ghost = ghosts.getFirst();
        assertTrue(chams.isGhost(ghost) && ghost.hasGlowingTag() && !chams.isGhost(host.other));
        assertEquals(64.05, ghost.getY(), 1e-9);
        assertEquals(0xFF77C8, chams.getColor());
        host.tick(30);
        assertSame(null, host.level.getEntity(ghost.getId()));
    }

    @Test
    void portalEspBoxesEachChunksPortalsAndEndWins() {
        PortalEspModule esp = host.enable(PortalEspModule.class);
        block(20, 64, 3, Blocks.NETHER_PORTAL);
        block(20, 65, 3, Blocks.NETHER_PORTAL);
        block(5, 64, 5, Blocks.NETHER_PORTAL);
        block(6, 64, 5, Blocks.END_PORTAL);
        host.tick(2);
        assertEquals("2", esp.getInfo());
        assertEquals(List.of("[DradaNor] End portal at 6, 64, 5", "[DradaNor] Nether portal at 20, 65, 3"), chat());
        assertEquals(2 * 48, drawn());
        set(esp, "End Portals", false);
        assertEquals("1", esp.getInfo());
    }

    @Test
    void rainbowArmorSwapsTheNextHueOnAndPausesForAutoArmor() {
        host.player.setItemSlot(EquipmentSlot.HEAD, dyed(Items.LEATHER_HELMET, 0xFF0000));
        host.player.getInventory().setItem(10, dyed(Items.LEATHER_HELMET, 0x0000FF));
        host.player.getInventory().setItem(11, dyed(Items.LEATHER_HELMET, 0x00FF00));
        host.enable(RainbowArmorModule.class);
        host.tick();
        assertEquals(0x00FF00, host.player.getItemBySlot(EquipmentSlot.HEAD).get(DataComponents.DYED_COLOR).rgb());
        assertEquals(0xFF0000, host.player.getInventory().getItem(11).get(DataComponents.DYED_COLOR).rgb());
        host.enable(AutoArmorModule.class);
        host.tick(2);
        assertEquals(List.of("[DradaNor] Rainbow Armor is paused while Auto Armor is on"), chat());
    }

    static ItemStack dyed(Item item, int rgb) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(rgb));
        return stack;
    }

    @Test
    void tungSahurHoldsTheBodyOfWhoDiedUntilItIsDone() {
        TungSahurModule tung = host.enable(TungSahurModule.class);
        RemotePlayer bystander = new RemotePlayer(host.level, new GameProfile(UUID.randomUUID(), "Bystander"));
        host.level.addEntity(bystander);
        host.other.setHealth(0);
        host.tick();
        assertTrue(tung.holdsBody(host.other));
        assertFalse(tung.holdsBody(bystander));
        assertFalse(host.receive(new ClientboundRemoveEntitiesPacket(host.other.getId(), bystander.getId())));
        assertFalse(host.receive(new ClientboundEntityEventPacket(host.other, (byte) 60)));
        host.tick();
        assertSame(host.other, host.level.getEntity(host.other.getId()));
        assertSame(null, host.level.getEntity(bystander.getId()));
        LivingEntityRenderState state = new LivingEntityRenderState();
        state.deathTime = 5;
        tung.adjustRenderState(host.other, state);
        assertEquals(0, state.deathTime);
        assertTrue(drawn() > 10_000);
        tung.setEnabled(false);
        assertSame(null, host.level.getEntity(host.other.getId()));
    }

    @Test
    void worldRendererForcesTheWeatherAndTime() {
        WorldRendererModule world = host.modules().get(WorldRendererModule.class);
        host.level.setRainLevel(1);
        assertEquals(-1, world.getTimeOverride());
        world.setEnabled(true);
        host.tick();
        assertEquals(0, host.level.getRainLevel(1));
        set(world, "Weather", WorldRendererModule.Weather.THUNDER);
        host.tick();
        assertEquals(1, host.level.getThunderLevel(1));
        assertEquals(6000, world.getTimeOverride());
        set(world, "Change Time", false);
        assertEquals(-1, world.getTimeOverride());
    }
}
