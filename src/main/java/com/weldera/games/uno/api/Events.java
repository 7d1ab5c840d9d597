package com.weldera.games.uno.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class manages all events ran between every turn.
 */
public class Events {
    
    private final static List<EventGenerator<?>> gens;
    
    static {
        // Synchronized so register and removeGenerator can be called from several threads.
        gens = Collections.synchronizedList(new ArrayList<>());
    }
    
    private Events() {
        throw new AssertionError();
    }
    
    /**
     * Returns all processes to be ran, ordered by when they were added.
     * @return all processes to be ran. 
     */
    public static List<EventGenerator<?>> getAllGenerators() {
        // A snapshot; registering later does not change a list already returned.
        return new ArrayList<>(gens);
    }
    
    /**
     * Supplies the base state for every event.
     * @return the state at the very beginning.
     */
    public static Event getEmpty() {
        return () -> {};
    }
    
    /**
     * Registers an event generator.
     * Registered generators will be processed in order in 
     * the method call to <code>sumAndClear()</code>
     * @param evt the event generator to include.
     */
    public static void register(EventGenerator<?> evt) {
        // Registering the same generator twice is harmless: its second getAndClear in sumAndClear
        // returns an empty event.
        gens.add(evt);
    }
    
    /**
     * Gets the sum of all the events and clears all the generators.
     * @return a processor adding everything
     */
    public static Event sumAndClear() {
        Event e = getEmpty();
        // Generators are cleared now, but their events run only when the returned Event acts, in
        // registration order. The list's lock is held while iterating.
        synchronized (gens) {
            for (EventGenerator<?> evt : gens) {
                e = e.andThen(evt.getAndClear());
            }
        }
        return e;
    }
    
    /**
     * Removes the event generator supplied.
     * @param gen the generator to remove.
     */
    public static void removeGenerator(EventGenerator<?> gen) {
        // Removes the first registration only.
        gens.remove(gen);
    }
    
    
    
}
