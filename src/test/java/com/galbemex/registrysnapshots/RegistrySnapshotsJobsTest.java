/*
 * Drives the mod end to end through Main. Each test builds a fresh server in a per-test temporary
 * directory with start, feeds console lines through run, and checks the joined text replies and
 * the JSON files the mod writes. Each start refills the shared registries and event bus, so a
 * second start in a test replaces the previous game, and later run calls go to the new one. MODDED
 * gives 9 registries and 11 entries: 7 vanilla registries hold 8 of them and two custom ones hold
 * 3, which is where most expected counts come from.
 */
package com.galbemex.registrysnapshots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galbemex.registrysnapshots.snapshot.RegistrySnapshot;
import com.galbemex.registrysnapshots.snapshot.RegistrySnapshotCapture;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.server.Main;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of shared/JOBS.md, through the stand-in host as the start runs it, then the error paths. */
class RegistrySnapshotsJobsTest {
    private static final List<String> MODDED = List.of(
            "minecraft:block minecraft:stone", "minecraft:block minecraft:dirt", "minecraft:item minecraft:stone",
            "minecraft:entity_type minecraft:pig", "minecraft:fluid minecraft:water", "minecraft:menu minecraft:anvil",
            "minecraft:recipe_type minecraft:smelting", "minecraft:recipe_serializer minecraft:smelting",
            "examplemod:spells examplemod:fireball", "examplemod:spells examplemod:frost", "othermod:things othermod:a");

    /**
     * A new empty directory for each test, used as the server directory, so config/ and
     * registrysnapshots/snapshots/ start out absent.
     */
    @TempDir
    Path dir;
    private Main game;

    /**
     * Must be called before run. Calling it again in the same test keeps dir, so snapshots and
     * config files written earlier are still there for the new game.
     */
    private Main start(final boolean singleplayer, final List<String> registries) {
        game = new Main(dir, registries, singleplayer);
        return game;
    }

    /**
     * Level 4 is the console's level.
     */
    private String run(final String line) {
        return run(line, 4);
    }

    /**
     * Every reply is collected in order and joined with newlines, including a failure that
     * Main.run turns from a thrown command error. An expected text containing \n may therefore
     * span several replies.
     */
    private String run(final String line, final int permissionLevel) {
        final List<String> output = new ArrayList<>();
        game.run(line, game.source(permissionLevel, output::add));
        return String.join("\n", output);
    }

    private Path snapshotFile(final String name) {
        return dir.resolve("registrysnapshots/snapshots/" + name + ".json");
    }

