package com.weldera.games.uno.internal.gui;

import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.Pile;
import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.Colour;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Static entry points for asking the player to pick a card or a colour.
 */
public class GameUI {
    
    /**
     * Shows the face-up card and the player's hand, and asks for one of the playable cards.
     *
     * @return the card picked, or null when the dialog is cancelled or closed.
     */
    public static Card showChoices(List<Card> cards) {
        List<Card> pile = Pile.current().getView();
        Object[] message = {"Face-up card: " + pile.get(pile.size() - 1),
                "<html><p style='width:500px'>Your hand: " + Game.current().currentPlayer().getDeck().getView(),
                "Pick a card to play; cancel or close to save and exit."};
        return (Card) JOptionPane.showInputDialog(null, message, "Your turn", JOptionPane.PLAIN_MESSAGE, null,
                cards.toArray(), cards.get(0));
    }

    /**
     * Asks for one of the useful colours; closing the dialog picks the first.
     */
    public static Colour promptForColour() {
        List<Colour> colours = Colour.loadUsefulColours();
        int choice = JOptionPane.showOptionDialog(null, "Pick the colour to follow.", "Colour Change",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                colours.stream().map(Colour::getName).toArray(), null);
        return colours.get(Math.max(choice, 0));
    }
}
