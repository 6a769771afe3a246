package jp.evrelin.cobblespawnnotifier;

/** The jobs on the Fabric start: FabricNotifier, with the Fabric mixin config. */
class FabricJobsTest extends JobsTest {
    @Override
    String loader() {
        return "fabric";
    }
}
