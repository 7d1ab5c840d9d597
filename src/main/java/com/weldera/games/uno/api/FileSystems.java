package com.weldera.games.uno.api;

import com.weldera.games.uno.internal.Launch;

import java.nio.file.Path;
import java.util.List;

/**
 * Manages filesystems.
 */
public class FileSystems {
    /**
     * Static-only class; the constructor throws to block instances, even through reflection.
     */
    private FileSystems() {
        throw new AssertionError();
    }
    
    /**
     * Gets the filesystem that was specified as the filesystem to load from at startup.
     * @return the filesystem to load from at startup.
     */
    public static Path launch() {
        // The same Path as Launch.loadPath(), which Deck also loads default cards from.
        return Launch.loadPath();
    }
    
    /**
     * Gets the paths of the other instances.
     * @return the list of other instances.
     */
    public static List<Path> instances() {
        return Launch.instances();
    }
}
