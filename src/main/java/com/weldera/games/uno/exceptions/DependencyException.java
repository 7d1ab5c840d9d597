/*
 * Load failure raised when a required dependency is missing.
 */
package com.weldera.games.uno.exceptions;

public class DependencyException extends LoadException {
    public DependencyException() {}

    public DependencyException(String msg) {
        super(msg);
    }
}
