/*
 * Declares an empty public class with no fields or methods.
 */
package com.weldera.games.uno.internal.gui;

public class GUIManager {
}
