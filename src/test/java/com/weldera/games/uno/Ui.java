/*
 * Runs the program inside the test JVM, then finds and works its AWT and Swing windows by title,
 * label text and button text. Lookups poll: waitFor scans Window.getWindows for a showing match,
 * and await retries a supplier every 100 ms up to 300 times, about 30 seconds, before failing the
 * test. Actions such as click and close are posted to the event thread and return at once, so
 * callers pair them with a wait, as answer does. components walks the whole component tree, and
 * buttons, texts, options, click and log filter its result by type.
 */
package com.weldera.games.uno;

import static org.junit.jupiter.api.Assertions.fail;

import com.weldera.games.uno.internal.Launch;
import com.weldera.utils.OutputFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows from a test.
 */
public final class Ui {

    private Ui() {
    }

    /**
     * Starts the program on a data folder, as a player does, and returns its start page.
     */
    public static Window launch(Path data) {
        Launch.main(new String[] {data.toString()});
        return window("Start Menu");
    }

    /**
     * Waits for a showing window with this title.
     */
    public static Window window(String title) {
        // Only Frame and Dialog carry a title, and any other window maps to null, which never
        // equals the title, so it is skipped.
        return waitFor("window " + title, w -> title.equals(w instanceof Frame ? ((Frame) w).getTitle()
                : w instanceof Dialog ? ((Dialog) w).getTitle() : null));
    }

    /**
     * Waits for a showing window with a label that holds this text.
     */
    public static Window dialog(String text) {
        // A label's text may be null, so it is checked before contains.
        return waitFor("dialog " + text, w -> texts(w).stream().anyMatch(t -> t != null && t.contains(text)));
    }

    private static Window waitFor(String what, Predicate<Window> test) {
        // Yields null when nothing matches yet, which await takes as a reason to try again.
        return await(what, () -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && test.test(w))
                .findFirst().orElse(null));
    }

    /**
     * A value counts as ready when it is non-null and not Boolean.FALSE, so a lookup that may give
     * null and a condition that gives a Boolean both work here. fail throws, and its generic
     * return type lets it stand as the result.
     */
    public static <T> T await(String what, Supplier<T> value) {
        for (int i = 0; i < 300; i++) {
            T t = value.get();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            sleep(100);
        }
        return fail("Timed out waiting for " + what);
    }

    /**
     * Texts come in depth-first tree order, so tests that compare exact lists depend on the layout
     * order of the buttons.
     */
    public static List<String> buttons(Container c) {
        return components(c).stream().filter(AbstractButton.class::isInstance)
                .map(b -> ((AbstractButton) b).getText()).collect(Collectors.toList());
    }

    /**
     * The texts of the labels, as a dialog's message shows.
     */
    public static List<String> texts(Container c) {
        return components(c).stream().filter(JLabel.class::isInstance)
                .map(l -> ((JLabel) l).getText()).collect(Collectors.toList());
    }

    /**
     * Clicks the first button with this text, on the event thread, without waiting for what it
     * opens.
     */
    public static void click(Container c, String text) {
        // fail throws, so a missing button ends the test with a message listing the buttons that
        // do exist.
        AbstractButton button = (AbstractButton) components(c).stream()
                .filter(b -> b instanceof AbstractButton && text.equals(((AbstractButton) b).getText()))
                .findFirst().orElseGet(() -> fail("No button " + text + " in " + buttons(c)));
        // invokeLater returns at once, so the test thread is not held while the button's handler
        // runs, for example while a modal dialog it opens stays up.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Clicks a button of a dialog and waits for the dialog to go.
     */
    public static void answer(Window dialog, String button) {
        click(dialog, button);
        await("closing", () -> !dialog.isShowing());
    }

    /**
     * The entries of the dialog's list of choices.
     */
    public static List<String> options(Container c) {
        JComboBox<?> box = (JComboBox<?>) components(c).stream().filter(JComboBox.class::isInstance).findFirst()
                .orElseGet(() -> fail("No choices in " + texts(c)));
        List<String> items = new ArrayList<>();
        // String.valueOf turns each item into its display string, and a null item into "null".
        for (int i = 0; i < box.getItemCount(); i++)
            items.add(String.valueOf(box.getItemAt(i)));
        return items;
    }

    /**
     * Plays the first card the card dialog offers, and picks red when a colour is asked for.
     */
    public static String playFirst(Window dialog) {
        // An empty list of choices makes get(0) throw before anything is clicked.
        String card = options(dialog).get(0);
        answer(dialog, "OK");
        // Only this card is followed by the colour window, and the choice made there is always
        // RED.
        if (card.equals("Colour Change Card"))
            answer(window("Colour Change"), "RED");
        return card;
    }

    /**
     * Closes a window as its close control does.
     */
    public static void close(Window w) {
        // A WINDOW_CLOSING event goes through the window's own close handling, as the title-bar
        // control would.
        SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * The text of the log window.
     */
    public static String log() {
        try {
            // An empty task passed to invokeAndWait returns only after the events queued before it
            // have run, so text that those events append to the log is there before it is read.
            SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        // Gives "" when the log window holds no text component.
        OutputFrame frame = (OutputFrame) window("Log");
        return components(frame).stream().filter(JTextComponent.class::isInstance)
                .map(t -> ((JTextComponent) t).getText()).findFirst().orElse("");
    }

    public static void awaitLog(String text) {
        await("log line " + text, () -> log().contains(text));
    }

    /**
     * A mod jar the build made, by its addon name.
     */
    public static Path modJar(String addon) {
        // The folder comes from the "mods" system property, and a jar matches when its name ends
        // in "-" plus the addon name, so for "extracards" any name ending "-extracards.jar" is
        // found.
        Path target = Paths.get(System.getProperty("mods"));
        try (var files = Files.list(target)) {
            return files.filter(p -> p.getFileName().toString().endsWith("-" + addon + ".jar")).findFirst()
                    .orElseGet(() -> fail("No " + addon + " jar in " + target));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Packs test classes into a jar.
     */
    public static void jar(Path jar, Class<?>... classes) throws IOException {
        // Missing parent folders are created, and an existing file at that path is overwritten.
        Files.createDirectories(jar.getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (Class<?> cls : classes) {
                // The class name becomes a resource path, so com.weldera.utils.UtilsTest becomes
                // com/weldera/utils/UtilsTest.class, and its bytes are read back through the
                // class's own loader.
                String entry = cls.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(entry));
                try (InputStream in = cls.getClassLoader().getResourceAsStream(entry)) {
                    in.transferTo(out);
                }
            }
        }
    }

    /**
     * Every child is added before its own children, so the list is in depth-first pre-order, which
     * sets the order that buttons and texts report.
     */
    private static List<Component> components(Container c) {
        List<Component> all = new ArrayList<>();
        for (Component child : c.getComponents()) {
            all.add(child);
            if (child instanceof Container)
                all.addAll(components((Container) child));
        }
        return all;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so code further up can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
