// Stand-in for Fabric's loader: it reads the mod's fabric.mod.json from the class path, applies the
// mixin configs that it lists, runs its main entrypoints and starts the stand-in server. It knows
// the mod and the stand-ins of Minecraft and Cobblemon.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.minecraft.server.MinecraftServer;
import standin.launch.Launcher;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDirectory;
    private final Map<String, ModContainer> mods = new HashMap<>();

    private FabricLoader(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDirectory.resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** Loads the mod of fabric.mod.json and runs the stand-in server with it. */
    public static void launch(Path gameDirectory, BufferedReader in, PrintStream out) throws Exception {
        Path metadataFile = Path.of(FabricLoader.class.getClassLoader().getResource("fabric.mod.json").toURI());
        JsonObject metadata = JsonParser.parseString(Files.readString(metadataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        instance = new FabricLoader(gameDirectory);
        Launcher.GAME.forEach((id, version) -> instance.mods.put(id, new ModContainer(new ModMetadata(new Version(version)), Launcher.CLASSES)));
        instance.mods.put(metadata.get("id").getAsString(), new ModContainer(
                new ModMetadata(new Version(metadata.get("version").getAsString())), metadataFile.getParent()));
        Launcher.mixins(metadata.getAsJsonArray("mixins").asList().stream().map(JsonElement::getAsString).toList());
        for (JsonElement entrypoint : metadata.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        new MinecraftServer(gameDirectory, out).run(in);
    }

    /** A loaded mod, whose files are under its root folder. */
    public record ModContainer(ModMetadata getMetadata, Path root) {
        public Optional<Path> findPath(String file) {
            return Optional.of(root.resolve(file)).filter(Files::exists);
        }
    }

    public record ModMetadata(Version getVersion) {
    }

    public record Version(String getFriendlyString) {
    }
}
