/*
 * Mod named Colourful at version 0.0.1 whose hooks all do nothing. Its load and compat overrides
 * have the same empty bodies AbstractMod already supplies.
 */
package com.weldera.uno.addons.colourful;

import com.weldera.games.uno.modding.AbstractMod;
import com.weldera.games.uno.modding.Mod;

public class Colourful extends AbstractMod implements Mod {

    @Override
    public void loadInit() {
        
    }

    @Override
    public void compat() {
        
    }

    @Override
    public String getName() {
        return "Colourful";
    }

    @Override
    public String version() {
        return "0.0.1";
    }

}
