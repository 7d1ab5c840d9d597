package com.weldera.games.uno.internal;

import com.weldera.games.uno.api.Event;
import com.weldera.games.uno.api.Events;
import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.Pile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GameLoop {
    private final Map<Event, RelativeToLoop> eventMap =
            Collections.synchronizedMap(new HashMap<>());
    private boolean isStarted = false;
    private Thread toLoop;
    private boolean end = false;
    private final Object sync = new Object();
    private final Game game;
    /**
     * Every Game passed to a constructor stays mapped here, and the newest loop for a game
     * replaces the older one.
     */
    private static final Map<Game, GameLoop> current = new HashMap<>();

    public GameLoop(final Game toLoop) {
        game = toLoop;
        current.put(toLoop, this);
    }

    /**
     * Order matters: the pile is reset before waiters wake, so untilNextPlayer callers see the
     * fresh pile state, and events run before players tick.
     */
    private void loop() {
        //1. Manage pile.
        Pile.current().resetState();
        //Signal wait on pile to stop waiting
        synchronized (sync) {
            sync.notifyAll();
        }
        //2. Run events pre loop
        Events.sumAndClear().act();
        //3. Assess major game state
        game.tickPlayers();
    }

    public void start() {
        // Further calls return without starting a second thread.
        if (isStarted) return;
        isStarted = true;
        toLoop = new Thread(() -> {
            // The end flag is checked only between iterations, so a running loop finishes first.
            while (!end)
                loop();
        });
        toLoop.start();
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
