/*
 * Opens a window with one button per mod in ModLoader's cached list, each labelled with the mod's
 * name and version and opening that mod's info screen. Closing the window is handed to
 * AboutFrame.backToStartOnClose.
 */
package com.weldera.games.uno.internal.gui;

import com.weldera.games.uno.modding.Mod;
import com.weldera.games.uno.modding.ModLoader;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Lists the loaded mods; each button opens the mod's info screen.
 */
public class ModList extends JFrame {

    public ModList() {
        super("Mods");
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        for (Mod mod : ModLoader.getCachedModlist()) {
            JButton info = new JButton(mod.getName() + " " + mod.version());
            // Each listener captures its own loop variable, so every button opens the screen of
            // its own mod.
            info.addActionListener(ignored -> mod.showInfoScreen());
            add(info);
        }
        AboutFrame.backToStartOnClose(this);
        pack();
        setVisible(true);
    }
}
