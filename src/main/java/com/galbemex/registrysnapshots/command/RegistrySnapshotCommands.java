/*
 * Implements the /regsnap chat commands, which capture the server's registries, save and delete
 * named JSON snapshots, report on and validate saved ones, and diff any two snapshots. Each
 * handler reads its arguments from the Brigadier context and works through
 * RegistrySnapshotCapture, RegistrySnapshotJson, RegistrySnapshotDiff, SnapshotFileStore and
 * SessionBaselineManager. It then writes styled lines back to the command source. Failures become
 * one sendFailure line plus, for unexpected errors, a log entry. Handlers return a positive count
 * on success and 0 on failure. The diff and export paths share resolveSnapshot and
 * loadSavedSnapshot, which turn bad JSON into the private InvalidSnapshotException so callers can
 * name the offending snapshot.
 */
package com.galbemex.registrysnapshots.command;

import com.galbemex.registrysnapshots.Config;
import com.galbemex.registrysnapshots.RegistrySnapshots;
import com.galbemex.registrysnapshots.snapshot.RegistrySnapshot;
import com.galbemex.registrysnapshots.snapshot.RegistrySnapshotCapture;
import com.galbemex.registrysnapshots.snapshot.RegistrySnapshotDiff;
import com.galbemex.registrysnapshots.snapshot.RegistrySnapshotJson;
import com.galbemex.registrysnapshots.snapshot.SessionBaselineManager;
import com.galbemex.registrysnapshots.storage.SnapshotFileStore;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.Util;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Manual command surface for inspecting and diffing registry snapshots. */
public final class RegistrySnapshotCommands {
    /**
     * Reserved diff operands that stand in for a saved name: "current" means a fresh capture and
     * "startup" means the in-memory session baseline. resolveSnapshot tests them before any file
     * lookup, so they take precedence over a saved file with the same name. suggestSnapshotNames
     * appends them to completions only where diff accepts them.
     */
    private static final String CURRENT_TARGET = "current";
    private static final String STARTUP_TARGET = "startup";
    /** Keeps large diffs readable while preserving the complete saved JSON file. */
    private static final int CHAT_CHANGES_PER_REGISTRY = 12;

    /**
     * Never instantiated; every member is static and reached through the registered command tree.
     */
    private RegistrySnapshotCommands() {
    }

