package com.weldera.games.uno.internal;

import com.weldera.games.uno.api.Deck;
import com.weldera.games.uno.api.Event;
import com.weldera.games.uno.api.Events;
import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.Pile;
import com.weldera.games.uno.api.Player;
import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.internal.gui.GameUI;
import com.weldera.games.uno.internal.gui.StartPage;
import com.weldera.games.uno.modding.Mod;
import com.weldera.games.uno.modding.ModLoader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GameLoop {
    private final Map<Event, RelativeToLoop> eventMap =
            Collections.synchronizedMap(new HashMap<>());
    private boolean isStarted = false;
    private Thread thread;
    private volatile boolean end = false;
    private final Object sync = new Object();
    private final Game game;
    /**
     * Every Game passed to a constructor stays mapped here, and the newest loop for a game
     * replaces the older one. Games are kept by identity, since a game's hash code changes with
     * its direction.
     */
    private static final Map<Game, GameLoop> current = new IdentityHashMap<>();
    private static final Logger log = Launch.setAppender(LogManager.getLogger("Game"));

    public GameLoop(final Game toLoop) {
        game = toLoop;
        current.put(toLoop, this);
    }

    /**
     * Order matters: the pile is reset before waiters wake, so untilNextPlayer callers see the
     * fresh pile state, the current player's card acts before the next player's turn, and events
     * run before players tick.
     */
    private void loop() {
        //1. Manage pile.
        Pile.current().resetState();
        //Signal wait on pile to stop waiting
        synchronized (sync) {
            sync.notifyAll();
        }
        Player player = game.currentPlayer();
        turn(player);
        //2. Run events pre loop
        Events.sumAndClear().act();
        //3. Assess major game state
        if (player.getDeck().getView().isEmpty())
            end(player);
        else
            game.tickPlayers();
    }

    /**
     * The player plays a card the face-up card accepts, or draws one when there is none. A computer
     * player plays the card of highest point value.
     */
    private void turn(final Player player) {
        final Pile pile = game.getPile();
        final List<Card> choices = player.possibleChoices(pile);
        if (choices.isEmpty()) {
            player.addAll(pile.withdraw(1));
            log.info("{} draws a card", player.getName());
            return;
        }
        Card card;
        if (player.isAI()) {
            Deck playable = Deck.getNew();
            choices.forEach(playable::accept);
            card = playable.mostLikely();
        } else if ((card = GameUI.showChoices(choices)) == null) {
            // The card dialog was closed: save and exit.
            try {
                SaveProcess.shutdown();
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        player.getDeck().remove(card);
        pile.accept(card);
        log.info("{} plays {}", player.getName(), card);
        card.onUse(game);
    }

    private void end(final Player winner) {
        log.info("{} wins", winner.getName());
        JOptionPane.showMessageDialog(null, winner.getName() + " wins!");
        terminateAndCleanup();
        forEachMod(Mod::postGameLoop);
        forEachMod(Mod::cleanup);
        new StartPage(Launch.loadPath());
    }

    /**
     * Starts a new game: the player and three computer players are dealt seven cards each from the
     * shuffled deck, and the mods' init runs before the game is played.
     */
    public static void newGame() {
        final Game game = new Game.Builder().addPlayers(
                new Player(Deck.getNew(), "Player", false),
                new Player(Deck.getNew(), "Computer 1", true),
                new Player(Deck.getNew(), "Computer 2", true),
                new Player(Deck.getNew(), "Computer 3", true)).build();
        for (Player player : game.getPlayers())
            player.addAll(game.getPile().withdraw(7));
        forEachMod(Mod::init);
        play(game);
    }

    /**
     * Goes on with a saved game.
     */
    public static void load(final Path save) {
        try {
            play(Game.WriteFormat.restore(save));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static void play(final Game game) {
        forEachMod(Mod::preGameLoop);
        new GameLoop(game).start();
    }

    private static void forEachMod(final Consumer<Mod> hook) {
        if (Launch.isModded())
            ModLoader.getCachedModlist().forEach(hook);
    }

    public void start() {
        // Further calls return without starting a second thread.
        if (isStarted) return;
        isStarted = true;
        thread = new Thread(() -> {
            // The end flag is checked only between iterations, so a running loop finishes first.
            while (!end)
                loop();
        });
        thread.start();
    }

    public void receive(final Event e, final RelativeToLoop pos) {
        // Putting the same event again replaces its stored position.
        eventMap.put(e, pos);
    }

    public enum RelativeToLoop {
        PRE,
        POST,
        CONCURRENT
    }

    /**
     * Waits until the next player has finished.
     *
     * @throws InterruptedException Passed thread was interrupted,
     */
    public void untilNextPlayer() throws InterruptedException {
        synchronized (sync) {
            // Blocks until the loop thread's next notifyAll, which comes at the start of each
            // iteration.
            sync.wait();
        }
    }

    /**
     * Tells this gameloop to terminate.
     */
    public void terminateAndCleanup() {
        end = true;
    }

    /**
     * Returns null for a game never passed to a constructor.
     */
    public static GameLoop getLoop(Game g) {
        return current.get(g);
    }
}
