/*
 * Collects pile removals as a chained Event that changes the pile only when that Event runs.
 */
package com.weldera.games.uno.api;

public class PileEventGenerator implements EventGenerator<Pile> {

    private final Pile p;

    private Event e = Events.getEmpty();

    public PileEventGenerator(Pile p) {
        this.p = p;
    }

    public void removeFrom(int toRemove) {
        // Only queued here; the pile is unchanged until the Event is run.
        e = e.andThen(() -> p.remove(toRemove));
    }

    @Override
    public Event getCurrent() {
        return e.copy();
    }

    @Override
    public Event getAndClear() {
        Event out = e.copy();
        e = Events.getEmpty();
        return out;
    }
}
