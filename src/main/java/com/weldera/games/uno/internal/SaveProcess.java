package com.weldera.games.uno.internal;

import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.modding.Mod;
import com.weldera.games.uno.modding.ModLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Saves the state of the game for saving on the user's hard drive.
 */
public class SaveProcess {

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

        // The save goes into an instance folder named after the game.
        Path save = saveFile(Launch.loadPath().resolve("instances").resolve(toSave.getName()));
        Files.createDirectories(save.getParent());
        // If the write throws, exit is never reached and the IOException reaches the caller.
        Game.WriteFormat.write(toSave, save);

        System.exit(0);
    }

    /**
     * The save file of an instance folder, named after the game, as the folder is.
     */
    public static Path saveFile(Path instance) {
        return instance.resolve(instance.getFileName() + ".sav");
    }
}
