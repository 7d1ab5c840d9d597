package com.weldera.games.uno.internal.gui;

import javax.swing.JFrame;

/**
 * Opened by the start page's About button before that page is disposed.
 */
public class AboutFrame extends JFrame {
}
