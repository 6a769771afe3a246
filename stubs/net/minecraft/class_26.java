// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): a level's saved data,
// one JSON file a name under the level's data folder.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Path directory;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    /** Gets the data of this name, reading it from its file or making it new. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String name) {
        return (T) loaded.computeIfAbsent(name, key -> {
            Path file = directory.resolve(name + ".json");
            if (!Files.exists(file)) return type.constructor().get();
            try {
                return type.deserializer().apply(class_2487.fromJson(JsonParser.parseString(
                        Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject()), null);
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        });
    }

    /** Writes each changed data to its file. */
    public void method_125() throws IOException {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            if (!entry.getValue().dirty) continue;
            Files.createDirectories(directory);
            Files.writeString(directory.resolve(entry.getKey() + ".json"),
                    entry.getValue().method_75(new class_2487(), null).toJson().toString(), StandardCharsets.UTF_8);
            entry.getValue().dirty = false;
        }
    }
}
