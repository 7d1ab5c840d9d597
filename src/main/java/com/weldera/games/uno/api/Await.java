package com.weldera.games.uno.api;

import com.weldera.games.uno.internal.GameLoop;

public class Await {
    //Should not be visible or able to be created.
    private Await() {
        throw new AssertionError("Await object initialized.");
    }
    
    
    /**
     * Delegates to the GameLoop of Game.current(); InterruptedException passes straight to the
     * caller.
     */
    public static void untilNextPlayer()
    throws InterruptedException {
        GameLoop.getLoop(Game.current()).untilNextPlayer();
    }
    
}
