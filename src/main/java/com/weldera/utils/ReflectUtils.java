/*
 * Finds concrete subclasses of a type by scanning class-file names: first in the program's own
 * code location, a folder or jar, then in every jar under a given folder. Each jar found gets a
 * URLClassLoader whose parent is the program's loader. These loaders are cached in jars by real
 * path, so repeated scans reuse them instead of producing duplicate Class objects. collect lists
 * the entries, turns ".class" names into class names, and keeps the classes that are assignable,
 * not abstract and not interfaces.
 */
package com.weldera.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ReflectUtils {

    /**
     * One loader for each jar, so a class found by several scans is the same Class every time.
     */
    private static final Map<Path, ClassLoader> jars = new ConcurrentHashMap<>();

    private ReflectUtils() {
        throw new AssertionError();
    }

    /**
     * Finds the concrete classes of a type among the program's own classes and in the jars under
     * a path. The classes are loaded but not initialised, so their static blocks run only when
     * they are first used.
     *
     * @param path the folder whose jars, at any depth, are searched too.
     * @param type the class or interface the classes must extend or implement.
     * @return the classes found, the program's own first.
     */
    public static <T> List<Class<T>> loadConcreteSubclasses(Path path, Class<T> type)
            throws IOException, ClassNotFoundException {
        ClassLoader own = ReflectUtils.class.getClassLoader();
        List<Class<T>> found = new ArrayList<>();
        try {
            // The code-source location is the folder or jar the program's classes came from.
            // Converting its URL through a URI turns escaped characters, such as spaces, into a
            // usable path.
            collect(Paths.get(ReflectUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                    own, type, found);
        } catch (URISyntaxException ex) {
            throw new IOException(ex);
        }
        // A missing path, or one that is not a folder, is not an error; only the program's own
        // classes are returned.
        if (!Files.isDirectory(path))
            return found;
        List<Path> jarFiles;
        try (Stream<Path> walk = Files.walk(path)) {
            // Matches by file name alone: any file ending in ".jar" at any depth qualifies, in
            // walk order.
            jarFiles = walk.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList());
        }
        for (Path jar : jarFiles) {
            // On a ConcurrentHashMap, computeIfAbsent builds at most one loader per jar, even with
            // concurrent calls. With the program's loader as parent, classes in a jar resolve the
            // program's types to the same Class objects, so isAssignableFrom compares against the
            // right type.
            ClassLoader loader = jars.computeIfAbsent(jar.toRealPath(), real -> {
                try {
                    return new URLClassLoader(new URL[] {real.toUri().toURL()}, own);
                } catch (MalformedURLException ex) {
                    // The lambda can't throw a checked exception, so the MalformedURLException is
                    // wrapped.
                    throw new UncheckedIOException(ex);
                }
            });
            collect(jar, loader, type, found);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T> void collect(Path location, ClassLoader loader, Class<T> type, List<Class<T>> found)
            throws IOException, ClassNotFoundException {
        List<String> entries;
        if (Files.isDirectory(location)) {
            try (Stream<Path> walk = Files.walk(location)) {
                // Relative names use '/' on every platform, so folders and jars share the same
                // conversion to class names.
                entries = walk.map(p -> location.relativize(p).toString().replace('\\', '/'))
                        .collect(Collectors.toList());
            }
        } else {
            try (JarFile jar = new JarFile(location.toFile())) {
                entries = jar.stream().map(JarEntry::getName).collect(Collectors.toList());
            }
        }
        for (String entry : entries) {
            // Resources and other non-class entries are skipped, and module-info is skipped
            // because it names no loadable class.
            if (!entry.endsWith(".class") || entry.endsWith("module-info.class"))
                continue;
            // Strips ".class", six characters, so "com/x/Y.class" becomes "com.x.Y"; nested
            // classes keep their '$' names. false stops static initialisers from running. A class
            // that can't be loaded ends the whole scan with an exception.
            Class<?> cls = Class.forName(entry.substring(0, entry.length() - 6).replace('/', '.'), false, loader);
            if (type.isAssignableFrom(cls) && !cls.isInterface() && !Modifier.isAbstract(cls.getModifiers()))
                found.add((Class<T>) cls);
        }
    }
}
