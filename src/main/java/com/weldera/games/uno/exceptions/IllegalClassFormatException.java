/*
 * Load failure for a class that does not meet the format its superclass requires.
 */
package com.weldera.games.uno.exceptions;

public class IllegalClassFormatException extends LoadException {
    public IllegalClassFormatException() {
    }

    public IllegalClassFormatException(String msg) {
        super(msg);
    }

    /**
     * Puts a new line before naming the class and the superclass contract it broke.
     */
    public IllegalClassFormatException(String msg, Class<?> errored, Class<?> superclass) {
        super(msg + "\nCaused by " + errored.getName() + " not obeying contract of " + superclass.getName());
    }
}
