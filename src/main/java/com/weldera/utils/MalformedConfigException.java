/*
 * An unchecked exception, so config failures pass through callers such as Config.asTypeFrom
 * without throws clauses.
 */
package com.weldera.utils;

/**
 * Thrown when a config file can't be read or holds a value that can't be used.
 */
public class MalformedConfigException extends RuntimeException {

    public MalformedConfigException(String msg) {
        super(msg);
    }

    public MalformedConfigException(Throwable cause) {
        super(cause);
    }
}
