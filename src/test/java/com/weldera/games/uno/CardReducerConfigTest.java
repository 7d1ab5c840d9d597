/*
 * Copies the card reducer mod jar into the main instance's mods folder and writes the mod's config
 * file before launching, with reduceNum set to -1. It then expects Launch.main to fail with
 * MalformedConfigException. The config file sits in the data folder's config directory, apart from
 * the instance.
 */
package com.weldera.games.uno;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.weldera.games.uno.internal.Launch;
import com.weldera.utils.MalformedConfigException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 7: Card Reducer reads its config on a later launch, and a negative value stops the launch.
 */
class CardReducerConfigTest {

    @Test
    void aNegativeReductionStopsTheLaunch(@TempDir Path data) throws Exception {
        Files.copy(Ui.modJar("cardreducer"),
                Files.createDirectories(data.resolve("instances/main/mods")).resolve("cardreducer.jar"));
        Files.write(Files.createDirectories(data.resolve("config")).resolve("CardReducer.cfg"),
                List.of("# Written on an earlier launch", "reduceNum=-1"));
        assertThrows(MalformedConfigException.class, () -> Launch.main(new String[] {data.toString()}));
    }
}
