/*
 * Loads a HashMap from a text file once, at construction, converting each key and value with the
 * given functions. Afterwards it behaves as an ordinary map, and changes to it are not written
 * back to the file.
 */
package com.weldera.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.function.Function;

/**
 * A map read from a file of lines, each a key and a value split at the first separator. Lines
 * without the separator are skipped.
 */
public class FileDatabase<K, V> extends HashMap<K, V> {

    /**
     * @param create whether a missing file is created, empty, instead of failing.
     */
    public FileDatabase(Path file, String separator, Function<String, K> keys, Function<String, V> values,
            boolean create) throws IOException {
        if (create && !Files.exists(file)) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.createFile(file);
        }
        for (String line : Files.readAllLines(file)) {
            int split = line.indexOf(separator);
            if (split >= 0)
                put(keys.apply(line.substring(0, split)), values.apply(line.substring(split + separator.length())));
        }
    }
}
