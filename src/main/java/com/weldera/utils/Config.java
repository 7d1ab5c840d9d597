/*
 * Holds key=value settings in memory, writes them with their comments, and reads them back from a
 * file. Values keep their insertion order, so write emits keys in the order they were first
 * stored, each preceded by its comments marked "# ". read parses a file into a new Config.
 * asTypeFrom turns a stored text into a typed value through a caller's parser and throws
 * MalformedConfigException when the key is absent.
 */
package com.weldera.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A file of {@code key=value} lines; comment lines start with a comment mark and are written above
 * the key they belong to.
 */
public class Config {

    private final Path path;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, List<String>> comments = new HashMap<>();

    public Config(Path path) {
        this.path = path;
    }

    public void store(String key, String value) {
        // Storing a key again replaces its value but keeps the key's first position in the written
        // file.
        values.put(key, value);
    }

    public void addComment(String comment, String key) {
        // Comments accumulate, so adding the same comment twice writes it twice. A comment for a
        // key that is never stored is never written.
        comments.computeIfAbsent(key, k -> new ArrayList<>()).add(comment);
    }

    /**
     * Writes every comment and value, creating the file's folder when it is missing.
     */
    public void write() throws IOException {
        List<String> lines = new ArrayList<>();
        values.forEach((key, value) -> {
            // The mark is always "# ", so read skips these lines only when its commentMark is a
            // prefix of that, such as "#". read never restores comments.
            comments.getOrDefault(key, List.of()).forEach(comment -> lines.add("# " + comment));
            lines.add(key + "=" + value);
        });
        // createDirectories does nothing when the folder already exists.
        Files.createDirectories(path.toAbsolutePath().getParent());
        Files.write(path, lines);
    }

    /**
     * Reads a config; blank lines and lines starting with commentMark are skipped.
     *
     * @throws MalformedConfigException if another line has no '='.
     */
    public static Config read(Path path, String commentMark) throws IOException {
        Config config = new Config(path);
        for (String line : Files.readAllLines(path)) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith(commentMark))
                continue;
            // Splitting at the first '=' keeps any later ones in the value: "a = b=c" stores key
            // "a" with value "b=c".
            int split = trimmed.indexOf('=');
            if (split < 0)
                throw new MalformedConfigException("Not a key=value line in " + path + ": " + line);
            config.store(trimmed.substring(0, split).trim(), trimmed.substring(split + 1).trim());
        }
        return config;
    }

    /**
     * @throws MalformedConfigException if the key has no value.
     */
    public <T> T asTypeFrom(String key, Function<String, T> parser) {
        String value = values.get(key);
        if (value == null)
            throw new MalformedConfigException("No value for " + key + " in " + path);
        // Exceptions from the parser, such as NumberFormatException from Integer::parseInt, reach
        // the caller unwrapped.
        return parser.apply(value);
    }
}
