/*
 * Builds deferred changes to the turn queue as one chained Event: skipping players by rotating the
 * queue, and reversing its order. Nothing touches the queue until the Event from getCurrent or
 * getAndClear is run, and getAndClear also starts a fresh chain.
 */
package com.weldera.games.uno.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class PlayerEventGenerator implements EventGenerator<Player> {

    private Event e = Events.getEmpty();

    private final Queue<Player> plays;

    public PlayerEventGenerator(Queue<Player> players) {
        plays = players;
    }


    @Override
    public Event getCurrent() {
        return e.copy();
    }

    @Override
    public Event getAndClear() {
        Event ret = e.copy();
        e = Events.getEmpty();
        return ret;
    }

    public void skip(int toSkip) {
        // A count larger than the queue is rejected now, not when the event runs; a count equal to
        // its size would rotate it back to the same order, so nothing is queued.
        if (toSkip > plays.size())
            throw new IllegalArgumentException("Unable to skip " + toSkip +", " +
                    "number exceeds the player size.");

        if (toSkip == plays.size())
            return;

        // For example, queue A,B,C with toSkip 1 becomes B,C,A when the event runs.
        e = e.andThen(() -> {
            for (int i = 0; i < toSkip; i++)
                plays.offer(plays.poll());
        });
    }

    public void reverseQueue() {
        // Drains the queue into a list, reverses it and refills the queue, so A,B,C becomes C,B,A.
        e = e.andThen(() -> {
            List<Player> players = new ArrayList<>();
            Player p;
            while ((p = plays.poll()) != null) {
                players.add(p);
            }
            Collections.reverse(players);

            for (final Player ps : players)
                plays.offer(ps);
        });
    }

}
