/*
 * Unchecked base type for failures while the game loads, extended by the other load exceptions.
 */
package com.weldera.games.uno.exceptions;

/**
 * Thrown generically during the loading of the game.
 */
public class LoadException extends RuntimeException {
    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoadException(String msg) {
        super(msg);
    }

    /**
     * Protected, so only subclasses can build one without a message.
     */
    protected LoadException() {
    }

    public LoadException(Throwable cause) {
        // The cause's message is not copied; the fixed prefix becomes the message.
        super("Caused By: ", cause);
    }
}
