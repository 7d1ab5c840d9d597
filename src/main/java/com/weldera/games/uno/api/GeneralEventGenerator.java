/*
 * Chains added Events to run in the order they were added. getAndClear returns that chain and
 * resets to an empty event, so each added action is handed out once.
 */
package com.weldera.games.uno.api;

public class GeneralEventGenerator implements EventGenerator<Void> {
    
    private Event base;

    public GeneralEventGenerator() {
        base = Events.getEmpty();
    }

    @Override
    public Event getCurrent() {
        return base.copy();
    }

    @Override
    public Event getAndClear() {
        Event out = base.copy();
        base = Events.getEmpty();
        return out;
    }
    
    public void add(Event e) {
        base = base.andThen(e);
    }
}
