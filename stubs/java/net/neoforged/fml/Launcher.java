// Stand-in for the NeoForge server and data runs: plays the host for this mod.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.elvedex.chickensshedsagain.FeatherShed;
import com.google.gson.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.*;
import net.minecraft.world.level.storage.loot.entries.*;
import net.neoforged.bus.api.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.*;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class Launcher {
    private final IEventBus modBus = BusBuilder.builder().build();
    private final Level level = new Level(false, new ArrayList<>());
    private final Path gameDir;

    private Launcher(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        List<URL> jars = new ArrayList<>();
        for (Path jar : files(gameDir.resolve("mods"))) jars.add(jar.toUri().toURL());
        Set<String> modIds = new HashSet<>();
        try (URLClassLoader loader = new URLClassLoader(jars.toArray(URL[]::new), Launcher.class.getClassLoader())) {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                for (Config mod : new TomlParser().parse(toml).<List<Config>>get("mods")) modIds.add(mod.get("modId"));
            }
        }
        ModList.of(modIds);
        new FeatherShed(modBus, new ModContainer(FeatherShed.MODID, gameDir.resolve("config")));
    }

    public static void main(String[] args) throws IOException {
        if (args[0].equals("data")) {
            DataGenerator generator = new DataGenerator(Path.of(args[1]));
            new Launcher(Path.of("run")).modBus.post(new GatherDataEvent(generator, true));
            generator.run();
            return;
        }
        if (!args[0].equals("server")) throw new IllegalArgumentException("Usage: server [game dir] | data <output dir>");
        Launcher server = new Launcher(Path.of(args.length == 2 ? args[1] : "run"));
        server.loadLootTables();
        // Posted with no server object; NeoForge's event carries the MinecraftServer.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            String command = String.join(" ", line.trim().split("\\s+"));
            ResourceLocation id = ResourceLocation.parse(command.replaceFirst("^summon (\\S+)( baby)?$", "$1"));
            if (command.matches("summon \\S+( baby)?") && BuiltInRegistries.ENTITY_TYPE.containsKey(id) && !id.getPath().equals("item")) {
                server.level.addFreshEntity(new LivingEntity(BuiltInRegistries.ENTITY_TYPE.get(id), server.level, 0, 64, 0, command.endsWith(" baby")));
            } else if (command.matches("tick \\d{1,9}")) {
                for (int i = 0; i < Integer.parseInt(command.substring(5)); i++) {
                    // Ticking only posts the event, with no entity game logic, and entities added
                    // during a tick wait for the next one.
                    for (Entity entity : List.copyOf(server.level.entities())) NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
                }
                for (Entity entity : server.level.entities()) {
                    if (entity instanceof ItemEntity item) System.out.println(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()) + " x" + item.getItem().getCount());
                }
            } else if (command.equals("reload")) {
                server.loadLootTables();
                NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
            } else if (command.equals("join")) {
                NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(new ServerPlayer()));
            } else {
                System.out.println("Unknown command or entity: " + line);
            }
        }
    }

    private void loadLootTables() throws IOException {
        Map<ResourceLocation, JsonElement> tables = new LinkedHashMap<>();
        for (ResourceLocation entity : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            // Classpath tables are read only for registered entity types, plus datapack folders
            // under world/datapacks; Minecraft loads every table from every enabled pack.
            try (InputStream in = Launcher.class.getResourceAsStream("/data/" + entity.getNamespace() + "/loot_table/entities/" + entity.getPath() + ".json")) {
                if (in != null) tables.put(ResourceLocation.fromNamespaceAndPath(entity.getNamespace(), "entities/" + entity.getPath()), JsonParser.parseString(new String(in.readAllBytes())));
            }
        }
        Path packs = gameDir.resolve("world/datapacks");
        String table = "[^/]+/data/([^/]+)/loot_table/(.+)\\.json";
        for (Path file : files(packs)) {
            String path = packs.relativize(file).toString();
            if (path.matches(table)) tables.put(ResourceLocation.parse(path.replaceFirst(table, "$1:$2")), JsonParser.parseString(Files.readString(file)));
        }
        tables.forEach((id, json) -> {
            List<LootPool> pools = new ArrayList<>();
            if (json.getAsJsonObject().has("pools")) {
                for (JsonElement pool : json.getAsJsonObject().getAsJsonArray("pools")) pools.add(new LootPool(entries(pool.getAsJsonObject().getAsJsonArray("entries"))));
            }
            NeoForge.EVENT_BUS.post(new LootTableLoadEvent(id, new LootTable(pools)));
        });
    }

    private static List<LootPoolEntryContainer> entries(JsonArray json) {
        List<LootPoolEntryContainer> entries = new ArrayList<>();
        for (JsonElement element : json) {
            JsonObject entry = element.getAsJsonObject();
            // Any entry with children becomes a composite whatever its type, and only item entries
            // become LootItem.
            if (entry.has("children")) {
                entries.add(new CompositeEntryBase(entries(entry.getAsJsonArray("children"))));
            } else if (entry.get("type").getAsString().matches("(minecraft:)?item")) {
                ResourceLocation item = ResourceLocation.parse(entry.get("name").getAsString());
                // An unknown item leaves an unbound holder; Minecraft instead fails to load such a
                // table.
                entries.add(new LootItem(new Holder<>(BuiltInRegistries.ITEM.containsKey(item) ? BuiltInRegistries.ITEM.get(item) : null)));
            } else {
                entries.add(new LootPoolEntryContainer());
            }
        }
        return entries;
    }

    private static List<Path> files(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.walk(dir)) {
            return files.sorted().toList();
        }
    }
}
