// Stand-in for NeoForge's IModFileInfo: a mod's file, whose resources it resolves.
package net.neoforged.neoforgespi.language;

import java.nio.file.Path;

@FunctionalInterface
public interface IModFileInfo {
    IModFile getFile();

    @FunctionalInterface
    interface IModFile {
        /** The path of a resource of the mod, which may not exist. */
        Path findResource(String... path);
    }
}
