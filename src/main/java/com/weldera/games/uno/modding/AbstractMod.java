/*
 * Gives every Mod method a default. The lifecycle hooks do nothing, name, version and description
 * return placeholder text, and there are no dependencies. Every other mod and every API version is
 * accepted, and the info screen is the generic DefaultModInfo window. Subclasses override only
 * what they need, as the addon mods do for name and version.
 */
package com.weldera.games.uno.modding;

import com.weldera.games.uno.internal.gui.modding.DefaultModInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Provides some sensible defaults for interface methods.
 */
public abstract class AbstractMod implements Mod {
    
    @Override
    public void loadInit() {
        
    }

    @Override
    public void compat() {
        
    }

    @Override
    public void preGameLoop() {
        
    }

    @Override
    public void postGameLoop() {
        
    }

    @Override
    public void cleanup() {
        
    }

    @Override
    public String getName() {
        return "The default name. Shouldn't you change it?";
    }

    @Override
    public String version() {
        return "0.0.1";
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public Map<String, String> minDepsVersions() {
        return Collections.emptyMap();
    }
    
    @Override
    public void init() {
        
    }
    
    /**
     * The window shows itself in its constructor, so no reference is kept.
     */
    @Override
    public void showInfoScreen() {
        new DefaultModInfo(this);
    }
    
    @Override
    public String desc() {
        return "The default description. Shouldn't you change it?";
    }
    
    /**
     * Returning true means ModLoader never rejects a mod that depends on this one.
     */
    @Override
    public boolean isAllowable(Mod other) {
        return true;
    }

    /**
     * Returning true passes ModLoader's API version check for any version.
     */
    @Override
    public boolean canLoadBy(String apiVer) {
        return true;
    }
    
    /**
     * Lists and dialogs that show mod objects display the mod's name.
     */
    @Override
    public String toString() {
        return getName();
    }
}