    @Test
    void loadsModWithConfigScreenOnlyOnClient() {
        start(false, MODDED);
        assertTrue(run("regsnap").contains("Total entries: 11"));
        // Main constructs the client class only for singleplayer, so a dedicated server has no
        // config screen factory.
        assertTrue(game.container.getCustomExtension(IConfigScreenFactory.class).isEmpty());

        start(true, MODDED);
        final IConfigScreenFactory factory = game.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // A null parent screen is enough for the factory to build a ConfigurationScreen.
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(game.container, null));
    }

    @Test
    void summaryShowsRegistriesAndStartupBaselineUntilStop() {
        start(false, MODDED);
        final String summary = run("/regsnap");
        for (final String line : List.of("• minecraft:block: 2", "• minecraft:recipe_serializer: 1", "• examplemod:spells: 2",
                "• othermod:things: 1", "Total entries: 11", "Custom registries: ON  (2 included)",
                "Startup baseline: READY  (11 entries, RAM only)", "Capture time: ", "Deterministic JSON: OK")) {
            assertTrue(summary.contains(line), line);
        }
        // The baseline taken at start equals the live registries here, so all 11 entries compare
        // as unchanged.
        assertTrue(run("regsnap diff startup current").contains("No registry changes detected.\n11 unchanged entries"));

        // stop raises the stopped event. After it, the baseline is reported unavailable and a diff
        // against it fails.
        game.stop();
        assertTrue(run("regsnap").contains("Startup baseline: UNAVAILABLE"));
        assertTrue(run("regsnap diff startup current").contains("startup baseline is not available"));
    }

    @Test
    void benchmarkReportsDeterminismAndRoundTrip() {
        start(false, MODDED);
        final String benchmark = run("regsnap benchmark");
        assertTrue(benchmark.contains("Dataset: 9 registries • 11 entries"));
        assertTrue(benchmark.contains("Capture determinism: OK   Round-trip: OK"));
    }

    @Test
    void savesListsExportsAndDeletesSnapshots() throws IOException {
        start(false, MODDED);
        assertTrue(run("regsnap list").contains("No saved snapshots yet."));
        assertTrue(run("regsnap save alpha").contains("Registry snapshot saved: alpha\n11 entries across 9 registries"));
        // A hyphen and a digit are accepted in a snapshot name.
        run("regsnap save beta-2");
        // Saved JSON is indented, with each entry on its own line, six spaces deep under its
        // registry key.
        assertTrue(Files.readString(snapshotFile("alpha")).contains("\"examplemod:spells\": [\n      \"examplemod:fireball\""));
        assertTrue(run("regsnap list").contains("Found 2 snapshot(s):\n• alpha\n• beta-2"));

        final String export = run("regsnap export alpha");
        // The reported byte count must equal the file's real size, so the expected text takes it
        // from the file.
        assertTrue(export.contains("Status: VALID\nMinecraft 1.21.11 • schema 1\n9 registries • 11 entries • "
                + Files.size(snapshotFile("alpha")) + " bytes\nJSON: registrysnapshots/snapshots/alpha.json"));

        assertTrue(run("regsnap delete alpha").contains("Registry snapshot deleted: alpha"));
        assertFalse(Files.exists(snapshotFile("alpha")));
        assertTrue(run("regsnap list").contains("Found 1 snapshot(s):\n• beta-2"));
    }

    @Test
    void opensSnapshotFolderOnlyOnSingleplayer() {
        start(false, MODDED);
        assertTrue(run("regsnap list open").contains("disabled on dedicated servers"));
        // Nothing was saved in this fresh directory, so the folder's absence shows that the
        // refused command did not create it.
        assertFalse(Files.exists(dir.resolve("registrysnapshots/snapshots")));

        start(true, MODDED);
        // On singleplayer the command creates the folder when it is missing.
        assertTrue(run("regsnap list open").contains("Opened snapshot folder: "));
        assertTrue(Files.isDirectory(dir.resolve("registrysnapshots/snapshots")));
    }

    @Test
    void diffShowsChangesCappedPerRegistryAndVersionWarning() throws IOException {
        // Fourteen items, numbered 10 to 23. Two-digit suffixes make string order match numeric
        // order, so item_21 is the twelfth listed and item_22 the first hidden.
        final List<String> items = IntStream.range(10, 24).mapToObj(i -> "minecraft:item minecraft:item_" + i).toList();
        start(false, Stream.concat(Stream.of("minecraft:block minecraft:stone"), items.stream()).toList());
        run("regsnap save before");
        // Rewriting the saved version makes the two snapshots disagree on the Minecraft version,
        // which triggers the warning.
        Files.writeString(snapshotFile("before"), Files.readString(snapshotFile("before")).replace("1.21.11", "1.21.10"));
        // The second server keeps the directory, so 'before' stays on disk. It drops every item
        // and adds dirt.
        start(false, List.of("minecraft:block minecraft:stone", "minecraft:block minecraft:dirt"));
        run("regsnap save after");

        final String diff = run("regsnap diff before after");
        assertTrue(diff.contains("⚠ Minecraft versions differ: 1.21.10 → 1.21.11"));
        assertTrue(diff.contains("minecraft:block  +1  -0\n+ minecraft:dirt\nminecraft:item  +0  -14\n- minecraft:item_10\n"));
        // Twelve removed items are listed, then '… 2 more' stands for item_22 and item_23. Stone
        // is the one unchanged entry.
        assertTrue(diff.contains("- minecraft:item_21\n  … 2 more\nSummary: +1  -14  unchanged=1"));
        assertFalse(diff.contains("minecraft:item_22"));
        assertTrue(run("regsnap diff after after").contains("No registry changes detected."));
    }

    @Test
    void completesSnapshotNamesWithStartupAndCurrentWhereOffered() {
        start(false, MODDED);
        run("regsnap save alpha");
        // A trailing TAB asks Main for completions. Subcommands come back in the order they were
        // added, separated by two spaces.
        assertEquals("benchmark  save  list  export  delete  diff", run("regsnap \t"));
        assertEquals("alpha", run("regsnap export \t"));
        assertEquals("alpha", run("regsnap delete a\t"));
        // The first diff name offers saved snapshots and startup; only the second also offers
        // current.
        assertEquals("alpha  startup", run("regsnap diff \t"));
        assertEquals("alpha  startup  current", run("regsnap diff alpha \t"));
    }

    @Test
    void configFileChangesWhatIsCaptured() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        final Path config = dir.resolve("config/registrysnapshots-common.toml");
        // The file is written before start, so the mod reads it while loading. 'Not An Id' is not
        // a valid identifier, yet loading still succeeds and othermod:things is excluded.
        Files.writeString(config, "includeSecondaryBuiltinRegistries = false\nexcludedCustomRegistries = [\"othermod:things\", \"Not An Id\"]\n");
        start(false, MODDED);
        final String summary = run("regsnap");
        assertFalse(summary.contains("minecraft:menu") || summary.contains("othermod:things"));
        assertTrue(summary.contains("• examplemod:spells: 2") && summary.contains("Custom registries: ON  (1 included)"));
        // With secondary built-ins off, captureBuiltIns keeps 4 of the 7 vanilla registries, and
        // minecraft:menu is not among them.
        assertEquals(4, RegistrySnapshotCapture.captureBuiltIns().registries().size());

        // Replacing the file leaves the other keys at their defaults on the next start, so
        // minecraft:menu returns while custom registries are dropped.
        Files.writeString(config, "includeCustomRegistries = false\n");
        start(false, MODDED);
        final String withoutCustom = run("regsnap");
        assertTrue(withoutCustom.contains("Custom registries: OFF") && withoutCustom.contains("minecraft:menu"));
        assertFalse(withoutCustom.contains("examplemod:spells"));
    }

    @Test
    void onlyOperatorsOrSingleplayerMayRunCommands() {
        start(false, MODDED);
        // On a dedicated server a level-0 source fails the command's requirement, so the
        // dispatcher reports regsnap as unknown. Level 2 is enough.
        assertEquals("Unknown or incomplete command: regsnap", run("regsnap", 0));
        assertTrue(run("regsnap", 2).contains("Total entries: 11"));

        start(true, MODDED);
        // On singleplayer any level may run it.
        assertTrue(run("regsnap", 0).contains("Total entries: 11"));
    }

    @Test
    void capturesBuiltInRegistriesWithoutServer() {
        start(false, MODDED);
        // captureBuiltIns reads the static vanilla registries that start filled, with no command
        // or server involved. Ids come back sorted rather than in registration order, holding 8
        // entries, and the custom registries are left out.
        final RegistrySnapshot snapshot = RegistrySnapshotCapture.captureBuiltIns();
        assertEquals(List.of("minecraft:block", "minecraft:entity_type", "minecraft:fluid", "minecraft:item", "minecraft:menu",
                "minecraft:recipe_serializer", "minecraft:recipe_type"),
                snapshot.registries().stream().map(RegistrySnapshot.RegistryEntries::registryId).toList());
        assertEquals(8, snapshot.totalEntries());
    }

    @Test
    void refusesBadNamesDuplicatesAndMissingSnapshots() {
        start(false, MODDED);
        // '..' and a name containing a slash are refused.
        assertTrue(run("regsnap save ..").contains("snapshot name '..' is invalid"));
        assertTrue(run("regsnap save a/b").contains("snapshot name 'a/b' is invalid"));
        run("regsnap save alpha");
        assertTrue(run("regsnap save alpha").contains("snapshot 'alpha' already exists"));
        // A missing name gets the same message whether it is exported, deleted or given as the
        // second side of a diff.
        for (final String command : List.of("export missing", "delete missing", "diff alpha missing")) {
            assertTrue(run("regsnap " + command).contains("snapshot 'missing' was not found"), command);
        }
    }

    @Test
    void reportsCorruptOrUnsupportedSnapshots() throws IOException {
        start(false, MODDED);
        // No save has run yet, so the snapshot folder must be created before files can be written
        // into it.
        Files.createDirectories(snapshotFile("x").getParent());
        Files.writeString(snapshotFile("garbage"), "not json {");
        // Three failing files: text that is not JSON, schema 2, and schema 1 without the minecraft
        // field. Export reports each one with the same prefix.
        Files.writeString(snapshotFile("future"), "{\"schema\": 2, \"minecraft\": \"1.21.11\", \"registries\": {}}");
        Files.writeString(snapshotFile("partial"), "{\"schema\": 1, \"registries\": {}}");
        for (final String name : List.of("garbage", "future", "partial")) {
            assertTrue(run("regsnap export " + name).contains("snapshot '" + name + "' is corrupt or unsupported: "), name);
        }
    }
}
