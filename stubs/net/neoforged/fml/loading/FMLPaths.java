// Stand-in for FML's FMLPaths: folders under the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    /** Set by the stand-in FML when it starts. */
    private static Path gameDirectory;
    private final String folder;

    FMLPaths(String folder) {
        this.folder = folder;
    }

    public Path get() {
        return gameDirectory.resolve(folder);
    }

    public static void setup(Path gameDirectory) {
        FMLPaths.gameDirectory = gameDirectory;
    }
}
