/*
 * Shows a fixed-size window with a mod's name, version and description stacked above a Close
 * button. The button disposes only this window.
 */
package com.weldera.games.uno.internal.gui.modding;

import com.weldera.games.uno.modding.Mod;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultModInfo extends JFrame {
    
    public DefaultModInfo(Mod mod) {
        super(mod.getName());
        JPanel label = new JPanel();
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // The labels sit in their own vertically laid-out panel, so they stay grouped above the
        // button.
        label.setLayout(new BoxLayout(label, BoxLayout.Y_AXIS));
        label.add(new JLabel("Name: " + mod.getName()));
        label.add(new JLabel("Version: " + mod.version()));
        label.add(new JLabel("Description: " + mod.desc()));
        add(label);
        JButton close = new JButton("Close");
        close.setPreferredSize(close.getPreferredSize());
        close.addActionListener(ignored -> dispose());
        add(close);
        pack();
        // Made non-resizable after pack, so the window keeps its packed size.
        setResizable(false);
        setVisible(true);
    }
    
}
