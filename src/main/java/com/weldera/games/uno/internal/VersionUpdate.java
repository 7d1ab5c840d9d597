package com.weldera.games.uno.internal;

import com.weldera.games.uno.api.Game;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.function.Function;

/**
 * Update a save file smoothly, version by version.
 */
public class VersionUpdate {
    /**
     * Holds at most 20 versions; add throws IllegalStateException once full.
     */
    private static final Queue<String> versionQueue = new ArrayBlockingQueue<>(20);
    private static final Map<String, Function<String, String>> saveTransformer = new HashMap<>();

    static {
        versionQueue.add("0.0.1_alpha");
    }

    private VersionUpdate() {
        throw new AssertionError();
    }

    /**
     * Advances the known versions up to the given one.
     *
     * @param version The version to base it off of.
     */
    public static void updateFrom(String version) {
        // The current version consumes nothing from the queue.
        if (version.equals(Game.version())) return;
        String result;
        // skip every queued version up to the requested one
        while ((result = versionQueue.poll()) != null && !result.equals(version)) {
        }
        // An unknown version drains the whole queue before this throws.
        if (result == null)
            throw new IllegalArgumentException("Non-existent version?");
    }
}
