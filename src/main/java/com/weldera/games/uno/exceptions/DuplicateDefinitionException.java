/*
 * Load failure for a definition found more than once.
 */
package com.weldera.games.uno.exceptions;

public class DuplicateDefinitionException extends LoadException {
    public DuplicateDefinitionException() {
    }

    public DuplicateDefinitionException(String msg) {
        super(msg);
    }

    /**
     * The class's binary name follows msg directly, e.g. "Dup " gives "Dup Caused by:a.B".
     */
    public DuplicateDefinitionException(String msg, Class<?> c) {
        super(msg + "Caused by:" + c.getName());
    }
}
