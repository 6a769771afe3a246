/*
 * Renders a spawn notice for a shiny Mew with eight tags and searches the resulting component
 * tree, checking that each tag's text has its expected RGB colour and is bold.
 */
package jp.evrelin.cobblespawnnotifier.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import jp.evrelin.cobblespawnnotifier.CobbleSpawnNotifier;
import jp.evrelin.cobblespawnnotifier.TestPlatform;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rendered text: each tag in its colour and bold. */
class NotificationServiceTest {
    @TempDir
    Path directory;

    /**
     * Depth-first search through the siblings that returns the first component whose text equals
     * the literal, or null; every node is cast, so the tree must consist only of class_5250.
     */
    private static class_5250 find(class_2561 text, String literal) {
        class_5250 component = (class_5250) text;
        if (component.text.equals(literal)) return component;
        return component.siblings.stream().map(sibling -> find(sibling, literal)).filter(found -> found != null).findFirst().orElse(null);
    }

    @Test
    void eachTagHasItsColourAndIsBold() {
        CobbleSpawnNotifier.PLATFORM = new TestPlatform(directory);
        NotificationService service = new NotificationService();
        PokemonInfo pokemon = new PokemonInfo(UUID.randomUUID(), "cobblemon:mew", "", "Mew", "Normal", 5, true, Set.of(), Set.of(), 0, "", "");
        List<String> tags = List.of("色違い", "ウルトラレア", "伝説", "幻", "ウルトラビースト", "Paradox", "オヤブン", "6V");
        class_5250 text = service.renderComponent(new NotificationService.Notice(NoticeEvent.SPAWNED, pokemon,
                new MinecraftServer(directory, new PrintStream(OutputStream.nullOutputStream())).method_30002(), new class_243(0, 64, 0), null), tags);
        // The expected colours are listed in tag order; the first and last tags share 0xFFAA00,
        // and the two legendary-class tags share 0x00AA00.
        List<Integer> colours = List.of(0xFFAA00, 0xFF55FF, 0x00AA00, 0x00AA00, 0x5555FF, 0xFF8C00, 0xFF5555, 0xFFAA00);
        for (int i = 0; i < tags.size(); i++) {
            assertEquals(colours.get(i), find(text, tags.get(i)).style.color().rgb(), tags.get(i));
            assertEquals(true, find(text, tags.get(i)).style.bold(), tags.get(i));
        }
    }
}
