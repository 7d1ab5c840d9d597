/*
 * Launches the program once for the whole class on a fresh temporary data folder and checks what a
 * first start leaves behind: the global config file, three log lines and the two start-page
 * buttons. It then opens About, checks that it shows the game and mod loader versions, closes it
 * and checks that the start page is back. Both tests share that one program run and its windows.
 */
package com.weldera.games.uno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.modding.ModLoader;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1 and 2: the start of a new install, and the About window.
 */
class StartTest {

    /**
     * Static so that the static launch method can use it before any test runs, and so one folder
     * serves the whole class.
     */
    @TempDir
    static Path data;

    static Window start;

    @BeforeAll
    static void launch() {
        start = Ui.launch(data);
    }

    @Test
    void newInstallCreatesItsFilesAndShowsTheStartPage() {
        assertTrue(Files.isRegularFile(data.resolve("instances/GlobalConfig.cfg")));
        String log = Ui.log();
        assertTrue(log.contains("Working directory: " + data), log);
        assertTrue(log.contains("Probable new install. Creating files."), log);
        assertTrue(log.contains("Showing new page."), log);
        assertEquals(List.of("Create New Game", "About"), Ui.buttons(start));
    }

    @Test
    void aboutShowsTheVersionsAndClosesBackToTheStartPage() {
        Ui.click(Ui.window("Start Menu"), "About");
        Window about = Ui.window("About");
        String texts = Ui.texts(about).toString();
        assertTrue(texts.contains(Game.version()), texts);
        assertTrue(texts.contains(ModLoader.versionName()), texts);
        Ui.close(about);
        // close only posts the closing event, so wait until About is hidden before reading the
        // start page again.
        Ui.await("start page", () -> !about.isShowing());
        assertEquals(List.of("Create New Game", "About"), Ui.buttons(Ui.window("Start Menu")));
    }
}
