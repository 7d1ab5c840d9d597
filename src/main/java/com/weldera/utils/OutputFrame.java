/*
 * Shows text printed to getPrintStream in a read-only, scrolling text area. Bytes written to the
 * stream are decoded as UTF-8 and appended on the Swing event thread, so any thread may print to
 * it.
 */
package com.weldera.utils;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A window that shows the text written to its print stream.
 */
public class OutputFrame extends JFrame {

    private final JTextArea text = new JTextArea(25, 90);

    private final PrintStream out = new PrintStream(new OutputStream() {
        @Override
        public void write(int b) {
            // A single byte is passed on as a one-byte array to the array write below.
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            String s = new String(b, off, len, StandardCharsets.UTF_8);
            // invokeLater keeps every change to the text area on the event thread. Each call
            // captures its own string s.
            SwingUtilities.invokeLater(() -> text.append(s));
        }
    }, true, StandardCharsets.UTF_8);

    public OutputFrame(String title) {
        super(title);
        text.setEditable(false);
        add(new JScrollPane(text));
        pack();
        setVisible(true);
    }

    public PrintStream getPrintStream() {
        return out;
    }
}
