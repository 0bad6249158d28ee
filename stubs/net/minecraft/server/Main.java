// The stand-in host: it does what NeoForge and a Minecraft server console do for this mod, and no more.
// It fills the registries from a text file, constructs the mod, raises its events and runs typed commands.
//   java net.minecraft.server.Main [--singleplayer] [registry-file]   (server directory: run/)
package net.minecraft.server;

import com.galbemex.registrysnapshots.RegistrySnapshots;
import com.galbemex.registrysnapshots.RegistrySnapshotsClient;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Unlike Minecraft's own Main, which offers only a static entry point that boots a real server,
 * this class is also built as an object. It keeps the server, the mod container and the command
 * dispatcher as fields.
 */
public final class Main {
    public final MinecraftServer server;
    public final ModContainer container;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Fills the registries from {@code registry_id entry_id} lines, loads the mod and starts the server. */
    public Main(final Path serverDirectory, final List<String> registryLines, final boolean singleplayer) {
        fillRegistries(registryLines);
        NeoForge.EVENT_BUS = new IEventBus();
        server = new MinecraftServer(serverDirectory, singleplayer);
        container = new ModContainer(RegistrySnapshots.MODID, serverDirectory.resolve("config"));
        new RegistrySnapshots(new IEventBus(), container);
        if (singleplayer) {
            new RegistrySnapshotsClient(container);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /** A command source with the given operator level whose replies go to output; the console has level 4. */
    public CommandSourceStack source(final int permissionLevel, final Consumer<String> output) {
        return new CommandSourceStack(server, permissionLevel, output);
    }

    /** Runs a console line; a line ending in a TAB prints the completions of its last word instead. */
    public void run(final String line, final CommandSourceStack source) {
        final String command = line.startsWith("/") ? line.substring(1) : line;
        if (command.endsWith("\t")) {
            final List<String> suggestions = dispatcher.complete(command.substring(0, command.length() - 1), source);
            source.sendSuccess(() -> Component.literal(suggestions.isEmpty() ? "(no suggestions)" : String.join("  ", suggestions)), false);
            return;
        }
        try {
            dispatcher.execute(command, source);
        } catch (final RuntimeException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        }
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /**
     * In Minecraft these registries are filled by the game's bootstrap and by mods' registration.
     * Here every registry is cleared and refilled from text lines, and a line naming an unknown
     * registry id creates a new root registry.
     */
    private static void fillRegistries(final List<String> lines) {
        BuiltInRegistries.REGISTRY.clear();
        for (final Registry<Identifier> registry : BuiltInRegistries.VANILLA) {
            registry.clear();
            BuiltInRegistries.REGISTRY.register(registry.key().identifier(), registry);
        }
        for (final String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            final String[] parts = line.trim().split("\\s+");
            final Identifier registryId = parts.length == 2 ? Identifier.tryParse(parts[0]) : null;
            final Identifier entryId = parts.length == 2 ? Identifier.tryParse(parts[1]) : null;
            if (registryId == null || entryId == null) {
                throw new IllegalArgumentException("Expected 'registry_id entry_id', got: " + line);
            }
            Registry<Identifier> registry = BuiltInRegistries.REGISTRY.getValue(registryId);
            if (registry == null) {
                registry = new Registry<>(registryId);
                BuiltInRegistries.REGISTRY.register(registryId, registry);
            }
            registry.register(entryId, entryId);
        }
    }

    public static void main(final String[] args) throws IOException {
        final boolean singleplayer = List.of(args).contains("--singleplayer");
        final Path registryFile = Path.of(List.of(args).stream().filter(arg -> !arg.startsWith("--"))
                .findFirst().orElse("stubs/registries.txt"));
        final Path serverDirectory = Files.createDirectories(Path.of("run")).toAbsolutePath();
        final Main main = new Main(serverDirectory, Files.readAllLines(registryFile), singleplayer);
        final CommandSourceStack console = main.source(4, System.out::println);
        System.out.println("Stand-in " + (singleplayer ? "singleplayer" : "dedicated") + " server started in "
                + serverDirectory + " with registries from " + registryFile + ". Type commands, end input to stop.");
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                main.run(line.stripLeading(), console);
            }
        }
        main.stop();
        System.out.println("Server stopped.");
    }
}
