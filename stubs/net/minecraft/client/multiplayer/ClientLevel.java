// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the level the client sees; adds and removes entities by id.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel() {
        this(Level.OVERWORLD);
    }

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    /**
     * Adds an entity, replacing any entity with the same id, and fires Fabric's
     * {@code ClientEntityEvents.ENTITY_LOAD}.
     */
    public void addEntity(Entity entity) {
        Entity old = getEntity(entity.getId());
        if (old != null) removeEntity(old.getId(), Entity.RemovalReason.DISCARDED);
        entities.add(entity);
        ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    /** Removes the entity with this id (if any) and marks it removed for {@code reason}. */
    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity == null) return;
        // No ENTITY_UNLOAD event is fired here, though Fabric fires one when a client entity
        // leaves the level.
        entities.remove(entity);
        entity.setRemoved(reason);
    }

    /** Every entity in the level, in the order added. */
    public Iterable<Entity> entitiesForRendering() { return Collections.unmodifiableList(entities); }

    @Override
    public List<AbstractClientPlayer> players() {
        // Built fresh from the entity list on each call; Minecraft keeps a separate players list.
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player) players.add(player);
        }
        return players;
    }

    /**
     * Where a block change the server sent lands (the point the game's block-update hook sits; the
     * example and tests call {@code ModuleManager.onBlockUpdate} right after).
     */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        setBlock(pos, state, flags);
    }
}
