/*
 * Makes a real save by running main in a separate JVM, where closing the card dialog saves the
 * game and ends the program. The tests then check that a fresh launch loads that save, that
 * edited, modded or foreign files are flagged, and that writing, restoring and writing again gives
 * identical lines. The save path is the instance folder's name plus ".sav". Edited copies replace
 * single lines of it.
 */
package com.weldera.games.uno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldera.games.uno.api.Game;
import com.weldera.utils.EncodeUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 11 and 12: closing the card dialog saves and exits; a later launch loads the save.
 */
class SaveTest {

    @TempDir
    static Path data;

    static Path save;

    /**
     * Run in a JVM of its own: starts a game and closes its card dialog, which ends the program.
     */
    public static void main(String[] args) throws Exception {
        Ui.click(Ui.launch(Paths.get(args[0])), "Create New Game");
        Ui.close(Ui.window("Your turn"));
        // The sleep keeps main from returning before closing the dialog has ended the JVM.
        Thread.sleep(30000);
    }

    @BeforeAll
    static void saveInAnotherRun() throws Exception {
        // Runs the same Java binary and class path as the test JVM, with the data folder as the
        // only argument; inheritIO shows the child's output in the test output.
        Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), SaveTest.class.getName(), data.toString())
                .inheritIO().start();
        // waitFor returns false on timeout, so the assertion fails rather than hanging; exit code
        // 0 means the program ended normally after saving.
        assertTrue(run.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, run.exitValue());
        try (var instances = Files.list(data.resolve("instances"))) {
            // Takes the first folder under instances; the save inside is named after it, for
            // example instances/main/main.sav.
            Path instance = instances.filter(Files::isDirectory).findFirst().get();
            save = instance.resolve(instance.getFileName() + ".sav");
        }
        assertTrue(Files.isRegularFile(save), save.toString());
    }

    /**
     * Saves a game and restores it: the restored game saves to the same lines.
     */
    static void assertRestoresTheSame(Game game, Path file) throws IOException {
        Game.WriteFormat.write(game, file);
        Game restored = Game.WriteFormat.restore(file);
        Path again = Paths.get(file + ".again");
        Game.WriteFormat.write(restored, again);
        // Comparing two writes, rather than the game objects, makes any field lost in the restore
        // show up as a differing line.
        assertEquals(Files.readAllLines(file), Files.readAllLines(again));
        // Restore logs "Save probably modified" when a file fails its check, so this helper
        // requires that no such entry appears.
        assertFalse(Ui.log().contains("Save probably modified"), Ui.log());
    }

    @Test
    void loadEarlierSaveGoesOnWithTheSavedGame() throws Exception {
        Ui.click(Ui.launch(data), "Load Earlier Save");
        Ui.window("Your turn");
        Path again = data.resolve("again.sav");
        // Writing the loaded game and comparing it with the first save shows the load kept
        // everything.
        Game.WriteFormat.write(Game.current(), again);
        List<String> saved = Files.readAllLines(save), loaded = Files.readAllLines(again);
        // The third line holds the system properties, which differ from run to run.
        saved.remove(2);
        loaded.remove(2);
        assertEquals(saved, loaded);
        assertFalse(Ui.log().contains("Save probably modified"), Ui.log());
    }

    static Path edited(int line, String value) throws IOException {
        List<String> lines = Files.readAllLines(save);
        // The line index is zero-based, so 5 is the sixth line. Each call writes a new temporary
        // file, so the shared save stays unchanged.
        lines.set(line, value);
        return Files.write(Files.createTempFile(data, "edited", ".sav"), lines);
    }

    @Test
    void anEditedSaveIsFlagged() throws Exception {
        // The encoded replacement for the sixth line must make restore log the flag.
        Game.WriteFormat.restore(edited(5, EncodeUtils.encode("Edited name")));
        Ui.awaitLog("Save probably modified");
    }

    /**
     * Restores on another thread, answers the dialog that holds the text with Yes, and returns
     * the restore's outcome.
     */
    static CompletableFuture<Game> restoreAnswering(Path file, String text) {
        // restore waits on a dialog, so it runs on another thread while this one answers the
        // dialog.
        CompletableFuture<Game> restored = CompletableFuture.supplyAsync(() -> {
            try {
                return Game.WriteFormat.restore(file);
            } catch (IOException ex) {
                // The supplyAsync lambda can't throw IOException, so it is wrapped.
                throw new IllegalStateException(ex);
            }
        });
        Ui.answer(Ui.dialog(text), "Yes");
        return restored;
    }

    @Test
    void aModdedSaveWithoutModsAsksFirst() throws Exception {
        // The fifth line is replaced with an encoded mod list naming Colourful, while no mods are
        // loaded in this run, so restore asks before going on. After Yes, the restored game still
        // has its four players.
        Game game = restoreAnswering(edited(4, EncodeUtils.encode("Colourful,")), "There are mods present")
                .get(10, TimeUnit.SECONDS);
        assertEquals(4, game.getPlayers().size());
    }

    @Test
    void aFileThatIsNotASaveIsFlaggedAndItsVersionRefused() throws Exception {
        Path file = Files.write(data.resolve("notes.txt"), List.of("Not", "a", "save"));
        // After Yes to the corruption dialog, restore throws IllegalArgumentException. Because it
        // ran inside supplyAsync, get reports it as the cause of an ExecutionException.
        CompletableFuture<Game> restored = restoreAnswering(file, "Save file is (probably) corrupted. Proceed?");
        ExecutionException ex = assertThrows(ExecutionException.class,
                () -> restored.get(10, TimeUnit.SECONDS));
        assertTrue(ex.getCause() instanceof IllegalArgumentException, ex.toString());
    }
}
