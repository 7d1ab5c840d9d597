/*
 * Builds the start menu as a row of buttons: new game, then load (only when Launch has instances),
 * then mods (only when the launch is modded), then about. Each button disposes this window and
 * hands control to the game loop, the mod list or the about frame. Closing the menu itself ends
 * the program.
 */
package com.weldera.games.uno.internal.gui;

import com.weldera.games.uno.internal.GameLoop;
import com.weldera.games.uno.internal.Launch;
import com.weldera.games.uno.internal.SaveProcess;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class StartPage extends JFrame {
    
    private final Path load;
    
    public StartPage(Path load) {
        super("Start Menu");
        this.load = load;
        setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        JButton newGame = new JButton("Create New Game");
        add(newGame);
        newGame.addActionListener(ignored -> {
            dispose();
            GameLoop.newGame();
        });
        if (!Launch.instances().isEmpty()) {
            JButton loadSave = new JButton("Load Earlier Save");
            add(loadSave);
            loadSave.addActionListener(ignored -> {
                // Only save files that still exist on disk are offered.
                Object[] saves = Launch.instances().stream().map(SaveProcess::saveFile)
                        .filter(Files::exists).toArray();
                // With several saves the player picks one.
                Object save = saves.length == 1 ? saves[0] : JOptionPane.showInputDialog(this,
                        "Pick a save.", "Load Earlier Save", JOptionPane.QUESTION_MESSAGE, null, saves, null);
                // A cancelled or closed picker gives null, and the menu stays open.
                if (save != null) {
                    dispose();
                    GameLoop.load((Path) save);
                }
            });
        }
        if (Launch.isModded()) {
            JButton mods = new JButton("Mods");
            mods.addActionListener(ignored -> {
                dispose();
                new ModList();
            });
            add(mods);
        }
        JButton about = new JButton("About");
        about.addActionListener(ae -> {
            // The about frame is opened before this menu is disposed; closing it rebuilds a fresh
            // start page.
            new AboutFrame();
            dispose();
        });
        add(about);
        // Closing the menu exits the JVM, whereas the other frames only dispose themselves.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
        setVisible(true);
    }
}
