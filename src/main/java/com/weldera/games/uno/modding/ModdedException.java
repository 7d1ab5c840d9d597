/*
 * Unchecked exception for mod failures; ModLoader throws it, wrapping the cause, when a mod class
 * cannot be instantiated.
 */
package com.weldera.games.uno.modding;

public class ModdedException extends RuntimeException {
    
    public ModdedException() {
        
    }
    
    public ModdedException(String msg) {
        super(msg);
    }
    
    /**
     * The responsible mod's name is appended on a new line, so responsible must be non-null.
     */
    public ModdedException(String msg, Mod responsible) {
        super(msg + "\nResponsible mod: " + responsible.getName());
    }
    
    public ModdedException(String msg, Exception e) {
        super(msg, e);
    }
    
}
