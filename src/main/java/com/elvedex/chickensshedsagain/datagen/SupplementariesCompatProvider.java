package com.elvedex.chickensshedsagain.datagen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvedex.chickensshedsagain.FeatherHeuristics;
import com.elvedex.chickensshedsagain.FeatherShed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * For each registered entity type whose own loot table file holds a feather item, writes a
 * Supplementaries catchable-mob properties file and a one-feather loot table owned by this mod.
 */
public class SupplementariesCompatProvider implements DataProvider {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final PackOutput.PathProvider catchablePropsPath;
    private final PackOutput.PathProvider lootTablePath;

    public SupplementariesCompatProvider(PackOutput output) {
        this.catchablePropsPath = output.createPathProvider(PackOutput.Target.DATA_PACK, "catchable_mobs_properties");
        this.lootTablePath = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_table");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cachedOutput) {
        List<CompletableFuture<?>> futures = new ArrayList<>();

        // Only entity types registered while data is generated are covered, and each one's table
        // is read from the classpath.
        for (ResourceLocation entityId : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            ResourceLocation lootTableLoc = getDefaultLootTableLocation(entityId);
            if (lootTableLoc == null) continue;

            ResourceLocation featherItem = findFeatherItemInLootTable(lootTableLoc);

            if (featherItem == null) continue;

            // Namespace and path are flattened into one file name, e.g. minecraft:chicken gives
            // minecraft_chicken; any slash in the path also becomes an underscore.
            String safeName = (entityId.getNamespace() + "_" + entityId.getPath()).replace('/', '_');

            // 1. Catchable mob properties
            JsonObject props = new JsonObject();
            JsonArray owners = new JsonArray();
            owners.add(entityId.toString());
            props.add("owners", owners);
            props.addProperty("animation", "builtin");
            props.addProperty("width_increment", 0.0D);
            props.addProperty("height_increment", 0.0D);
            props.addProperty("tick_mode", "server");

            // Uses the same flattened name, so each properties file points at its own table, e.g.
            // chickensshedreforged:feather_shed/auto/minecraft_chicken.
            ResourceLocation ourLootTable = ResourceLocation.fromNamespaceAndPath(FeatherShed.MODID, "feather_shed/auto/" + safeName);
            JsonObject loot = new JsonObject();
            loot.addProperty("loot_table", ourLootTable.toString());
            loot.addProperty("chance", 0.05D);
            props.add("loot", loot);

            // Placed under the supplementaries namespace, with the flattened entity id as the file
            // name.
            futures.add(DataProvider.saveStable(cachedOutput, props, catchablePropsPath.json(ResourceLocation.fromNamespaceAndPath("supplementaries", safeName))));

            // 2. Custom simple loot table for this mob wrapping the feather we found
            futures.add(DataProvider.saveStable(cachedOutput, buildSimpleLootTable(featherItem), lootTablePath.json(ourLootTable)));
        }

        // Completes once every write has finished. With no feathered entity the list is empty and
        // the future is already complete.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    /** Entity loot table id: <namespace>:entities/<path>. */
    private ResourceLocation getDefaultLootTableLocation(ResourceLocation entityId) {
        return ResourceLocation.fromNamespaceAndPath(entityId.getNamespace(), "entities/" + entityId.getPath());
    }

    /**
     * Scans a loot table's JSON for the first real entry of type `minecraft:item`
     * whose item identifier matches the heuristic "item path contains 'feather'".
     */
    private ResourceLocation findFeatherItemInLootTable(ResourceLocation lootTableLoc) {
        // Resolve the resource inside the `data/` path on the classpath
        String resourcePath = "data/" + lootTableLoc.getNamespace() + "/loot_table/" + lootTableLoc.getPath() + ".json";
        try {
            // Read the loot table JSON file directly from the class loader
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
                if (in == null) return null; // No loot table file for this entity type (not all mobs have one)
                // Gson syntax errors are not IOExceptions, so they pass up from here instead of
                // giving null.
                JsonElement root = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class);
                return searchForFeatherItem(root);
            }
        } catch (IOException e) {
            // A read failure counts as no feather, and the entity gets no files.
            return null;
        }
    }

    /**
     * Recursively searches a loot table JSON for the first real entry of type `minecraft:item`
     * whose item identifier matches the heuristic "item path contains 'feather'".
     */
    private ResourceLocation searchForFeatherItem(JsonElement element) {
        if (element == null) return null;
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            // If this object is a loot entry with type "minecraft:item", check its item name.
            if (obj.has("name") && obj.has("type") &&
                "minecraft:item".equals(obj.get("type").getAsString())) {
                ResourceLocation itemLoc = ResourceLocation.parse(obj.get("name").getAsString());
                Item item = BuiltInRegistries.ITEM.get(itemLoc);
                // An unknown id resolves to air, and such an entry is skipped.
                if (item != Items.AIR && FeatherHeuristics.isFeatherItem(item)) {
                    return itemLoc;
                }
            }
            // Otherwise search all child values of this object (covers "pools", "entries", "children", etc.).
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                ResourceLocation found = searchForFeatherItem(entry.getValue());
                if (found != null) return found;
            }
        } else if (element.isJsonArray()) {
            // For arrays, search each element.
            for (JsonElement child : element.getAsJsonArray()) {
                ResourceLocation found = searchForFeatherItem(child);
                if (found != null) return found;
            }
        }
        // (Primitives or null values are ignored)
        return null;
    }

    /**
     * Builds a minimal loot table JSON that always drops one of the given item.
     * Structure: type = "minecraft:generic", one pool with a single item entry.
     */
    private JsonObject buildSimpleLootTable(ResourceLocation item) {
        // Entry: { "type": "minecraft:item", "name": "<item>" }
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", item.toString());
        JsonArray entries = new JsonArray();
        entries.add(entry);

        // Pool: { "rolls": 1, "entries": [ ... ] }
        JsonObject pool = new JsonObject();
        // One roll over a single entry with no conditions always yields exactly one of the item.
        pool.addProperty("rolls", 1);
        pool.add("entries", entries);
        JsonArray pools = new JsonArray();
        pools.add(pool);

        // Top-level loot table: { "type": "minecraft:generic", "pools": [ ... ] }
        JsonObject table = new JsonObject();
        table.addProperty("type", "minecraft:generic");
        table.add("pools", pools);
        return table;
    }

    @Override
    public String getName() {
        return "FeatherShed Supplementaries Compat (auto-generated)";
    }
}
