/*
 * Kinds of Pokémon events that can be announced, each with a Japanese label; key() gives the
 * lower-case name checked against config.events.
 */
package jp.evrelin.cobblespawnnotifier.notification;

import java.util.Locale;

public enum NoticeEvent {
    SPAWNED("出現"),
    CAPTURED("捕獲"),
    DESPAWNED("消滅"),
    FAINTED("討伐"),
    DIED("戦闘外の死亡"),
    FISHED("釣り"),
    HATCHED("孵化"),
    RESURRECTED("化石復元"),
    SNACKED("おやつによる出現");

    public final String japanese;

    NoticeEvent(String japanese) {
        this.japanese = japanese;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
