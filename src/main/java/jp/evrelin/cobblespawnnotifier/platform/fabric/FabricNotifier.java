/*
 * Connects the shared notifier to the Fabric loader. On initialization it passes itself to
 * CobbleSpawnNotifier as the platform. It then forwards command registration, server start and
 * stop, end-of-tick, and entity load and unload events to the bridge. It also serves the config
 * directory, mod versions and language files through FabricLoader.
 */
package jp.evrelin.cobblespawnnotifier.platform.fabric;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;
import jp.evrelin.cobblespawnnotifier.command.NotificationCommands;
import jp.evrelin.cobblespawnnotifier.platform.NotifierPlatform;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricNotifier implements ModInitializer, NotifierPlatform {
    @Override
    public void onInitialize() {
        CobbleSpawnNotifier.initialize(this);
        // This is read only after initialize returns. The lambdas below capture this one instance,
        // so a later reassignment of the static field would not reach them.
        var bridge = CobbleSpawnNotifier.bridge;
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            NotificationCommands.register(dispatcher));
        ServerLifecycleEvents.SERVER_STARTING.register(bridge::starting);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> bridge.stopping());
        ServerTickEvents.END_SERVER_TICK.register(server -> bridge.tick());
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> bridge.joined(entity, false));
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> bridge.left(entity));
    }

    @Override
    public Path configDirectory() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public String modVersion(String modId) {
        // orElseThrow throws NoSuchElementException when no mod with this id is loaded.
        return FabricLoader.getInstance().getModContainer(modId).orElseThrow()
            .getMetadata().getVersion().getFriendlyString();
    }

    @Override
    public InputStream languageResource(String modId, String code) throws IOException {
        var container = FabricLoader.getInstance().getModContainer(modId);
        if (container.isPresent()) {
            // With modId "foo" and code "en_us" this looks up "assets/foo/lang/en_us.json" inside
            // the mod container.
            var path = container.get().findPath("assets/" + modId + "/lang/" + code + ".json");
            if (path.isPresent()) {
                return Files.newInputStream(path.get());
            }
        }
        // Fall back to the classpath when the mod container has no such file
        return getClass().getResourceAsStream("/assets/" + modId + "/lang/" + code + ".json");
    }
}
