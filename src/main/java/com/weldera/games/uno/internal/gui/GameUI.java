package com.weldera.games.uno.internal.gui;

import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.Colour;

import java.util.List;

/**
 * Static entry points for asking the player to pick a card or a colour.
 */
public class GameUI {
    
    public static Card showChoices(List<Card> cards) {
        return null;
    }

    public static Colour promptForColour() {
        return null;
    }
}
