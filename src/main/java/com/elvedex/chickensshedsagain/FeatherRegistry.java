/*
 * Works out which entity types shed which feather by scanning each entity loot table as it loads.
 * It stores entity id to the first feather-like item found, answers lookups from the tick handler,
 * and logs a census after server start and after each full reload. DETECTED is shared static
 * state, updated one entry per table load, so a type has no feather until its table has loaded.
 */
package com.elvedex.chickensshedsagain;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.CompositeEntryBase;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

public class FeatherRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Entity id -> feather item, filled in as entity loot tables load.
    private static final Map<ResourceLocation, ResourceLocation> DETECTED = new HashMap<>();

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation tableId = event.getName();
        // Only tables under entities/ map to an entity. For example, minecraft:entities/chicken
        // becomes the entity id minecraft:chicken, while a sub-folder table such as
        // minecraft:entities/sheep/white becomes minecraft:sheep/white, which is not an entity
        // type and is dropped by the registry check below.
        if (!tableId.getPath().startsWith("entities/")) return;
        ResourceLocation entityId = ResourceLocation.fromNamespaceAndPath(
                tableId.getNamespace(), tableId.getPath().substring("entities/".length()));
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) return;

        ResourceLocation feather = findFeather(event.getTable());
        if (feather == null) {
            DETECTED.remove(entityId); // a datapack override can take a feather out of a table; never leave a stale entry
        } else {
            // put overwrites the previous feather when a table is reloaded, so the map follows the
            // latest loaded table.
            DETECTED.put(entityId, feather);
        }
    }

    /**
     * One of these lines is picked at random and appended to each census summary line.
     */
    private static final String[] OMENS = {
            "Do not look under the coop.",
            "The plucking is coming from inside the coop.",
            "We counted the chickens. We should not have counted the chickens.",
            "Feathers are falling. They have always been falling.",
            "Your inventory is not big enough.",
            "They shed. You collect. Nobody asks why.",
            "The flock has been counted. The flock is always counted."
    };

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        logSummary();
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) logSummary(); // sync to all players (reload), not a single player joining
    }

    private static void logSummary() {
        // The TreeMap groups entities by feather and logs feathers in sorted id order, and each
        // entity list is sorted before logging, so the output does not depend on HashMap iteration
        // order.
        Map<ResourceLocation, List<String>> byFeather = new TreeMap<>();
        DETECTED.forEach((entity, feather) -> byFeather.computeIfAbsent(feather, k -> new ArrayList<>()).add(entity.toString()));
        String omen = OMENS[ThreadLocalRandom.current().nextInt(OMENS.length)];
        // The bird count is the number of entity types with a feather, and the feather count is
        // the number of distinct feather items. For example, two entity types mapped to the same
        // feather log as 2 birds, 1 feather.
        LOGGER.info("[{}] Census complete: {} birds, {} feathers. {}", FeatherShed.MODID, DETECTED.size(), byFeather.size(), omen);
        byFeather.forEach((feather, entities) -> {
            Collections.sort(entities);
            LOGGER.info("[{}] {} shed by {}", FeatherShed.MODID, feather, String.join(", ", entities));
        });
    }

    /**
     * Walks pools and their entries in order and returns the first feather found, so later
     * feathers in the same table are ignored. Returns null when the table has none.
     */
    private static ResourceLocation findFeather(LootTable table) {
        for (LootPool pool : table.pools) {
            for (LootPoolEntryContainer entry : pool.entries) {
                ResourceLocation found = scan(entry);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Searches depth first, recursing into composite entries such as alternatives, groups and
     * sequences through their children. Other entry kinds, like tag or nested table references,
     * are not followed and yield null.
     */
    private static ResourceLocation scan(LootPoolEntryContainer entry) {
        if (entry instanceof LootItem lootItem) {
            // An unbound item holder cannot be resolved to an item, so it counts as no feather
            // instead of being resolved.
            if (!lootItem.item.isBound()) return null;
            Item item = lootItem.item.value();
            return FeatherHeuristics.isFeatherItem(item) ? BuiltInRegistries.ITEM.getKey(item) : null;
        } else if (entry instanceof CompositeEntryBase composite) {
            for (LootPoolEntryContainer child : composite.children) {
                ResourceLocation found = scan(child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Empty when the type's table had no feather, has not loaded, or was replaced by one without a
     * feather.
     */
    public static Optional<ResourceLocation> getFeatherFor(EntityType<?> type) {
        return Optional.ofNullable(DETECTED.get(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
    }
}
