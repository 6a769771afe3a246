// Stand-in for Minecraft's dedicated server with Cobblemon: it reads one console line at a time
// (shared/console.md) and plays the game's part for the mod: players and their commands, ticks,
// and what Cobblemon does to wild Pokémon. It fires the Fabric API events and posts the NeoForge
// events where the game does; each loader's listeners hear their own.
package net.minecraft.server;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnAction;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Runs the game from console lines on the caller's thread: run fires the command-registration and
 * starting events, hands each line to handle, then fires the stopping events and saves both
 * levels. Pokémon put into a level get a number through number, and later lines name them by it.
 * Unlike the game's server, this one has no tick loop of its own, and it has only the overworld
 * and the nether, with no End.
 */
public class MinecraftServer {
    private static final String USAGE = "Lines: join <player> [x y z] [nether] [op] [spectator] | <player> /<command> | /<command>"
            + " | tab <player> /<command> | spawn|summon|snack <species> [options] | fish|hatch|revive <player> <species> [options]"
            + " | catch <id> <player> | defeat|kill|despawn|unload|load <id> | tick [n] | stop";
    private static final class_243 WORLD_SPAWN = new class_243(0, 64, 0);
    private final PrintStream out;
    private final class_3218 overworld;
    private final class_3218 nether;
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    /** The Pokémon put into a level, by their number less one. */
    private final List<PokemonEntity> numbered = new ArrayList<>();
    /** The unloaded Pokémon by number: their level and their entity as saved with the chunk. */
    private final Map<Integer, Map.Entry<class_3218, String>> savedChunks = new HashMap<>();
    private Thread thread;

    public MinecraftServer(Path gameDirectory, PrintStream out) {
        this.out = out;
        overworld = new class_3218(this, "minecraft:plains", gameDirectory.resolve("world/data"));
        nether = new class_3218(this, "minecraft:nether_wastes", gameDirectory.resolve("world/DIM-1/data"));
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** Whether the caller runs on the server's own thread. */
    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    public void print(String line) {
        out.println(line);
    }

    /** Starts, runs each console line until the input ends or says stop, then stops and saves. */
    public void run(BufferedReader in) throws IOException {
        thread = Thread.currentThread();
        CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(commands, null, class_2170.class_5364.field_25421));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        ServerLifecycleEvents.SERVER_STARTING.listeners.forEach(listener -> listener.accept(this));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        // Each line runs to completion before the next is read, whereas the game queues console
        // commands and runs them in its own tick loop.
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            try {
                if (!line.isBlank()) handle(line.stripLeading(), line.strip().split("\\s+"));
            } catch (RuntimeException error) {
                print("Cannot run \"" + line.strip() + "\" (" + error.getMessage() + "). " + USAGE);
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach(listener -> listener.accept(this));
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        // Only each level's saved data is written here; the game's server also saves chunks and
        // players when it stops.
        overworld.method_17983().method_125();
        nether.method_17983().method_125();
    }

    private void handle(String line, String[] words) {
        if (line.startsWith("/")) {
            command(new class_2168(this, null, overworld, WORLD_SPAWN, "Server", 4), line.substring(1));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            command(player(words[0]).commandSource(), line.substring(line.indexOf('/') + 1));
        } else {
            switch (words[0]) {
                case "join" -> join(words);
                case "tab" -> {
                    try {
                        print("[" + words[1] + " tab] " + String.join(" ",
                                commands.suggest(line.substring(line.indexOf('/') + 1), player(words[1]).commandSource())));
                    } catch (CommandSyntaxException error) {
                        print("[" + words[1] + " tab] " + error.getMessage());
                    }
                }
                case "spawn", "snack", "fish" -> spawn(words);
                case "summon" -> {
                    Map<String, String> options = options(words, 1);
                    PokemonEntity entity = new PokemonEntity(level(options), new Pokemon(options), at(options));
                    if (level(options).add(entity, false)) number(entity, 0);
                }
                case "hatch", "revive" -> {
                    class_3222 player = player(words[1]);
                    Pokemon pokemon = new Pokemon(options(words, 2));
                    pokemon.setOwner(player.method_5667());
                    if (words[0].equals("hatch")) CobblemonEvents.HATCH_EGG_POST.post(new CobblemonEvents.HatchEggEvent(pokemon, player));
                    else CobblemonEvents.FOSSIL_REVIVED.post(new CobblemonEvents.FossilRevivedEvent(pokemon, player));
                }
                case "catch" -> {
                    PokemonEntity entity = pokemon(words[1]);
                    class_3222 player = player(words[2]);
                    CobblemonEvents.POKEMON_CAPTURED.post(new CobblemonEvents.PokemonCapturedEvent(entity.getPokemon(), player,
                            new Entity(entity.method_37908(), entity.method_19538())));
                    entity.getPokemon().setOwner(player.method_5667());
                    remove(entity, class_1297.class_5529.field_26999);
                }
                case "defeat" -> {
                    PokemonEntity entity = pokemon(words[1]);
                    entity.battling = true;
                    CobblemonEvents.BATTLE_FAINTED.post(new CobblemonEvents.BattleFaintedEvent(new CobblemonEvents.BattlePokemon(entity.getPokemon())));
                    CobblemonEvents.POKEMON_FAINTED.post(new CobblemonEvents.PokemonFaintedEvent(entity.getPokemon()));
                    remove(entity, class_1297.class_5529.field_26998);
                }
                case "kill" -> {
                    PokemonEntity entity = pokemon(words[1]);
                    CobblemonEvents.POKEMON_FAINTED.post(new CobblemonEvents.PokemonFaintedEvent(entity.getPokemon()));
                    remove(entity, class_1297.class_5529.field_26998);
                }
                case "despawn" -> remove(pokemon(words[1]), class_1297.class_5529.field_26999);
                case "unload" -> {
                    PokemonEntity entity = pokemon(words[1]);
                    class_2487 tag = new class_2487();
                    entity.save(tag);
                    // The entity's tag is kept in memory under its number instead of being written
                    // to region files, as the game does when a chunk unloads.
                    savedChunks.put(Integer.parseInt(words[1]), Map.entry((class_3218) entity.method_37908(), tag.toJson().toString()));
                    remove(entity, class_1297.class_5529.field_27000);
                }
                case "load" -> {
                    int number = Integer.parseInt(words[1]);
                    Map.Entry<class_3218, String> saved = savedChunks.remove(number);
                    if (saved == null) throw new IllegalArgumentException("#" + number + " is not in an unloaded chunk");
                    PokemonEntity entity = new PokemonEntity(saved.getKey());
                    entity.load(class_2487.fromJson(JsonParser.parseString(saved.getValue()).getAsJsonObject()));
                    if (saved.getKey().add(entity, true)) number(entity, number);
                }
                case "tick" -> {
                    // A tick here only fires the end-of-tick events n times, with no world or
                    // entity updates, and never runs on a timer as the game's ticks do.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.accept(this));
                        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
                    }
                }
                default -> throw new IllegalArgumentException("unknown line");
            }
        }
    }

