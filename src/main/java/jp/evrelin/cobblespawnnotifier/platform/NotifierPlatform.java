package jp.evrelin.cobblespawnnotifier.platform;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

/**
 * Loader-specific services the shared notifier code needs, implemented by FabricNotifier and
 * NeoForgeNotifier.
 */
public interface NotifierPlatform {
    Path configDirectory();

    String modVersion(String modId);

    InputStream languageResource(String modId, String code) throws IOException;
}
