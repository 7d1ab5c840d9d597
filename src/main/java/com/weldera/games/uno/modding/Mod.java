package com.weldera.games.uno.modding;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Interface for modding framework. See {@link AbstractMod} for a template Mod.
 * 
 * @see AbstractMod
 */
public interface Mod {
    
    /**
     * Perform initialization that requires other mods to be on hand 
     * before startup screen.
     */
    void loadInit();
    
    /**
     * Perform initialization for this mod when launching a new game.
     */
    void init();
    
    /**
     * Perform system checks/compatibility adjustments to prepare for game.
     */
    void compat();
    
    /**
     * Perform any pre game loop actions.
     */
    void preGameLoop();
    
    /**
     * Perform any post game loop actions.
     */
    void postGameLoop();
    
    /**
     * Perform any final actions before shutdown/end of game.
     */
    void cleanup();
    
    /**
     * @return The mod's name. Should be consistent between launches.
     */
    String getName();
    
    /**
     * @return a representation of the mod's version, ideally in semantic versioning.
     */
    String version();
    
    /**
     * @return the list of names of mods that need to
     * be present for the mod to function.
     */
    List<String> dependencies();
    
    /**
     * @return the minimum version needed of each dependency,
     * by their respective mod name.
     */
    Map<String, String> minDepsVersions();
    
    /**
     * Gives extra information to be displayed on the 
     * info page about the Mod.
     * 
     * @return a list of additional information to be displayed 
     * to the user, on the fly.
     */
    default List<String> extraInfo() {
        // Empty by default, so the info page shows only the standard fields.
        return Collections.emptyList();
    }
    
    /**
     * Default comparator is CASE_INSENSITIVE_ORDER. Override to ensure correct version comparison
     * 
     * @return a comparator to compare version against required versions.
     */
    default Comparator<String> versionComparator() {
        // Ordering is plain case-insensitive text, not numeric: "0.10.0" sorts before "0.9.0"
        // because '1' comes before '9'. Mods with multi-digit version parts should supply their
        // own comparator.
        return String.CASE_INSENSITIVE_ORDER;
    }
    
    /**
     * @return the version of the Api that this Mod was compiled and tested
     * for compatibility with.
     * 
     * @see ModLoader#version()
     */
    default String compiledApiVersion() {
        // Evaluated at call time, so a mod that does not override this always reports the running
        // loader's version rather than the one it was built against.
        return ModLoader.version();
    }
    
    /**
     * Show a graphical information screen pertaining to the mod. Could keep it simple and greet the player
     * or be detailed and give a tutorial on the mod, etc.
     * 
     * @see AbstractMod#showInfoScreen()
     */
    void showInfoScreen();
    
    /**
     * Gives a description of the mod.
     * @return a non-null String describing the mod.
     */
    String desc();
    
    /**
     * Test to see if another Mod should be
     * allowed to be loaded with this one.
     * 
     * @param other the mod to check against this one.
     * @return true if the other mod is allowed
     */
    boolean isAllowable(Mod other);
    
    /**
     * Test to see if the Mod can be loaded by the current API.
     * 
     * @param apiVer the quarried API version String. Compare against the actual API
     * version to determine if compatability is accepted.
     * @return true if the API version is compatible
     */
    boolean canLoadBy(String apiVer);
}