    /**
     * Builds the full command tree. Bare /regsnap shows a summary, and benchmark, save, list, list
     * open, export, delete and diff branch from it. Every name argument is
     * StringArgumentType.word(), so a name is a single unquoted token with no spaces. Export and
     * delete complete only saved names. Diff's old argument also offers "startup", and its new
     * argument offers both "startup" and "current".
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // This one requires check guards every subcommand: in singleplayer anyone may run them,
        // and elsewhere the source needs gamemaster command permission.
        event.getDispatcher().register(Commands.literal("regsnap")
                .requires(source -> source.getServer().isSingleplayer()
                        || source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .executes(context -> showCurrentRegistrySummary(context.getSource()))
                .then(Commands.literal("benchmark")
                        .executes(context -> benchmarkCurrentRegistries(context.getSource())))
                .then(Commands.literal("save")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(RegistrySnapshotCommands::saveSnapshot)))
                .then(Commands.literal("list")
                        .executes(RegistrySnapshotCommands::listSnapshots)
                        .then(Commands.literal("open")
                                .executes(RegistrySnapshotCommands::openSnapshotDirectory)))
                .then(Commands.literal("export")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((context, builder) -> suggestSnapshotNames(
                                        context.getSource(), builder, false, false))
                                .executes(RegistrySnapshotCommands::exportSnapshot)))
                .then(Commands.literal("delete")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((context, builder) -> suggestSnapshotNames(
                                        context.getSource(), builder, false, false))
                                .executes(RegistrySnapshotCommands::deleteSnapshot)))
                .then(Commands.literal("diff")
                        .then(Commands.argument("old", StringArgumentType.word())
                                .suggests((context, builder) -> suggestSnapshotNames(
                                        context.getSource(), builder, false, true))
                                .then(Commands.argument("new", StringArgumentType.word())
                                        .suggests((context, builder) -> suggestSnapshotNames(
                                                context.getSource(), builder, true, true))
                                        .executes(RegistrySnapshotCommands::diffSnapshots)))));
    }

    private static int saveSnapshot(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String name = StringArgumentType.getString(context, "name");

        // The name is validated before the capture so that a bad name fails at once, without
        // paying for a full registry enumeration; the validator's own message is shown to the
        // player.
        try {
            SnapshotFileStore.validateName(name);
        } catch (IllegalArgumentException exception) {
            source.sendFailure(Component.literal("Registry Snapshots: " + exception.getMessage()));
            return 0;
        }

        // The capture and serialization run outside the try block, so a RuntimeException thrown
        // here is not turned into a chat failure by this method.
        RegistrySnapshot snapshot = RegistrySnapshotCapture.capture(source.getServer());
        String json = RegistrySnapshotJson.toJson(snapshot);

        try {
            // The FileAlreadyExistsException branch must come before the IOException branch
            // because it is a subclass; reversing them would not compile. It is reported as a name
            // clash and is not logged, while any other I/O or runtime error is logged with its
            // stack trace.
            SnapshotFileStore.save(source.getServer().getServerDirectory(), name, json);
        } catch (FileAlreadyExistsException exception) {
            source.sendFailure(Component.literal("Registry Snapshots: snapshot '" + name + "' already exists. Choose another name."));
            return 0;
        } catch (IOException | RuntimeException exception) {
            RegistrySnapshots.LOGGER.error("Could not save registry snapshot '{}'", name, exception);
            source.sendFailure(Component.literal("Registry Snapshots: could not save '" + name + "': " + safeMessage(exception)));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("Registry snapshot saved: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(name).withStyle(ChatFormatting.GREEN)), false);
        source.sendSuccess(() -> Component.literal(
                        snapshot.totalEntries() + " entries across " + snapshot.registries().size() + " registries")
                .withStyle(ChatFormatting.DARK_GRAY), false);
        // This prints the fixed relative location, built from the name, rather than a path
        // obtained from the store.
        source.sendSuccess(() -> Component.literal("registrysnapshots/snapshots/" + name + ".json")
                .withStyle(ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    /**
     * Lists the saved snapshot names in the order the store returns them. A failure while listing
     * is logged and reported, and the header is sent only once listing has succeeded.
     */
    private static int listSnapshots(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        List<String> snapshots;
        try {
            snapshots = SnapshotFileStore.list(source.getServer().getServerDirectory());
        } catch (IOException | RuntimeException exception) {
            RegistrySnapshots.LOGGER.error("Could not list registry snapshots", exception);
            source.sendFailure(Component.literal("Registry Snapshots: could not list snapshots: " + safeMessage(exception)));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("Registry Snapshots • Saved snapshots")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), false);
        // An empty store still counts as success and returns 1, with a hint pointing to the save
        // subcommand.
        if (snapshots.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No saved snapshots yet.").withStyle(ChatFormatting.GRAY), false);
            source.sendSuccess(() -> Component.literal("Use /regsnap save <name> to create one.")
                    .withStyle(ChatFormatting.DARK_GRAY), false);
            return 1;
        }

