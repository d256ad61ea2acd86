package com.elvedex.chickensshedsagain;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatherShedTest {
    @TempDir
    Path dir;

    // What the launcher prints and logs when run with these arguments (default: a server) and console input.
    String run(String input, String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(bytes, true));
        System.setErr(System.out);
        Launcher.main(args.length > 0 ? args : new String[] {"server", dir.toString()});
        System.setOut(out);
        System.setErr(out);
        return bytes.toString();
    }

    void write(String path, String text) throws Exception {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
    }

    @Test
    void warnsWhenOriginalChickensShedIsInstalled() throws Exception {
        Files.createDirectories(dir.resolve("mods"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("mods/chickensshed.jar")))) {
            jar.putNextEntry(new ZipEntry("META-INF/neoforge.mods.toml"));
            jar.write("[[mods]]\nmodId=\"chickensshed\"".getBytes());
        }
        assertTrue(run("").contains("Original ChickensShed is also installed"));
    }

    @Test
    void detectsFeathersAndForgetsRemovedOnes() throws Exception {
        run("");
        String feather = "{'type': 'minecraft:item', 'name': 'minecraft:feather'}]}]}";
        String tables = "world/datapacks/test/data/minecraft/loot_table/";
        write(tables + "entities/chicken.json", "{'pools': [{'entries': [{'type': 'item', 'name': 'chicken'}]}]}");
        write(tables + "entities/parrot.json", "{'pools': [{'entries': [{'type': 'item', 'name': 'ghost_feather'}, " + feather);
        write(tables + "entities/zombie.json", "{'pools': [{'entries': [{'type': 'alternatives', 'children': [{'type': 'empty'}, " + feather + "]}");
        write(tables + "entities/ghost.json", "{'pools': [{'entries': [" + feather);
        write(tables + "chests/coop.json", "{'pools': [{'entries': [" + feather);
        String census = run("");
        assertTrue(census.contains("Census complete: 2 birds, 1 feathers."), census);
        assertTrue(census.contains("minecraft:feather shed by minecraft:parrot, minecraft:zombie"), census);
    }

    @Test
    void logsCensusOnStartAndReloadButNotOnJoin() throws Exception {
        assertEquals(2, run("join\nreload\njoin\n").split("Census complete").length - 1);
    }

    @Test
    void shedsFeathersFromLivingServerSideAdults() throws Exception {
        write("config/chickensshedreforged-common.toml", "[shedding]\nbabiesDropItems = false\ndropChancePercent = 100\n");
        assertTrue(run("summon chicken\nsummon chicken baby\nsummon zombie\ntick 2\n").endsWith("\nminecraft:feather x1\nminecraft:feather x1\n"));

        Level level = new Level(false, new ArrayList<>());
        Level client = new Level(true, new ArrayList<>());
        LivingEntity chicken = new LivingEntity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("chicken")), level, 1, 2, 3, false);
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(chicken));
        chicken.kill();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(chicken));
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(new LivingEntity(chicken.getType(), client, 1, 2, 3, false)));
        assertEquals(1, level.entities().size() + client.entities().size());
        assertEquals(3, level.entities().get(0).getZ());
    }

    @Test
    void rejectsInvalidConfigValues() throws Exception {
        write("config/chickensshedreforged-common.toml", "[shedding]\nbabiesDropItems = \"no\"\ndropChancePercent = 500.0\n");
        assertTrue(run("").contains("dropChancePercent = 500.0 is invalid"));
        assertTrue(ShedConfig.BABIES_DROP.get());
        assertEquals(0.02, ShedConfig.DROP_CHANCE_PERCENT.get());
    }

    @Test
    void generatesSupplementariesDataForFeatheredMobs() throws Exception {
        assertEquals(4, run("", "data", dir.resolve("out").toString()).lines().count());
        assertTrue(Files.readString(dir.resolve("out/data/supplementaries/catchable_mobs_properties/minecraft_chicken.json"))
                .contains("\"loot_table\": \"chickensshedreforged:feather_shed/auto/minecraft_chicken\""));
        assertTrue(Files.readString(dir.resolve("out/data/chickensshedreforged/loot_table/feather_shed/auto/minecraft_chicken.json"))
                .contains("\"name\": \"minecraft:feather\""));
    }
}
