/*
 * Mod that reads how many cards to remove from a config file under the launch directory, creating
 * the file with a value of 1 on first run. On each new game it registers a pile event that removes
 * that many cards. loadInit must run before init, since init uses the count that loadInit sets.
 */
package com.weldera.uno.addons.cardreducer;

import com.weldera.games.uno.api.Events;
import com.weldera.games.uno.api.FileSystems;
import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.LoggerManager;
import com.weldera.games.uno.api.PileEventGenerator;
import com.weldera.games.uno.modding.AbstractMod;
import com.weldera.games.uno.modding.Mod;
import com.weldera.utils.Config;
import com.weldera.utils.MalformedConfigException;

import java.io.IOException;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CardReducer extends AbstractMod implements Mod {

    /**
     * Number of cards to remove; it stays 0 until loadInit sets it, and must not be negative.
     */
    private int reduce;
    private Logger log = LogManager.getLogger("Card Reducer");
    
    public CardReducer() {
        // The logger is attached when the mod is constructed, so output from loadInit already goes
        // through the game's appenders.
        LoggerManager.addAppender(log);
    }
    
    @Override
    public void loadInit() {
        Path load = FileSystems.launch().resolve("./config/CardReducer.cfg");
        log.info("Config path " + load.toString());
        // On first launch the default file is written and the value 1 is used directly, without
        // reading the file back.
        if (!load.toFile().exists()) {
            Config config = new Config(load);
            config.store("reduceNum", "1");
            config.addComment("The number of cards to remove. Default = 1", "reduceNum");
            try {
                config.write();
            } catch (IOException ex) {
                log.fatal("An I/O error has occurred.", ex);
                // A write failure is rethrown as a config exception, so loading stops instead of
                // continuing without a file.
                throw new MalformedConfigException(ex);
            }
            reduce = 1;
        } else {
            Config config;
            try {
                config = Config.read(load, "#");
            } catch (IOException ex) {
                log.fatal("Unable to read config.", ex);
                throw new MalformedConfigException(ex);
            }
            reduce = config.asTypeFrom("reduceNum", Integer::parseInt);
        }
        // Zero is accepted and negatives are rejected; for example, reduceNum = -2 throws here.
        if (reduce < 0) {
            throw new MalformedConfigException("Bad value fot reduceNum = " + reduce);
        }
    }

    @Override
    public void init() {
        // The generator is bound to the current game's pile, so a game must already exist when
        // init is called.
        PileEventGenerator gens = new PileEventGenerator(Game.current().getPile());
        gens.removeFrom(reduce);
        Events.register(gens);
    }

    @Override
    public String getName() {
        return "Card reducer";
    }

    @Override
    public String version() {
        return "1.0.0";
    }

}
