package jp.evrelin.cobblespawnnotifier;

import java.io.InputStream;
import java.nio.file.Path;

import jp.evrelin.cobblespawnnotifier.platform.NotifierPlatform;

/** A platform for the rules' tests, which start no loader: a config folder and no language files. */
public record TestPlatform(Path configDirectory) implements NotifierPlatform {
    @Override
    public String modVersion(String modId) {
        return "1";
    }

    @Override
    public InputStream languageResource(String modId, String code) {
        return null;
    }
}
