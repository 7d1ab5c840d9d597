package com.weldera.games.uno;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.weldera.games.uno.exceptions.DependencyException;
import com.weldera.games.uno.internal.Launch;
import com.weldera.games.uno.modding.AbstractMod;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 3: a mod whose dependency is missing stops the launch.
 */
class DependencyTest {

    /**
     * A mod that needs a mod no one has.
     */
    public static class NeedsMissing extends AbstractMod {
        @Override
        public List<String> dependencies() {
            return List.of("Missing");
        }
    }

    @Test
    void aMissingDependencyStopsTheLaunch(@TempDir Path data) throws Exception {
        Ui.jar(data.resolve("instances/main/mods/needs-missing.jar"), NeedsMissing.class);
        assertThrows(DependencyException.class, () -> Launch.main(new String[] {data.toString()}));
    }
}
