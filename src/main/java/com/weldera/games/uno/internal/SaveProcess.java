package com.weldera.games.uno.internal;

import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.modding.Mod;
import com.weldera.games.uno.modding.ModLoader;

import java.io.IOException;

/**
 * Saves the state of the game for saving on the user's hard drive.
 */
class SaveProcess {

    /**
     * Save and shutdown the game.
     *
     * @throws IOException Unable to write the save.
     */
    static void shutdown() throws IOException {
        final Game toSave = Game.current();

        // ask mods to clean up
        if (Launch.isModded())
            ModLoader.getCachedModlist().forEach(Mod::cleanup);

        // If the write throws, exit is never reached and the IOException reaches the caller.
        Game.WriteFormat.write(toSave, Launch.loadPath());

        System.exit(0);
    }
}
