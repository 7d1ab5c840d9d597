/*
 * Exercises the utility code directly, with no windows: encoding text to one line and back with
 * and without a seed, writing and re-reading a config file with comments, scanning a folder of
 * jars for concrete Card subclasses, and parsing a name-to-path index. Each test that touches
 * files gets its own temporary folder. The class scan also needs the built extracards mod jar,
 * which it locates through Ui.modJar.
 */
package com.weldera.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldera.games.uno.Ui;
import com.weldera.games.uno.api.ResourceLoader;
import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.Cards;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The library the jobs rest on: the save line encoding, config files, the class scan and the
 * resource index.
 */
class UtilsTest {

    @Test
    void anyTextEncodesToOneLineAndBack() {
        String text = "first line\nsecond line\r\nthird, with ünïcode";
        String line = EncodeUtils.encode(text);
        assertEquals(1, line.lines().count());
        assertEquals(text, EncodeUtils.decode(line));

        // The same seed must recover the text and a different seed must not, while input that is
        // not encoded, or is null, decodes to an empty string.
        String seeded = EncodeUtils.getSeededEncode(text, 7L);
        assertEquals(text, EncodeUtils.getSeededDecode(seeded, 7L));
        assertNotEquals(text, EncodeUtils.getSeededDecode(seeded, 8L));
        assertEquals("", EncodeUtils.getSeededDecode("not encoded!", 7L));
        assertEquals("", EncodeUtils.decode(null));
    }

    @Test
    void configKeepsCommentsAndRejectsLinesWithoutAValue(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("new/folder/a.cfg");
        // The folders in this path do not exist yet, so write has to create them.
        Config config = new Config(file);
        config.store("count", "3");
        config.addComment("How many", "count");
        config.write();
        // The comment is written on its own line just above its key, after the "#" prefix and a
        // space.
        assertEquals(List.of("# How many", "count=3"), Files.readAllLines(file));
        assertEquals(3, (int) Config.read(file, "#").asTypeFrom("count", Integer::parseInt));

        // A line that is neither a comment nor key=value fails the whole read, while a key that is
        // simply absent fails only when it is looked up.
        Files.write(file, List.of("# fine", "count=3", "no value here"));
        assertThrows(MalformedConfigException.class, () -> Config.read(file, "#"));
        Files.write(file, List.of("other=1"));
        assertThrows(MalformedConfigException.class,
                () -> Config.read(file, "#").asTypeFrom("count", Integer::parseInt));
    }

    @Test
    void scansFindConcreteClassesOnceWithoutInitialisingThem(@TempDir Path dir) throws Exception {
        // The jar sits two folders deep, so the scan has to search subfolders.
        Files.copy(Ui.modJar("extracards"), Files.createDirectories(dir.resolve("a/b")).resolve("extra.jar"));
        List<Class<Card>> first = ReflectUtils.loadConcreteSubclasses(dir, Card.class);
        // A second scan must return the very same Class objects in the same order, which shows the
        // classes are loaded once and then reused.
        List<Class<Card>> second = ReflectUtils.loadConcreteSubclasses(dir, Card.class);
        assertEquals(first.size(), second.size());
        for (int i = 0; i < first.size(); i++)
            assertSame(first.get(i), second.get(i));
        assertEquals(List.of("ColourChangeCard", "DrawFourCard", "DrawSixCard", "DrawTwoCard", "MultiSkipCard",
                "ReverseCard", "SkipCard"),
                first.stream().map(Class::getSimpleName).sorted().collect(Collectors.toList()));
        // The card classes register their cards when initialised.
        assertTrue(Cards.getDefaults().isEmpty());
    }

    @Test
    void resourceIndexMapsNamesToPaths(@TempDir Path dir) throws Exception {
        // The blank line is skipped and only the first colon splits a line, so "sound:a:b.wav"
        // maps sound to a:b.wav, leaving two entries.
        Path index = Files.write(dir.resolve("index.txt"), List.of("icon:images/icon.png", "", "sound:a:b.wav"));
        ResourceLoader resources = new ResourceLoader(index);
        assertEquals(Paths.get("images/icon.png"), resources.get("icon"));
        assertEquals(Paths.get("a:b.wav"), resources.get("sound"));
        assertEquals(2, resources.size());
    }
}
