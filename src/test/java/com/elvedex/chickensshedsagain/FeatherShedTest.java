/*
 * Runs the mod inside the Launcher host: console commands go in through System.in, and the tests
 * check the captured console text, the generated files and the config values. Each test gets a
 * fresh temporary folder in dir, which run passes as the server's game directory by default. write
 * fills that folder with config and datapack files before a launch. Cases cover the warning for a
 * second mod jar, the feather census over classpath and datapack loot tables, when the census is
 * logged, shedding on ticks, config correction, and data generation for server runs only.
 */
package com.elvedex.chickensshedsagain;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatherShedTest {
    @TempDir
    Path dir;

    /**
     * Starts one launch with input as the whole console and returns everything it printed; with no
     * args it runs a server on dir. System streams are process-wide, so the originals are saved
     * first and put back after main returns.
     */
    String run(String input, String... args) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(bytes, true));
        // Set after setOut, so stderr also lands in the same buffer and logged warnings show up in
        // the returned text, which the config test relies on.
        System.setErr(System.out);
        // Input with no more lines ends the console loop, because readLine returns null, so
        // run("") only starts the server and stops.
        Launcher.main(args.length > 0 ? args : new String[] {"server", dir.toString()});
        System.setOut(out);
        System.setErr(err);
        return bytes.toString();
    }

    /**
     * Creating the parent folders first lets nested datapack paths be written in one call.
     */
    void write(String path, String text) throws Exception {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
    }

    @Test
    void warnsWhenOriginalChickensShedIsInstalled() throws Exception {
        // With no mods folder the launcher finds no jars, so this baseline run must not warn.
        assertFalse(run("").contains("Original ChickensShed"));
        Files.createDirectories(dir.resolve("mods"));
        // Only the neoforge.mods.toml entry matters: the launcher reads modId values from every
        // such entry it finds through a class loader over the jars in mods.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("mods/chickensshed.jar")))) {
            jar.putNextEntry(new ZipEntry("META-INF/neoforge.mods.toml"));
            jar.write("[[mods]]\nmodId=\"chickensshed\"".getBytes());
        }
        assertTrue(run("").contains("Original ChickensShed is also installed"));
    }

    @Test
    void detectsFeathersAndForgetsRemovedOnes() throws Exception {
        run("");
        // Ends with the brackets that close the entries list, its pool, the pools list and the
        // table, so each file below finishes with it. Single quotes parse because
        // JsonParser.parseString reads leniently.
        String feather = "{'type': 'item', 'name': 'feather'}]}]}";
        String tables = "world/datapacks/test/data/minecraft/loot_table/";
        // This has the same id as the classpath chicken table, so it replaces that entry in the
        // launcher's map. It names no feather, so chicken drops out of the census.
        write(tables + "entities/chicken.json", "{'pools': [{'entries': [{'type': 'item', 'name': 'chicken'}]}]}");
        // ghost_feather is not a registered item, so its LootItem gets an unbound holder; the
        // feather after it still makes parrot count.
        write(tables + "entities/parrot.json", "{'pools': [{'entries': [{'type': 'item', 'name': 'ghost_feather'}, " + feather);
        // Here the feather is reachable only through the children of an alternatives entry, which
        // the launcher turns into a CompositeEntryBase.
        write(tables + "entities/zombie.json", "{'pools': [{'entries': [{'type': 'alternatives', 'children': [{'type': 'empty'}, " + feather + "]}");
        // ghost is not a registered entity type, and the gameplay table lies outside entities/;
        // the expected count of 2 birds leaves both out.
        write(tables + "entities/ghost.json", "{'pools': [{'entries': [" + feather);
        write(tables + "gameplay/chicken.json", "{'pools': [{'entries': [" + feather);
        String census = run("");
        assertTrue(census.contains("Census complete: 2 birds, 1 feathers."));
        assertTrue(census.contains("minecraft:feather shed by minecraft:parrot, minecraft:zombie"));
    }

    @Test
    void logsCensusOnStartAndReloadButNotOnJoin() throws Exception {
        // n matches split the text into n+1 parts. Server start and reload should each log a
        // census, while join, which syncs with a player, should not.
        assertEquals(2, run("join\nreload\n").split("Census complete").length - 1);
    }

    @Test
    void shedsFeathersFromLivingServerSideAdults() throws Exception {
        // A 100 percent chance takes randomness out of the drop, so the number of feather stacks
        // after two ticks is fixed.
        write("config/chickensshedreforged-common.toml", "[shedding]\nbabiesDropItems = false\ndropChancePercent = 100\n");
        // After ticking, the tick command prints one line per ItemEntity, so this counts the
        // feather stacks of size one.
        assertEquals(2, run("summon chicken\nsummon chicken baby\nsummon zombie\ntick 2\n").lines().filter("minecraft:feather x1"::equals).count());

        // Built by hand, so the mod sees entities that are in no level list; only dropped items
        // can land in these two lists.
        Level level = new Level(false, new ArrayList<>());
        Level client = new Level(true, new ArrayList<>());
        LivingEntity chicken = new LivingEntity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("chicken")), level, 1, 2, 3, false);
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(chicken));
        // The same chicken, now dead, and then a fresh chicken on a client-side level are ticked;
        // a total of one entity means neither of them dropped anything.
        chicken.kill();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(chicken));
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(new LivingEntity(chicken.getType(), client, 1, 2, 3, false)));
        assertEquals(1, level.entities().size() + client.entities().size());
        // The drop is placed at the ticked chicken's coordinates, so its z is 3.
        assertEquals(3, level.entities().get(0).getZ());
    }

    @Test
    void rejectsInvalidConfigValues() throws Exception {
        // A string for a boolean and an out-of-range number: loading should log each bad value and
        // fall back to the defaults checked below.
        write("config/chickensshedreforged-common.toml", "[shedding]\nbabiesDropItems = \"no\"\ndropChancePercent = 500.0\n");
        assertTrue(run("").contains("shedding.dropChancePercent = 500.0"));
        assertTrue(ShedConfig.BABIES_DROP.get());
        assertEquals(0.02, ShedConfig.DROP_CHANCE_PERCENT.get());
    }

    @Test
    void generatesSupplementariesDataForFeatheredMobsOnlyForServerData() throws Exception {
        // In data mode every written file prints its path, so four lines means four files and no
        // other output.
        assertEquals(4, run("", "data", dir.toString()).lines().count());
        assertTrue(Files.readString(dir.resolve("data/supplementaries/catchable_mobs_properties/minecraft_chicken.json"))
                .contains("\"loot_table\": \"chickensshedreforged:feather_shed/auto/minecraft_chicken\""));
        assertTrue(Files.readString(dir.resolve("data/chickensshedreforged/loot_table/feather_shed/auto/minecraft_chicken.json"))
                .contains("\"name\": \"minecraft:feather\""));

        IEventBus modBus = BusBuilder.builder().build();
        // A second mod instance on a fresh mod bus, gathered with includeServer false; this
        // generator keeps a provider only when that flag is true, so nothing may appear under
        // client.
        new FeatherShed(modBus, new ModContainer(FeatherShed.MODID, dir));
        DataGenerator generator = new DataGenerator(dir.resolve("client"));
        modBus.post(new GatherDataEvent(generator, false));
        generator.run();
        assertFalse(Files.exists(dir.resolve("client")));
    }
}