    private void command(class_2168 source, String command) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException error) {
            source.method_9213(class_2561.method_43470(error.getMessage()));
        }
    }

    private void join(String[] words) {
        List<String> flags = List.of(words).subList(2, words.length);
        class_243 pos = words.length > 4 && words[2].matches("-?[\\d.]+")
                ? new class_243(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])) : WORLD_SPAWN;
        class_3222 player = new class_3222(flags.contains("nether") ? nether : overworld, pos, words[1],
                flags.contains("op") ? 4 : 0, flags.contains("spectator"));
        playerManager.method_14571().add(player);
        player.method_51469().add(player, false);
    }

    /** A Pokémon that Cobblemon's spawner spawns; fishing and snacks post their own events once it is in its level. */
    private void spawn(String[] words) {
        boolean fished = words[0].equals("fish");
        Map<String, String> options = options(words, fished ? 2 : 1);
        PokemonSpawnAction action = new PokemonSpawnAction(level(options), at(options),
                options.getOrDefault("bucket", "common"), new Pokemon(options));
        List<Entity> spawned = action.run().entities();
        if (spawned.isEmpty()) return;
        PokemonEntity entity = (PokemonEntity) spawned.get(0);
        number(entity, 0);
        if (fished) {
            CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.post(new CobblemonEvents.BobberSpawnPokemonEvent(entity,
                    new CobblemonEvents.Bobber(player(words[1])), action));
        } else if (words[0].equals("snack")) {
            CobblemonEvents.POKE_SNACK_SPAWN_POKEMON_POST.post(new CobblemonEvents.PokeSnackSpawnPokemonEvent(entity, action));
        }
    }

    /** Numbers a Pokémon put into a level, or gives a loaded one its number again, and prints it. */
    private void number(PokemonEntity entity, int number) {
        if (number == 0) {
            numbered.add(entity);
            number = numbered.size();
        } else {
            numbered.set(number - 1, entity);
        }
        print("#" + number + " " + entity.getPokemon().getSpecies().getResourceIdentifier());
    }

    private void remove(PokemonEntity entity, class_1297.class_5529 reason) {
        ((class_3218) entity.method_37908()).remove(entity, reason);
    }

    private PokemonEntity pokemon(String number) {
        int index = Integer.parseInt(number) - 1;
        if (index < 0 || index >= numbered.size() || numbered.get(index).method_31481()) {
            throw new IllegalArgumentException("no Pokémon #" + number + " in a level");
        }
        return numbered.get(index);
    }

    private class_3222 player(String name) {
        return playerManager.method_14571().stream().filter(player -> player.method_7334().getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    /** The species, then the options: shiny, nether and the like, or name=value. */
    private static Map<String, String> options(String[] words, int species) {
        Map<String, String> options = new LinkedHashMap<>();
        options.put("species", words[species]);
        for (int i = species + 1; i < words.length; i++) {
            int equals = words[i].indexOf('=');
            options.put(equals < 0 ? words[i] : words[i].substring(0, equals), equals < 0 ? "true" : words[i].substring(equals + 1));
        }
        return options;
    }

    private class_3218 level(Map<String, String> options) {
        return options.containsKey("nether") ? nether : overworld;
    }

    private static class_243 at(Map<String, String> options) {
        if (!options.containsKey("at")) return WORLD_SPAWN;
        String[] at = options.get("at").split(",");
        return new class_243(Double.parseDouble(at[0]), Double.parseDouble(at[1]), Double.parseDouble(at[2]));
    }
}
