/*
 * Builds mod jars from nested test classes through Ui.jar and checks that they are refused. The
 * first case goes through a full launch, with the mod in the main instance's mods folder. The
 * second calls ModLoader.loadMods directly on a separate folder that holds both mods in one jar.
 */
package com.weldera.games.uno;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.weldera.games.uno.exceptions.DependencyException;
import com.weldera.games.uno.internal.Launch;
import com.weldera.games.uno.modding.AbstractMod;
import com.weldera.games.uno.modding.ModLoader;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 3: a mod whose dependency is missing or too old is refused.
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

    /**
     * A mod at version 0.0.1, and one that needs it at 0.0.2 or later.
     */
    public static class Old extends AbstractMod {
        @Override
        public String getName() {
            return "Old";
        }
    }

    public static class NeedsNewer extends AbstractMod {
        @Override
        public Map<String, String> minDepsVersions() {
            // Old declares no version of its own, so the version compared against "0.0.2" is
            // whatever AbstractMod returns.
            return Map.of("Old", "0.0.2");
        }
    }

    @Test
    void aMissingDependencyStopsTheLaunchAndAnOldOneIsRefused(@TempDir Path data) throws Exception {
        Ui.jar(data.resolve("instances/main/mods/needs-missing.jar"), NeedsMissing.class);
        assertThrows(DependencyException.class, () -> Launch.main(new String[] {data.toString()}));

        // A folder outside the instances tree, so this check doesn't depend on a launch.
        Path mods = data.resolve("other/mods");
        Ui.jar(mods.resolve("old.jar"), Old.class, NeedsNewer.class);
        assertThrows(DependencyException.class, () -> ModLoader.loadMods(mods));
    }
}
