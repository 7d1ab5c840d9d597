package com.weldera.games.uno.api;

import com.weldera.games.uno.internal.Launch;

import org.apache.logging.log4j.Logger;

/**
 * Manages loggers. This is a wrapper around {@link com.weldera.games.uno.internal.Launch} logging methods so that 
 * a mod can have (almost)  the same logging config as the program.
 */
public class LoggerManager {
    private LoggerManager() {
        throw new AssertionError();
    }
    
    /**
     * Adds the default appender to the supplied logger and returns it.
     * The supplied logger is not guaranteed to be the same one returned.
     * @param log the logger to add the appender to.
     * @return the logger with the appender added.
     */
    public static Logger addAppender(Logger log) {
        // Returns whatever Launch.setAppender returns; callers should use that Logger in place of
        // log, since it may be a different one.
        return Launch.setAppender(log);
    }
}
