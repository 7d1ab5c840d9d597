/*
 * A no-argument action: andThen runs this action and then e, and copy wraps act in a new Event.
 */
package com.weldera.games.uno.api;

@FunctionalInterface
public interface Event {
    void act();
    
    default Event andThen(Event e) {
        return () -> {
                this.act();
                e.act();
            };
    }
    
    default Event copy() {
        return this::act;
    }
    
}
