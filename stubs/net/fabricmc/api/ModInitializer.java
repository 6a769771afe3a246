// Stand-in for Fabric's ModInitializer: the mod's main entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
