/*
 * Turns Cobblemon events and entity add and remove callbacks into notices for NotificationService.
 * It subscribes by reflection to fields of CobblemonEvents, so an event that is missing is only
 * logged, and it reads event properties through cached reflective getters. Spawns and ends wait in
 * maps keyed by Pokemon UUID until tick() reaches their due tick two ticks later. Flags in each
 * Pokemon's persistent data carry state between these steps and across saves.
 */
package jp.evrelin.cobblespawnnotifier.compat.cobblemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;
import jp.evrelin.cobblespawnnotifier.config.NotifierConfig;
import jp.evrelin.cobblespawnnotifier.notification.NoticeEvent;
import jp.evrelin.cobblespawnnotifier.notification.NotificationService;
import jp.evrelin.cobblespawnnotifier.notification.PokemonInfo;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class CobblemonBridge {
    /**
     * SEEN marks a Pokemon that was announced or loaded from disk, and ENDED one whose end was
     * published. NATURAL marks one reported by a spawn event or path. BUCKET holds the spawn
     * bucket name that snapshot copies into PokemonInfo.
     */
    private static final String SEEN = "cobble_spawn_notifier_seen";
    private static final String ENDED = "cobble_spawn_notifier_ended";
    private static final String NATURAL = "cobble_spawn_notifier_natural";
    private static final String BUCKET = "cobble_spawn_notifier_bucket";

    private record PendingSpawn(PokemonEntity entity, NoticeEvent event, String player, long due) {}
    /**
     * Priority ranks competing ends for the same Pokemon: 3 captured, 2 battle faint, 1 died, 0
     * despawned. Example: a battle faint (2) followed by a capture (3) within two ticks leaves
     * only the capture.
     */
    private record PendingEnd(Pokemon pokemon, NotificationService.Notice notice, long due, int priority) {}
    /**
     * Keys the getter cache by runtime class as well as name, because different event classes can
     * share a method name.
     */
    private record MethodKey(Class<?> type, String name) {}

    private final NotificationService service;
    private final Map<UUID, PendingSpawn> spawns = new HashMap<>();
    private final Map<UUID, PendingEnd> endings = new HashMap<>();
    private final Map<MethodKey, Method> getters = new HashMap<>();
    /**
     * Holds the names of hooks that have already logged a failure, so each hook logs only its
     * first error.
     */
    private final Set<String> warned = new HashSet<>();
    private final Set<String> activeHooks = new LinkedHashSet<>();
    private MinecraftServer server;
    private long tick;
    private boolean running;

    public CobblemonBridge(NotificationService service) {
        this.service = service;
        // Only marks the Pokemon as natural; its spawn notice is queued later by joined and sent
        // from tick.
        hook("POKEMON_ENTITY_SPAWN", e -> {
            Object spawned = get(e, "getEntity");
            if (spawned instanceof PokemonEntity entity && entity.method_37908() instanceof class_3218) {
                entity.getPokemon().getPersistentData().method_10556(NATURAL, true);
            }
        });
        hook("POKEMON_CAPTURED", e -> {
            Pokemon pokemon = (Pokemon) get(e, "getPokemon");
            class_3222 player = (class_3222) get(e, "getPlayer");
            class_1297 ball = (class_1297) get(e, "getPokeBallEntity");
            // Uses the ball entity's position, not the player's, and the highest priority 3, so a
            // capture wins over any faint or removal queued for the same Pokemon.
            queueEnd(pokemon, NoticeEvent.CAPTURED, player.method_51469(), ball.method_19538(), player.method_7334().getName(), 3);
        });
        hook("BATTLE_FAINTED", e -> {
            // getOriginalPokemon resolves the battle participant back to its Pokemon, whose entity
            // is then checked with wild.
            Pokemon pokemon = (Pokemon) get(get(e, "getKilled"), "getOriginalPokemon");
            PokemonEntity entity = pokemon.getEntity();
            if (entity != null && wild(entity) && entity.method_37908() instanceof class_3218 level) {
                queueEnd(pokemon, NoticeEvent.FAINTED, level, entity.method_19538(), null, 2);
            }
        });
        hook("POKEMON_FAINTED", e -> {
            Pokemon pokemon = (Pokemon) get(e, "getPokemon");
            PokemonEntity entity = pokemon.getEntity();
            // Battling entities are skipped here, so a faint in battle is reported only through
            // BATTLE_FAINTED at priority 2.
            if (entity != null && wild(entity) && !entity.isBattling() && entity.method_37908() instanceof class_3218 level) {
                queueEnd(pokemon, NoticeEvent.DIED, level, entity.method_19538(), null, 1);
            }
        });
        // Fossil and egg notices bypass the queue and are published at once at the player's
        // position.
        hook("FOSSIL_REVIVED", e -> playerNotice(e, NoticeEvent.RESURRECTED));
        hook("HATCH_EGG_POST", e -> playerNotice(e, NoticeEvent.HATCHED));
        hook("BOBBER_SPAWN_POKEMON_POST", e -> {
            PokemonEntity entity = (PokemonEntity) get(e, "getPokemon");
            Object owner = get(get(e, "getBobber"), "getOwner");
            // The owner's name is attached only when the bobber owner is a class_3222; otherwise
            // the notice carries null.
            specialSpawn(entity, NoticeEvent.FISHED, owner instanceof class_3222 p ? p.method_7334().getName() : null,
                    (String) get(get(e, "getSpawnAction"), "getBucket"));
        });
        hook("POKE_SNACK_SPAWN_POKEMON_POST", e -> specialSpawn((PokemonEntity) get(e, "getPokemonEntity"), NoticeEvent.SNACKED,
                null, (String) get(get(e, "getSpawnAction"), "getBucket")));
    }

    public void starting(MinecraftServer server) {
        this.server = server;
        // clear runs before running is set, so no queued entry from an earlier server survives. A
        // failing config reload is only logged, and start-up still completes with running true.
        clear();
        running = true;
        service.resetStatistics();
        try {
            service.reload();
        } catch (Exception error) {
            CobbleSpawnNotifier.LOGGER.error("Notifier config failed; fix {} and /spawnnotify reload", NotifierConfig.path(), error);
        }
    }

    public void stopping() {
        // Both running and server are reset, so hook callbacks and tick return early until the
        // next starting.
        running = false;
        server = null;
        clear();
    }

    private void clear() {
        spawns.clear();
        endings.clear();
        tick = 0L;
    }

    public Set<String> activeHooks() {
        return Set.copyOf(activeHooks);
    }

    /** Marks a server-side Pokemon entity as naturally spawned and records its spawn bucket. */
    public static void captureSpawnMetadata(class_1297 entity, String bucket) {
        // Unlike specialSpawn, this method ignores running and wildness and queues nothing; the
        // notice still comes through joined.
        if (entity instanceof PokemonEntity pokemon && entity.method_37908() instanceof class_3218) {
            class_2487 data = pokemon.getPokemon().getPersistentData();
            data.method_10556(NATURAL, true);
            data.method_10582(BUCKET, bucket);
        }
    }

    private static boolean wild(PokemonEntity entity) {
        // All three checks must pass: isWild, no owner NPC, and not a battle clone.
        return entity.getPokemon().isWild() && entity.getPokemon().getOwnerNPC() == null && !entity.isBattleClone();
    }

    /** Queues a spawn notice for newly added wild Pokemon; entities loaded from disk are only marked as seen. */
    public void joined(class_1297 joinedEntity, boolean loadedFromDisk) {
        if (!running || !(joinedEntity.method_37908() instanceof class_3218) || !(joinedEntity instanceof PokemonEntity entity)) return;
        class_2487 data = entity.getPokemon().getPersistentData();
        // Clearing ENDED when a wild entity is added again lets queueEnd report a later end for
        // it.
        if (wild(entity)) data.method_10551(ENDED);
        if (loadedFromDisk) {
            // Entities loaded from disk are marked SEEN, so reloading their chunks never announces
            // them as new spawns.
            data.method_10556(SEEN, true);
            return;
        }
        // Announced two ticks later from tick().
        if (wild(entity) && !data.method_10577(SEEN)) spawns.put(entity.getPokemon().getUuid(), new PendingSpawn(entity, NoticeEvent.SPAWNED, null, tick + 2L));
    }

    private void specialSpawn(PokemonEntity entity, NoticeEvent type, String player, String bucket) {
        if (!running || !(entity.method_37908() instanceof class_3218) || !wild(entity)) return;
        class_2487 data = entity.getPokemon().getPersistentData();
        data.method_10556(NATURAL, true);
        data.method_10582(BUCKET, bucket);
        // put replaces a SPAWNED entry that joined queued for the same UUID, so the notice becomes
        // FISHED or SNACKED with the player name, and its due tick restarts at tick + 2.
        if (!data.method_10577(SEEN)) spawns.put(entity.getPokemon().getUuid(), new PendingSpawn(entity, type, player, tick + 2L));
    }

    public void left(class_1297 removedEntity) {
        if (!running || !(removedEntity.method_37908() instanceof class_3218 level) || !(removedEntity instanceof PokemonEntity entity) || !wild(entity)) return;
        class_1297.class_5529 reason = entity.method_35049();
        // Only removal reasons field_26998 (DIED, priority 1) and field_26999 (DESPAWNED, priority
        // 0) queue an end; any other reason is ignored.
        if (reason == class_1297.class_5529.field_26999 || reason == class_1297.class_5529.field_26998)
            queueEnd(entity.getPokemon(), reason == class_1297.class_5529.field_26998 ? NoticeEvent.DIED : NoticeEvent.DESPAWNED,
                    level, entity.method_19538(), null, reason == class_1297.class_5529.field_26998 ? 1 : 0);
    }

    private void queueEnd(Pokemon pokemon, NoticeEvent type, class_3218 level, class_243 pos, String player, int priority) {
        // The snapshot is taken now, at event time. The strict comparison means an equal priority
        // keeps the first entry. Removing the pending spawn stops a Pokemon that ends within two
        // ticks of appearing from also being announced as spawned.
        if (!running || pokemon.getPersistentData().method_10577(ENDED)) return;
        UUID id = pokemon.getUuid();
        PendingEnd previous = endings.get(id);
        if (previous == null || previous.priority < priority) {
            endings.put(id, new PendingEnd(pokemon, new NotificationService.Notice(type, snapshot(pokemon), level, pos, player), tick + 2L, priority));
            spawns.remove(id);
        }
    }

    /**
     * Publishes immediately with the player's position and name; nothing is queued or marked in
     * persistent data.
     */
    private void playerNotice(Object event, NoticeEvent type) {
        if (!running) return;
        Pokemon pokemon = (Pokemon) get(event, "getPokemon");
        class_3222 player = (class_3222) get(event, "getPlayer");
        service.publish(new NotificationService.Notice(type, snapshot(pokemon), player.method_51469(),
                player.method_19538(), player.method_7334().getName()));
    }

    public void tick() {
        if (!running) return;
        tick++;

        // Ready keys are copied into a list first, so entries can be removed from the map inside
        // the loop. Ends are flushed before spawns.
        List<UUID> readyEnds = endings.entrySet().stream().filter(e -> e.getValue().due <= tick)
                .map(Map.Entry::getKey).toList();
        for (UUID id : readyEnds) {
            PendingEnd pending = endings.remove(id);
            // A despawn whose Pokemon is no longer wild is dropped without setting ENDED.
            if (pending.notice.event() == NoticeEvent.DESPAWNED && !pending.pokemon.isWild()) continue;
            // ENDED is set before publishing, so later queueEnd calls for this Pokemon return
            // early.
            pending.pokemon.getPersistentData().method_10556(ENDED, true);
            service.publish(pending.notice);
        }

        List<UUID> readySpawns = spawns.entrySet().stream().filter(e -> e.getValue().due <= tick)
                .map(Map.Entry::getKey).toList();
        for (UUID id : readySpawns) {
            PendingSpawn pending = spawns.remove(id);
            PokemonEntity entity = pending.entity;
            // Skipped if the entity was removed, is no longer wild, or method_14190 returns a
            // different object for its UUID.
            if (entity.method_31481() || !wild(entity) || !(entity.method_37908() instanceof class_3218 level)
                    || level.method_14190(entity.method_5667()) != entity) continue;
            class_2487 data = entity.getPokemon().getPersistentData();
            if (data.method_10577(SEEN)) continue;
            // SEEN is set before the natural-spawn filter, so an unnatural spawn that is not
            // published is still never retried.
            data.method_10556(SEEN, true);
            if (!service.config().includeUnnaturalSpawns && !data.method_10577(NATURAL)) continue;
            service.publish(new NotificationService.Notice(pending.event, snapshot(entity.getPokemon()),
                    level, entity.method_19538(), pending.player));
        }
    }

    public static PokemonInfo snapshot(Pokemon pokemon) {
        // Labels are the union of species and form labels. IVs are read in fixed stat order; for
        // example, 31,0,31,12,31,31 gives the string "31/0/31/12/31/31" and perfect 4.
        Set<String> labels = new HashSet<>(pokemon.getSpecies().getLabels());
        labels.addAll(pokemon.getForm().getLabels());
        List<String> ivs = new ArrayList<>();
        int perfect = 0;
        Stats[] stats = {Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
        for (Stats stat : stats) {
            int value = pokemon.getIvs().getOrDefault(stat);
            ivs.add(Integer.toString(value));
            if (value == 31) perfect++;
        }
        return new PokemonInfo(pokemon.getUuid(), pokemon.getSpecies().getResourceIdentifier().toString(),
                pokemon.getSpecies().getTranslationKey(), pokemon.getSpecies().getName(), pokemon.getForm().getName(),
                pokemon.getLevel(), pokemon.getShiny(), Set.copyOf(labels), Set.copyOf(pokemon.getAspects()),
                perfect, String.join("/", ivs), pokemon.getPersistentData().method_10558(BUCKET));
    }

    /**
     * Only public no-argument methods are found by getMethod. Reflective failures become
     * IllegalStateException, and a null target throws NullPointerException; the hook wrapper
     * catches both as RuntimeException.
     */
    private Object get(Object target, String name) {
        try {
            MethodKey key = new MethodKey(target.getClass(), name);
            Method method = getters.get(key);
            if (method == null) {
                method = target.getClass().getMethod(name);
                getters.put(key, method);
            }
            return method.invoke(target);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(target.getClass().getName() + "." + name, error);
        }
    }

    private void hook(String name, Consumer<Object> handler) {
        try {
            // Reads the static field by name from CobblemonEvents and calls its
            // subscribe(Consumer). The name is added to activeHooks only if both steps succeed.
            Object observable = Class.forName("com.cobblemon.mod.common.api.events.CobblemonEvents").getField(name).get(null);
            observable.getClass().getMethod("subscribe", Consumer.class).invoke(observable, (Consumer<Object>) event -> {
                // Events are ignored unless server is set, method_18854 returns true, and the
                // bridge is running.
                if (server == null || !server.method_18854() || !running) return;
                try {
                    handler.accept(event);
                } catch (RuntimeException | LinkageError error) {
                    if (warned.add(name))
                        CobbleSpawnNotifier.LOGGER.error("Cobblemon hook {} failed; other notifications remain active", name, error);
                }
            });
            activeHooks.add(name);
        } catch (ReflectiveOperationException | LinkageError error) {
            CobbleSpawnNotifier.LOGGER.warn("Cobblemon hook {} unavailable", name, error);
        }
    }
}
