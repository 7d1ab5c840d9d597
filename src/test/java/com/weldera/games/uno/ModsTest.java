/*
 * Installs three example mod jars in the main instance before one shared launch, then runs ordered
 * tests against it: the log and config at launch, the mods window, a new game holding the modded
 * cards, and the extra cards' effects and saving. Order matters because later tests use the start
 * page and the game that earlier ones leave behind. It reuses GameTest's game, player and endTurn
 * helpers and SaveTest's save round trip.
 */
package com.weldera.games.uno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldera.games.uno.api.Deck;
import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.Pile;
import com.weldera.games.uno.api.Player;
import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.Cards;
import com.weldera.games.uno.api.cards.Colour;
import com.weldera.games.uno.modding.Mod;
import com.weldera.games.uno.modding.ModLoader;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 3 to 7: the three example mods installed in an instance's mods folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModsTest {

    @TempDir
    static Path data;

    @BeforeAll
    static void launch() throws Exception {
        Path mods = Files.createDirectories(data.resolve("instances/main/mods"));
        // The jars are copied before Ui.launch, so they are in the mods folder when the program
        // starts.
        for (String addon : List.of("colourful", "extracards", "cardreducer"))
            Files.copy(Ui.modJar(addon), mods.resolve(addon + ".jar"));
        Ui.launch(data);
    }

    @Test
    @Order(1)
    void modsLoadAtLaunch() throws Exception {
        String log = Ui.log();
        // Each expected line is checked with contains, so the order of lines in the log is not
        // tested.
        for (String line : List.of("Mods detected. Enabling modding API.", ModLoader.versionName(),
                "Mod Colourful found with version 0.0.1", "Mod Extra Cards found with version 0.0.1 alpha",
                "Mod Card reducer found with version 1.0.0", "Dependency check complete.", "Mod init complete.",
                "Loaded Mods: ", "Card Reducer - Config path " + data.resolve("./config/CardReducer.cfg")))
            assertTrue(log.contains(line), line + " in\n" + log);
        // The reducer's config comes out as one comment line and one key line, in the form
        // Config.write produces.
        assertEquals(List.of("# The number of cards to remove. Default = 1", "reduceNum=1"),
                Files.readAllLines(data.resolve("config/CardReducer.cfg")));
    }

    @Test
    @Order(2)
    void modListOpensEachInfoScreenAndClosesBackToTheStartPage() {
        Ui.click(Ui.window("Start Menu"), "Mods");
        Window list = Ui.window("Mods");
        // Sorted, so the order of the buttons in the window does not matter.
        assertEquals(List.of("Card reducer 1.0.0", "Colourful 0.0.1", "Extra Cards 0.0.1 alpha"),
                Ui.buttons(list).stream().sorted().collect(Collectors.toList()));
        for (Mod mod : ModLoader.getCachedModlist()) {
            Ui.click(list, mod.getName() + " " + mod.version());
            Window info = Ui.window(mod.getName());
            assertTrue(Ui.texts(info).contains("Name: " + mod.getName()));
            Ui.answer(info, "Close");
        }
        Ui.close(list);
        // Once the mods window is closed, the start page must show its four buttons in this order.
        assertEquals(List.of("Create New Game", "Load Earlier Save", "Mods", "About"),
                Ui.buttons(Ui.window("Start Menu")));
    }

    static List<Card> cardsInPlay() {
        // The pile view is copied into a new list, so adding the hands leaves the view itself
        // unchanged.
        List<Card> cards = new ArrayList<>(Pile.current().getView());
        Game.current().getPlayers().forEach(p -> cards.addAll(p.getDeck().getView()));
        return cards;
    }

    @Test
    @Order(3)
    void newGameHoldsTheModdedCardsLessTheReducedOnes() throws Exception {
        Ui.click(Ui.window("Start Menu"), "Create New Game");
        // One card is played, and the test waits for the human's next turn, so the cards are
        // counted once a full round has passed.
        Ui.playFirst(Ui.window("Your turn"));
        Ui.window("Your turn");

        // Purple, the colour the mods add, comes before the four defaults; NONE is not listed.
        assertEquals(List.of("Purple", "RED", "YELLOW", "GREEN", "BLUE"),
                Colour.loadUsefulColours().stream().map(Colour::getName).collect(Collectors.toList()));
        List<Card> cards = cardsInPlay();
        // One card fewer than the default deck, matching reduceNum=1 in the reducer's config.
        assertEquals(Deck.getDefault().getView().size() - 1, cards.size());
        List<String> kinds = cards.stream().map(c -> c.getClass().getSimpleName() + " " + c.getColour().getName())
                .collect(Collectors.toList());
        // Each kind is a class simple name plus a colour name, so each string names one modded
        // card kind in one colour.
        for (String kind : List.of("SkipCard Purple", "DrawTwoCard Purple", "MultiSkipCard Purple", "DrawSixCard NONE"))
            assertTrue(kinds.contains(kind), kind + " in " + kinds);
    }

    @Test
    @Order(4)
    void extraCardsActAndSurviveASave() throws Exception {
        List<Card> deck = Deck.getDefault().getView();
        // Takes the first card of each modded kind from the default deck; get throws if there is
        // none.
        Card drawSix = deck.stream().filter(c -> c.getClass().getSimpleName().equals("DrawSixCard")).findFirst().get();
        Card multiSkip = deck.stream().filter(c -> c.getClass().getSimpleName().equals("MultiSkipCard")).findFirst().get();
        // The multi-skip card must appear exactly once among Cards.getDefaults(), compared with
        // equals.
        assertEquals(1, Collections.frequency(Cards.getDefaults(), multiSkip));
        List<Player> players = new ArrayList<>();
        for (String name : List.of("A", "B", "C", "D"))
            players.add(GameTest.player(name));
        Game game = GameTest.game(players.toArray(new Player[0]));
        // The two cards go into A's hand, so the save below holds them.
        players.get(0).addAll(List.of(drawSix, multiSkip));

        // Trace with players A to D: the Draw 6 from A gives B six cards. The multi-skip played
        // next must bring the turn round to B again.
        drawSix.onUse(game);
        GameTest.endTurn(game);
        assertEquals(6, players.get(1).getDeck().getView().size());
        multiSkip.onUse(game);
        GameTest.endTurn(game);
        assertSame(players.get(1), game.currentPlayer());

        // The round trip shows that the modded cards are written and restored to identical lines.
        SaveTest.assertRestoresTheSame(game, data.resolve("modded.sav"));
    }
}
