package jp.evrelin.cobblespawnnotifier;

/** The jobs on the NeoForge start: NeoForgeNotifier, with the common mixin config. */
class NeoForgeJobsTest extends JobsTest {
    @Override
    String loader() {
        return "neoforge";
    }
}
