/*
 * Builds a FileDatabase of String keys to Path values over the given file, handing it ':' and a
 * Paths.get conversion for values.
 */
package com.weldera.games.uno.api;

import com.weldera.utils.FileDatabase;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Function;

public class ResourceLoader extends FileDatabase<String, Path> {

    private final Path loadPath;

    public ResourceLoader(Path toLoad) throws IOException {
        super(toLoad, ":", Function.identity(),
                (str) -> Paths.get(str), true);
        loadPath = toLoad;
    }

}
