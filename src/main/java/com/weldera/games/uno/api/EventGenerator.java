/*
 * A source of pending Events: getCurrent reads them, and getAndClear takes them and resets.
 */
package com.weldera.games.uno.api;

public interface EventGenerator<E> {
    Event getCurrent();
    Event getAndClear();
    
}
