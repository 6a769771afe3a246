// Stand-in for FML and its ModList: it reads the mod's META-INF/neoforge.mods.toml from the class
// path, applies its [[mixins]] configs, constructs the class annotated @Mod with its modId and
// starts the stand-in server. It knows the mod and the stand-ins of Minecraft and Cobblemon.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModFileInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import standin.launch.Launcher;

public final class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new HashMap<>();

    public static ModList get() {
        return instance;
    }

    public Optional<ModContainer> getModContainerById(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** The file of a loaded mod, or null. */
    public IModFileInfo getModFileById(String id) {
        ModContainer mod = mods.get(id);
        return mod == null ? null : () -> path -> mod.root().resolve(String.join("/", path));
    }

    /** Loads the mod of META-INF/neoforge.mods.toml and runs the stand-in server with it. */
    public static void launch(Path gameDirectory, BufferedReader in, PrintStream out) throws Exception {
        Path toml = Path.of(ModList.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI());
        Path root = toml.getParent().getParent();
        String table = "", modId = null, version = null;
        List<String> mixins = new ArrayList<>();
        for (String line : Files.readAllLines(toml, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.startsWith("[")) table = line;
            if (!line.contains("=") || line.startsWith("#")) continue;
            String key = line.substring(0, line.indexOf('=')).strip();
            String value = line.substring(line.indexOf('=') + 1).strip().replaceAll("^\"|\"$", "");
            if (table.equals("[[mods]]") && key.equals("modId")) modId = value;
            if (table.equals("[[mods]]") && key.equals("version")) version = value;
            if (table.equals("[[mixins]]") && key.equals("config")) mixins.add(value);
        }
        instance = new ModList();
        Launcher.GAME.forEach((id, gameVersion) -> instance.mods.put(id, new ModContainer(new ModInfo(gameVersion), Launcher.CLASSES)));
        instance.mods.put(modId, new ModContainer(new ModInfo(version), root));
        FMLPaths.setup(gameDirectory);
        Launcher.mixins(mixins);
        Class.forName(findModClass(root, modId)).getConstructor().newInstance();
        new MinecraftServer(gameDirectory, out).run(in);
    }

    /** Reads the class files under the mod's root, as FML scans them, for the one annotated @Mod(modId). */
    private static String findModClass(Path root, String modId) throws IOException {
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        return !descriptor.equals("Lnet/neoforged/fml/common/Mod;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if (name.equals("value") && value.equals(modId)) found.add(reader.getClassName().replace('/', '.'));
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        if (found.size() != 1) throw new IllegalStateException("Expected one @Mod(\"" + modId + "\") class, found " + found);
        return found.get(0);
    }

    /** A loaded mod, whose files are under its root folder. */
    public record ModContainer(ModInfo getModInfo, Path root) {
    }

    public record ModInfo(String getVersion) {
    }
}