        source.sendSuccess(() -> Component.literal("Found " + snapshots.size() + " snapshot(s):")
                .withStyle(ChatFormatting.GRAY), false);
        for (String snapshot : snapshots) {
            source.sendSuccess(() -> Component.literal("• ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(snapshot).withStyle(ChatFormatting.GREEN)), false);
        }
        source.sendSuccess(() -> Component.literal("Stored in registrysnapshots/snapshots")
                .withStyle(ChatFormatting.DARK_GRAY), false);
        // The command result is the number of snapshots, for example 3 for three saved files; the
        // empty case has already returned 1.
        return snapshots.size();
    }

    /**
     * Opens the snapshot folder in the host's file browser through the game's platform utility.
     * The directory path is computed before the singleplayer check, but nothing touches the
     * filesystem until that check passes.
     */
    private static int openSnapshotDirectory(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        var directory = SnapshotFileStore.snapshotDirectory(source.getServer().getServerDirectory());
        // On a dedicated server the folder would open on the server machine, not for the player,
        // so the command refuses and only names the relative location.
        if (!source.getServer().isSingleplayer()) {
            source.sendFailure(Component.literal("Registry Snapshots: opening the server filesystem is disabled on dedicated servers. Snapshots are stored at registrysnapshots/snapshots."));
            return 0;
        }

        try {
            // The directory is created first so that the command works before any snapshot has
            // been saved; createDirectories does nothing if the folder already exists.
            Files.createDirectories(directory);
            Util.getPlatform().openPath(directory);
        } catch (IOException | RuntimeException exception) {
            RegistrySnapshots.LOGGER.error("Could not open registry snapshot directory '{}'", directory, exception);
            source.sendFailure(Component.literal("Registry Snapshots: could not open snapshot folder: " + safeMessage(exception)));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("Opened snapshot folder: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(directory.toString()).withStyle(ChatFormatting.GREEN)), false);
        return 1;
    }

    /**
     * Despite the name, this writes nothing. It loads a saved snapshot, parses it fully to prove
     * the file is readable, and reports its version, schema, counts, file size and JSON path.
     */
    private static int exportSnapshot(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String name = StringArgumentType.getString(context, "name");
        var serverDirectory = source.getServer().getServerDirectory();

        try {
            // Explicit validation here means a malformed name produces the validator's message
            // rather than falling into the load error branches below.
            SnapshotFileStore.validateName(name);
        } catch (IllegalArgumentException exception) {
            source.sendFailure(Component.literal("Registry Snapshots: " + exception.getMessage()));
            return 0;
        }

        RegistrySnapshot snapshot;
        Path snapshotPath;
        long fileSize;
        try {
            // A missing file, raised by either the load or the size call, lands in the
            // NoSuchFileException branch. A parse failure arrives as InvalidSnapshotException from
            // loadSavedSnapshot.
            snapshot = loadSavedSnapshot(serverDirectory, name);
            snapshotPath = SnapshotFileStore.snapshotFile(serverDirectory, name);
            // The size is read from disk after a successful parse, so the byte count shown is the
            // file's length, not the length of the parsed JSON string.
            fileSize = Files.size(snapshotPath);
        } catch (NoSuchFileException exception) {
            source.sendFailure(Component.literal("Registry Snapshots: snapshot '" + name
                    + "' was not found. Use /regsnap list."));
            return 0;
        } catch (InvalidSnapshotException exception) {
            RegistrySnapshots.LOGGER.warn("Could not export invalid registry snapshot '{}'", name, exception);
            // The parser's own exception is preferred over the wrapper, whose message only repeats
            // the name; if the cause is missing or not an Exception, the wrapper itself is used.
            Exception detail = exception.getCause() instanceof Exception cause ? cause : exception;
            source.sendFailure(Component.literal("Registry Snapshots: snapshot '" + name
                    + "' is corrupt or unsupported: " + safeMessage(detail)));
            return 0;
        } catch (IOException | RuntimeException exception) {
            RegistrySnapshots.LOGGER.error("Could not export registry snapshot '{}'", name, exception);
            source.sendFailure(Component.literal("Registry Snapshots: could not export '" + name
                    + "': " + safeMessage(exception)));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("Registry Snapshot Export • ")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                .append(Component.literal(name).withStyle(ChatFormatting.GREEN)), false);
        source.sendSuccess(() -> Component.literal("Status: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("VALID").withStyle(ChatFormatting.GREEN)), false);
        source.sendSuccess(() -> Component.literal("Minecraft " + snapshot.minecraft()
                        + " • schema " + snapshot.schema())
                .withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(snapshot.registries().size() + " registries • "
                        + snapshot.totalEntries() + " entries • " + fileSize + " bytes")
                .withStyle(ChatFormatting.DARK_GRAY), false);
        source.sendSuccess(() -> Component.literal("JSON: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(displaySnapshotPath(source, snapshotPath, name))
                        .withStyle(ChatFormatting.GREEN)), false);
        // Success returns the entry count, at least 1, so a valid snapshot with zero entries still
        // counts as success; for example 0 entries gives 1 and 4200 entries gives 4200.
        return Math.max(1, snapshot.totalEntries());
    }

    private static int deleteSnapshot(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String name = StringArgumentType.getString(context, "name");
        var serverDirectory = source.getServer().getServerDirectory();

        try {
            // The store both checks the name and deletes the file here; the returned path is used
            // only for display.
            Path deleted = SnapshotFileStore.delete(serverDirectory, name);
            source.sendSuccess(() -> Component.literal("Registry snapshot deleted: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(name).withStyle(ChatFormatting.RED)), false);
            source.sendSuccess(() -> Component.literal(displaySnapshotPath(source, deleted, name))
                    .withStyle(ChatFormatting.DARK_GRAY), false);
            return 1;
        } catch (NoSuchFileException exception) {
            source.sendFailure(Component.literal("Registry Snapshots: snapshot '" + name + "' was not found. Use /regsnap list."));
            return 0;
        } catch (IllegalArgumentException exception) {
            source.sendFailure(Component.literal("Registry Snapshots: " + exception.getMessage()));
            return 0;
        } catch (IOException | RuntimeException exception) {
            RegistrySnapshots.LOGGER.error("Could not delete registry snapshot '{}'", name, exception);
            source.sendFailure(Component.literal("Registry Snapshots: could not delete '" + name + "': " + safeMessage(exception)));
            return 0;
        }
    }

    /**
     * Compares two snapshots, each of which may be a saved name, "startup" or "current", and
     * prints the per-registry additions and removals.
     */
    private static int diffSnapshots(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String oldName = StringArgumentType.getString(context, "old");
        String newName = StringArgumentType.getString(context, "new");
        var serverDirectory = source.getServer().getServerDirectory();

        RegistrySnapshot oldSnapshot;
        RegistrySnapshot newSnapshot;
        try {
            // The old operand is resolved first, so when both names are missing only the old one
            // is reported. If both operands are "current", the registries are captured twice.
            oldSnapshot = resolveSnapshot(source.getServer(), serverDirectory, oldName);
            newSnapshot = resolveSnapshot(source.getServer(), serverDirectory, newName);
        } catch (NoSuchFileException exception) {
            // The missing name is recovered from the exception's file path, because the exception
            // does not say which of the two operands failed.
            String missing = missingSnapshotName(exception);
            source.sendFailure(Component.literal("Registry Snapshots: snapshot '" + missing
                    + "' was not found. Use /regsnap list."));
            return 0;
        } catch (IllegalStateException exception) {
            source.sendFailure(Component.literal("Registry Snapshots: " + safeMessage(exception)));
            return 0;
        } catch (InvalidSnapshotException exception) {
            RegistrySnapshots.LOGGER.warn("Could not parse registry snapshot '{}' for diff", exception.snapshotName(), exception);
            Exception detail = exception.getCause() instanceof Exception cause ? cause : exception;
            source.sendFailure(Component.literal("Registry Snapshots: snapshot '"
                    + exception.snapshotName() + "' is corrupt or unsupported: " + safeMessage(detail)));
            return 0;
        } catch (IllegalArgumentException exception) {
            source.sendFailure(Component.literal("Registry Snapshots: " + safeMessage(exception)));
            return 0;
        } catch (IOException exception) {
            RegistrySnapshots.LOGGER.error("Could not load registry snapshots for diff", exception);
            source.sendFailure(Component.literal("Registry Snapshots: could not load snapshot: " + safeMessage(exception)));
            return 0;
        }

        RegistrySnapshotDiff diff = RegistrySnapshotDiff.between(oldSnapshot, newSnapshot);
        sendDiff(source, oldName, newName, oldSnapshot, newSnapshot, diff);
        // The result is the number of changed entries, at least 1, so identical snapshots still
        // report success.
        return Math.max(1, diff.totalChanged());
    }

    /**
     * Maps a diff operand to a snapshot. "current" captures the live registries, "startup" reads
     * the session baseline and throws IllegalStateException if there is none, and anything else is
     * loaded from disk.
     */
    private static RegistrySnapshot resolveSnapshot(MinecraftServer server, Path serverDirectory, String name) throws IOException {
        if (CURRENT_TARGET.equals(name)) {
            return RegistrySnapshotCapture.capture(server);
        }

        if (STARTUP_TARGET.equals(name)) {
            return SessionBaselineManager.get(server)
                    .orElseThrow(() -> new IllegalStateException("startup baseline is not available for this server session yet."));
        }

        return loadSavedSnapshot(serverDirectory, name);
    }

    /**
     * Shared by export and diff. The name check runs before any file access, and any
     * IllegalArgumentException from parsing is wrapped so that callers can tell a corrupt file
     * apart from a bad name.
     */
    private static RegistrySnapshot loadSavedSnapshot(Path serverDirectory, String name) throws IOException {
        SnapshotFileStore.validateName(name);
        String json = SnapshotFileStore.load(serverDirectory, name);
        try {
            return RegistrySnapshotJson.fromJson(json);
        } catch (IllegalArgumentException exception) {
            throw new InvalidSnapshotException(name, exception);
        }
    }

    /**
     * Prints a header, an optional version warning, then each changed registry with at most
     * CHAT_CHANGES_PER_REGISTRY additions and removals, a summary line, and a count of the entries
     * left out.
     */
    private static void sendDiff(CommandSourceStack source,
                                 String oldName,
                                 String newName,
                                 RegistrySnapshot oldSnapshot,
                                 RegistrySnapshot newSnapshot,
                                 RegistrySnapshotDiff diff) {
        source.sendSuccess(() -> Component.literal("Registry Diff • ")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                .append(Component.literal(oldName).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(" → ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(newName).withStyle(ChatFormatting.GRAY)), false);

        // A version mismatch is only a warning; the diff is still printed in full below it.
        if (!oldSnapshot.minecraft().equals(newSnapshot.minecraft())) {
            source.sendSuccess(() -> Component.literal("⚠ Minecraft versions differ: ")
                            .withStyle(ChatFormatting.YELLOW)
                            .append(Component.literal(oldSnapshot.minecraft()).withStyle(ChatFormatting.GRAY))
                            .append(Component.literal(" → ").withStyle(ChatFormatting.DARK_GRAY))
                            .append(Component.literal(newSnapshot.minecraft()).withStyle(ChatFormatting.GRAY)),
                    false);
        }

        // Identical snapshots print only the unchanged count and skip the per-registry and summary
        // output.
        if (diff.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No registry changes detected.")
                    .withStyle(ChatFormatting.GREEN), false);
            source.sendSuccess(() -> Component.literal(diff.totalUnchanged() + " unchanged entries")
                    .withStyle(ChatFormatting.DARK_GRAY), false);
            return;
        }

        // Only registries with changes are listed. Each one gets a header showing its full added
        // and removed counts, even when its entries are truncated below.
        for (RegistrySnapshotDiff.RegistryDiff registry : diff.changedRegistries()) {
            source.sendSuccess(() -> Component.literal(registry.registryId())
                    .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD)
                    .append(Component.literal("  +" + registry.added().size()).withStyle(ChatFormatting.GREEN))
                    .append(Component.literal("  -" + registry.removed().size()).withStyle(ChatFormatting.RED)), false);
            sendChangeEntries(source, "+ ", registry.added(), ChatFormatting.GREEN);
            sendChangeEntries(source, "- ", registry.removed(), ChatFormatting.RED);
        }

        source.sendSuccess(() -> Component.literal("Summary: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("+" + diff.totalAdded()).withStyle(ChatFormatting.GREEN))
                .append(Component.literal("  ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("-" + diff.totalRemoved()).withStyle(ChatFormatting.RED))
                .append(Component.literal("  unchanged=" + diff.totalUnchanged()).withStyle(ChatFormatting.DARK_GRAY)), false);

        // This sums what sendChangeEntries left out across all registries, using the same limit.
        // For example, a registry with 20 additions and 5 removals hides 8 + 0 = 8 entries, which
        // matches the "… 8 more" line already printed under that registry.
        int hidden = diff.changedRegistries().stream()
                .mapToInt(registry -> Math.max(0, registry.added().size() - CHAT_CHANGES_PER_REGISTRY)
                        + Math.max(0, registry.removed().size() - CHAT_CHANGES_PER_REGISTRY))
                .sum();
        if (hidden > 0) {
            source.sendSuccess(() -> Component.literal(hidden + " additional change(s) were omitted from chat to prevent spam.")
                    .withStyle(ChatFormatting.DARK_GRAY), false);
        }
    }

    /**
     * Sends at most CHAT_CHANGES_PER_REGISTRY lines, taken in list order, and then one line
     * counting the rest. An empty list sends nothing at all.
     */
    private static void sendChangeEntries(CommandSourceStack source, String prefix, List<String> entries, ChatFormatting color) {
        int visible = Math.min(entries.size(), CHAT_CHANGES_PER_REGISTRY);
        for (int i = 0; i < visible; i++) {
            // The entry is copied into a local variable because the sendSuccess supplier can only
            // capture effectively final variables, and the loop index is not.
            String entry = entries.get(i);
            source.sendSuccess(() -> Component.literal(prefix + entry).withStyle(color), false);
        }

        if (entries.size() > visible) {
            // For example, 30 entries show 12 lines followed by "… 18 more".
            int remaining = entries.size() - visible;
            source.sendSuccess(() -> Component.literal("  … " + remaining + " more")
                    .withStyle(ChatFormatting.DARK_GRAY), false);
        }
    }

    /**
     * Supplies tab completions: the saved names from the store, followed by the keywords the
     * argument accepts. SharedSuggestionProvider.suggest keeps only the candidates that match what
     * has been typed so far.
     */
    private static CompletableFuture<Suggestions> suggestSnapshotNames(CommandSourceStack source,
                                                                       SuggestionsBuilder builder,
                                                                       boolean includeCurrent,
                                                                       boolean includeStartup) {
        try {
            // The store's list is copied into a new ArrayList so that the keywords can be appended
            // without changing the list that was returned.
            List<String> suggestions = new ArrayList<>(SnapshotFileStore.list(source.getServer().getServerDirectory()));
            if (includeStartup) {
                suggestions.add(STARTUP_TARGET);
            }
            if (includeCurrent) {
                suggestions.add(CURRENT_TARGET);
            }
            return SharedSuggestionProvider.suggest(suggestions, builder);
        } catch (IOException | RuntimeException exception) {
            RegistrySnapshots.LOGGER.debug("Could not build snapshot name suggestions", exception);
            return builder.buildFuture();
        }
    }

    /** Shows a compact read-only overview for normal server operation. */
    private static int showCurrentRegistrySummary(CommandSourceStack source) {
        // Only the capture itself is timed; the serialization and chat output that follow are
        // excluded from the reported capture time.
        long captureStarted = System.nanoTime();
        RegistrySnapshot snapshot = RegistrySnapshotCapture.capture(source.getServer());
        long captureNanos = System.nanoTime() - captureStarted;
        // The same snapshot object is serialized twice and the two strings compared. This checks
        // that toJson gives the same output for the same input; it does not compare two separate
        // captures, which the benchmark does.
        String firstJson = RegistrySnapshotJson.toJson(snapshot);
        String secondJson = RegistrySnapshotJson.toJson(snapshot);
        boolean deterministic = firstJson.equals(secondJson);

        source.sendSuccess(() -> Component.literal("Registry Snapshots")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), false);
        source.sendSuccess(() -> Component.literal("Current registry enumeration • schema "
                        + snapshot.schema())
                .withStyle(ChatFormatting.GRAY), false);

        for (RegistrySnapshot.RegistryEntries registry : snapshot.registries()) {
            source.sendSuccess(() -> Component.literal("• ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(registry.registryId() + ": ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(Integer.toString(registry.entryCount()))
                            .withStyle(ChatFormatting.GREEN)), false);
        }

        source.sendSuccess(() -> Component.literal("Total entries: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(Integer.toString(snapshot.totalEntries()))
                        .withStyle(ChatFormatting.GREEN)), false);

        // The count includes every registry whose ID lacks the "minecraft:" prefix. It is computed
        // every time but shown only when the config option is enabled.
        int customRegistryCount = (int) snapshot.registries().stream()
                .filter(registry -> !registry.registryId().startsWith("minecraft:"))
                .count();
        boolean customEnabled = Config.INCLUDE_CUSTOM_REGISTRIES.getAsBoolean();
        source.sendSuccess(() -> Component.literal("Custom registries: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(customEnabled ? "ON" : "OFF")
                        .withStyle(customEnabled ? ChatFormatting.GREEN : ChatFormatting.YELLOW))
                .append(Component.literal(customEnabled ? "  (" + customRegistryCount + " included)" : "")
                        .withStyle(ChatFormatting.DARK_GRAY)), false);

        // The baseline line reports READY with the baseline's entry count, or UNAVAILABLE when no
        // baseline exists for this server session.
        SessionBaselineManager.get(source.getServer()).ifPresentOrElse(baseline ->
                source.sendSuccess(() -> Component.literal("Startup baseline: ")
                        .withStyle(ChatFormatting.GRAY)
                        .append(Component.literal("READY").withStyle(ChatFormatting.GREEN))
                        .append(Component.literal("  (" + baseline.totalEntries()
                                        + " entries, RAM only)")
                                .withStyle(ChatFormatting.DARK_GRAY)), false), () -> source.sendSuccess(() ->
                Component.literal("Startup baseline: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal("UNAVAILABLE").withStyle(ChatFormatting.YELLOW)), false));

        source.sendSuccess(() -> Component.literal("Capture time: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(formatMillis(captureNanos)).withStyle(ChatFormatting.AQUA)), false);
        source.sendSuccess(() -> Component.literal("Deterministic JSON: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(deterministic ? "OK" : "FAILED")
                        .withStyle(deterministic ? ChatFormatting.GREEN : ChatFormatting.RED))
                .append(Component.literal("  (" + firstJson.length() + " chars)")
                        .withStyle(ChatFormatting.DARK_GRAY)), false);
        // Returns the total entry count when the serialization check passed and 0 when it failed,
        // so the command reports failure on non-deterministic output.
        return deterministic ? snapshot.totalEntries() : 0;
    }

    /** Measures the in-memory enumeration, serialization, parsing, and comparison paths. */
    private static int benchmarkCurrentRegistries(CommandSourceStack source) {
        // Each stage is timed on its own with System.nanoTime: two captures, two serializations, a
        // parse of the first JSON, a re-serialization of the parsed result, and the two diffs. No
        // file is read or written.
        try {
            long benchmarkStarted = System.nanoTime();

            long captureOneStarted = System.nanoTime();
            RegistrySnapshot first = RegistrySnapshotCapture.capture(source.getServer());
            long captureOneNanos = System.nanoTime() - captureOneStarted;

            long serializeStarted = System.nanoTime();
            String firstJson = RegistrySnapshotJson.toJson(first);
            long serializeNanos = System.nanoTime() - serializeStarted;

            long captureTwoStarted = System.nanoTime();
            RegistrySnapshot second = RegistrySnapshotCapture.capture(source.getServer());
            long captureTwoNanos = System.nanoTime() - captureTwoStarted;

            long secondSerializeStarted = System.nanoTime();
            String secondJson = RegistrySnapshotJson.toJson(second);
            long secondSerializeNanos = System.nanoTime() - secondSerializeStarted;

            long parseStarted = System.nanoTime();
            RegistrySnapshot parsed = RegistrySnapshotJson.fromJson(firstJson);
            long parseNanos = System.nanoTime() - parseStarted;

            long roundTripSerializeStarted = System.nanoTime();
            String roundTripJson = RegistrySnapshotJson.toJson(parsed);
            long roundTripSerializeNanos = System.nanoTime() - roundTripSerializeStarted;

            // A single timer spans both diffs, so the "Diff validation" figure is their combined
            // cost.
            long diffStarted = System.nanoTime();
            RegistrySnapshotDiff captureDiff = RegistrySnapshotDiff.between(first, second);
            RegistrySnapshotDiff roundTripDiff = RegistrySnapshotDiff.between(first, parsed);
            long diffNanos = System.nanoTime() - diffStarted;

            // Determinism requires both identical JSON text and an empty structural diff between
            // two independent captures. Round-trip stability applies the same two tests to the
            // first capture and its parsed copy.
            boolean captureDeterministic = firstJson.equals(secondJson) && captureDiff.isEmpty();
            boolean roundTripStable = firstJson.equals(roundTripJson) && roundTripDiff.isEmpty();
            // The total is taken before any chat output, so sending the result lines does not
            // count toward the benchmark time.
            long totalNanos = System.nanoTime() - benchmarkStarted;
            // UTF-8 bytes are measured rather than characters, so a non-ASCII ID counts as more
            // than one byte; this byte count is what formatKib reports.
            long jsonBytes = firstJson.getBytes(StandardCharsets.UTF_8).length;

            source.sendSuccess(() -> Component.literal("Registry Snapshots • Benchmark")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), false);
            source.sendSuccess(() -> Component.literal("Dataset: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(first.registries().size() + " registries • "
                                    + first.totalEntries() + " entries • "
                                    + formatKib(jsonBytes) + " JSON")
                            .withStyle(ChatFormatting.WHITE)), false);
            source.sendSuccess(() -> Component.literal("Capture #1: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(formatMillis(captureOneNanos)).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal("   Capture #2: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(formatMillis(captureTwoNanos)).withStyle(ChatFormatting.AQUA)), false);
            source.sendSuccess(() -> Component.literal("Serialize #1: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(formatMillis(serializeNanos)).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal("   Serialize #2: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(formatMillis(secondSerializeNanos)).withStyle(ChatFormatting.AQUA)), false);
            source.sendSuccess(() -> Component.literal("Parse: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(formatMillis(parseNanos)).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal("   Round-trip serialize: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(formatMillis(roundTripSerializeNanos)).withStyle(ChatFormatting.AQUA)), false);
            source.sendSuccess(() -> Component.literal("Diff validation: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(formatMillis(diffNanos)).withStyle(ChatFormatting.AQUA)), false);
            source.sendSuccess(() -> Component.literal("Capture determinism: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(captureDeterministic ? "OK" : "FAILED")
                            .withStyle(captureDeterministic ? ChatFormatting.GREEN : ChatFormatting.RED))
                    .append(Component.literal("   Round-trip: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(roundTripStable ? "OK" : "FAILED")
                            .withStyle(roundTripStable ? ChatFormatting.GREEN : ChatFormatting.RED)), false);
            source.sendSuccess(() -> Component.literal("Total benchmark: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(formatMillis(totalNanos)).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal("  (RAM only, no disk write)")
                            .withStyle(ChatFormatting.DARK_GRAY)), false);
            // Returns 0 unless both stability checks passed; otherwise it returns the entry count,
            // at least 1.
            return captureDeterministic && roundTripStable ? Math.max(1, first.totalEntries()) : 0;
        } catch (RuntimeException exception) {
            RegistrySnapshots.LOGGER.error("Registry benchmark failed", exception);
            source.sendFailure(Component.literal("Registry Snapshots: benchmark failed: "
                    + safeMessage(exception)));
            return 0;
        }
    }

    /**
     * Converts nanoseconds to milliseconds with three decimals, for example 1_234_567 ns gives
     * "1.235 ms". Locale.ROOT keeps the decimal point a dot whatever the host locale is.
     */
    private static String formatMillis(long nanos) {
        return String.format(Locale.ROOT, "%.3f ms", nanos / 1_000_000.0D);
    }

    /**
     * Divides by 1024, not 1000, and keeps one decimal, so 1536 bytes gives "1.5 KiB".
     */
    private static String formatKib(long bytes) {
        return String.format(Locale.ROOT, "%.1f KiB", bytes / 1024.0D);
    }

    /**
     * Singleplayer players see the absolute, normalized path on their own machine. On other
     * servers only the fixed relative location built from the name is returned, so the host's
     * absolute path is not sent to the player.
     */
    private static String displaySnapshotPath(CommandSourceStack source, Path snapshotPath, String name) {
        if (source.getServer().isSingleplayer()) {
            return snapshotPath.toAbsolutePath().normalize().toString();
        }
        return "registrysnapshots/snapshots/" + name + ".json";
    }

    /**
     * Recovers the snapshot name from a missing file's path by stripping the ".json" suffix, so
     * "…/snapshots/old1.json" gives "old1". A null path or a file without that suffix gives
     * "unknown".
     */
    private static String missingSnapshotName(NoSuchFileException exception) {
        String path = exception.getFile();
        if (path != null) {
            String fileName = Path.of(path).getFileName().toString();
            if (fileName.endsWith(".json")) {
                return fileName.substring(0, fileName.length() - ".json".length());
            }
        }
        return "unknown";
    }

    /**
     * Falls back to the exception's simple class name when the message is null or blank, so a bare
     * NullPointerException is shown as "NullPointerException" rather than "null".
     */
    private static String safeMessage(Exception exception) {
        String message = exception.getMessage();
        return message == null || message.isBlank() ? exception.getClass().getSimpleName() : message;
    }

    /**
     * A private marker for a snapshot file that was read but could not be parsed. It extends
     * IllegalArgumentException so it can wrap the parser's exception, and it records the snapshot
     * name so a diff can say which operand failed.
     */
    private static final class InvalidSnapshotException extends IllegalArgumentException {
        private final String snapshotName;

        private InvalidSnapshotException(String snapshotName, IllegalArgumentException cause) {
            // The message only names the snapshot; the parser's detail stays in the cause, which
            // the handlers unwrap for display.
            super("Snapshot '" + snapshotName + "' is invalid.", cause);
            this.snapshotName = snapshotName;
        }

        private String snapshotName() {
            return snapshotName;
        }
    }
}
