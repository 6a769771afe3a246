/*
 * Connects the notifier to NeoForge: the mod constructor initializes the shared core with this
 * platform, then forwards command registration, server-side entity join and leave, end-of-tick,
 * server start and server stop events to the CobblemonBridge. The same class serves the core's
 * platform queries for the config folder, a mod's version and a language JSON file.
 */
package jp.evrelin.cobblespawnnotifier.platform.neoforge;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;
import jp.evrelin.cobblespawnnotifier.command.NotificationCommands;
import jp.evrelin.cobblespawnnotifier.compat.cobblemon.CobblemonBridge;
import jp.evrelin.cobblespawnnotifier.platform.NotifierPlatform;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;

@Mod(CobbleSpawnNotifier.MOD_ID)
public final class NeoForgeNotifier implements NotifierPlatform {
    public NeoForgeNotifier() {
        // Initialization must come first, because the bridge is read from the static field set up
        // there and every listener below keeps this one instance.
        CobbleSpawnNotifier.initialize(this);
        CobblemonBridge bridge = CobbleSpawnNotifier.bridge;

        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) ->
                NotificationCommands.register(event.getDispatcher()));
        // LOWEST priority runs this listener after the other listeners on the event, and the
        // loadedFromDisk flag lets the bridge tell entities loaded from disk apart from new ones.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (EntityJoinLevelEvent event) -> {
            // Client-level events are dropped, so the bridge only sees server-side entities.
            if (!event.getLevel().isClientSide()) {
                bridge.joined(event.getEntity(), event.loadedFromDisk());
            }
        });
        NeoForge.EVENT_BUS.addListener((EntityLeaveLevelEvent event) -> {
            if (!event.getLevel().isClientSide()) {
                bridge.left(event.getEntity());
            }
        });
        // Uses the Post phase, so the bridge ticks once after each server tick's work.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> bridge.tick());
        NeoForge.EVENT_BUS.addListener((ServerStartingEvent event) -> bridge.starting(event.getServer()));
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> bridge.stopping());
    }

    @Override
    public Path configDirectory() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public String modVersion(String modId) {
        // orElseThrow makes an unknown or unloaded mod id fail with NoSuchElementException instead
        // of returning a version.
        return ModList.get().getModContainerById(modId).orElseThrow().getModInfo().getVersion().toString();
    }

    @Override
    public InputStream languageResource(String namespace, String language) throws IOException {
        IModFileInfo file = ModList.get().getModFileById(namespace);
        if (file != null) {
            // Looks up assets/<namespace>/lang/<language>.json inside the mod's own file, for
            // example assets/cobblemon/lang/en_us.json.
            Path resource = file.getFile().findResource("assets", namespace, "lang", language + ".json");
            if (Files.isRegularFile(resource)) {
                return Files.newInputStream(resource);
            }
        }
        // Fall back to the classpath when the mod file does not provide the language file
        return getClass().getResourceAsStream("/assets/" + namespace + "/lang/" + language + ".json");
    }
}
