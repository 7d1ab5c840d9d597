package com.weldera.games.uno.modding;

import com.weldera.games.uno.api.FileSystems;
import com.weldera.games.uno.api.Saves;
import com.weldera.games.uno.exceptions.DependencyException;
import com.weldera.games.uno.exceptions.LoadException;
import com.weldera.games.uno.internal.Launch;
import com.weldera.utils.ReflectUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class to do {@link Mod} loading and management.
 * 
 * @see Mod
 */
public class ModLoader {

    /**
     * Must be declared before current, since static fields initialise in order and loadMods reads
     * version() while current is being set.
     */
    private static String version = "0.0.1";
    private static Logger log = LogManager.getLogger("Mod Loader");
    /**
     * Loads at class initialisation, so any load or dependency exception surfaces as an
     * ExceptionInInitializerError on first use of ModLoader. The appender below is attached only
     * after this load has finished.
     */
    private static List<Mod> current = loadMods(FileSystems.launch());
    
    static {
        Launch.setAppender(log);
    }
    
    private ModLoader() {
        // Blocks instantiation even through reflection.
        throw new AssertionError();
    }
    
    /**
     * Load Mods dynamically from the Jar. Checks each Mod against the API version and its dependencies.
     * 
     * @param path the path to the Jar file's contents.
     * @return the List of constructed Mods, which also becomes the cached list.
     * 
     * @throws ModdedException if an error occurs in loading the mods.
     */
    public static List<Mod> loadMods(Path path) {
        // If scanning fails, the error is logged and loading continues with no classes, returning
        // an empty list.
        List<Class<Mod>> cls = new ArrayList<>();
        try {
            cls = new ArrayList<>(ReflectUtils.loadConcreteSubclasses(path, Mod.class));
        } catch (IOException | ClassNotFoundException ex) {
            log.log(Level.ERROR, ex.getLocalizedMessage(), ex);
        }
        // Aliases are registered for every class found, before any construction is attempted.
        cls.forEach(clz -> Saves.addAlias(clz.getName(), clz));
        List<Mod> result = cls.stream().map(clz -> {
            try {
                // Needs an accessible no-argument constructor.
                return clz.newInstance();
            } catch (InstantiationException | IllegalAccessException ex) {
                log.log(Level.ERROR, ex.getLocalizedMessage(), ex);
                throw new ModdedException("Unable to load " + clz.getName(), ex);
            }
        }).collect(Collectors.toList());
        // The first failing mod aborts the whole load; no partial list is returned.
        for (Mod mod : result) {
            if (!mod.canLoadBy(version())) {
                throw new LoadException("Mod not coded for this version.");
            }
            // Only the keys of minDepsVersions() are checked here, not dependencies(), which Launch
            // checks; each dependency's version must reach the minimum by its own comparator.
            Map<String, String> depVers = mod.minDepsVersions();
            for (Map.Entry<String, String> ent : depVers.entrySet()) {
                if (!hasMod(result, ent.getKey())) {
                    throw new DependencyException("Missing dependency " + ent.getKey());
                }
                // Cannot be empty, because hasMod just confirmed the name. With duplicate names,
                // the first one wins.
                Mod mustExist = result.stream()
                        .filter(candidate -> candidate.getName().equals(ent.getKey()))
                        .findFirst()
                        .get();
                // The dependency decides whether it accepts the dependent mod, not the other way
                // round.
                if (mustExist.versionComparator().compare(mustExist.version(), ent.getValue()) < 0
                        || !mustExist.isAllowable(mod)) {
                    throw new DependencyException("Incompatible version present " + ent.getValue());
                }
            }
        }
        current = result;
        return result;
    }
    
    /**
     * Reload the current list of mods, from the root level directory.
     * 
     * @return the newly cached Mod list.
     * @see #loadMods(java.nio.file.Path) 
     */
    public static List<Mod> reloadModList() {
        // If loading throws, current keeps the previous list.
        current = loadMods(FileSystems.launch());
        return current;
    }

    /**
     * Retrieve a Mod by name, only if it exists.
     * 
     * @param mod the Mod to retrieve
     * @return the found mod, or an empty Optional if not found.
     */
    public static Optional<Mod> getModIfExists(String mod) {
        // Exact, case-sensitive name match; the first match wins.
        for (Mod candidate : current) {
            if (candidate.getName().equals(mod)) {
                return Optional.of(candidate);
            }
        }
        log.log(Level.INFO, "No mod {} found.", mod);
        return Optional.empty();
    }

    /**
     * Tests to evaluate whether some mod exists with the quarried name.
     * 
     * @param modName the name of the mod.
     * @return whether the Mod has loaded.
     */
    public static boolean hasMod(String modName) {
        return hasMod(current, modName);
    }
    
    /**
     * Get an unmodifiable cache of the current Mod List.
     * 
     * @return an immutable List of Mods. Note that each reference is not 
     * deeply copied, so the internals of the Mods in the List are subject to change.
     */
    public static List<Mod> getCachedModlist() {
        // The view wraps the list held at call time; after reloadModList it still shows the old
        // list.
        return Collections.unmodifiableList(current);
    }
    
    /**
     * A convenience method to retrieve the current version of the Modding API.
     * 
     * @return the API version
     */
    public static String version() {
        return version;
    }

    /**
     * Whether all named dependencies have been loaded.
     * 
     * @param deps the list of dependencies, by name
     * @return whether all are present.
     */
    public static boolean hasAllMods(List<String> deps) {
        // An empty list counts as all present.
        for (String dep : deps) {
            if (!hasMod(dep)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasMod(List<Mod> toSearch, String modName) {
        for (Mod mod : toSearch) {
            if (mod.getName().equals(modName)) {
                return true;
            }
        }
        return false;
    }
    
    
    public static String versionName() {
        // For example, "Hammer API v 0.0.1".
        return "Hammer API v " + version();
    }
}
