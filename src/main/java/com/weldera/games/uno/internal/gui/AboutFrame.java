/*
 * Opens a window listing the game version and the modding API version name, stacked vertically.
 * Closing the window reopens the start page.
 */
package com.weldera.games.uno.internal.gui;

import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.internal.Launch;
import com.weldera.games.uno.modding.ModLoader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class AboutFrame extends JFrame {

    public AboutFrame() {
        super("About");
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        add(new JLabel("Version: " + Game.version()));
        add(new JLabel("Modding API: " + ModLoader.versionName()));
        backToStartOnClose(this);
        pack();
        setVisible(true);
    }

    /**
     * Closing the frame brings the start page back.
     */
    static void backToStartOnClose(JFrame frame) {
        // windowClosed is only delivered after the frame is disposed, so without DISPOSE_ON_CLOSE
        // the listener below would never run.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // The start page is built again with the current load path from Launch.
                new StartPage(Launch.loadPath());
            }
        });
    }
}
