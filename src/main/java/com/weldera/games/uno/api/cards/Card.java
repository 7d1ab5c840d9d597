/*
 * Defines what every card offers: name, colour and number, scoring through pointValue, play rules
 * through canAccept and onUse, and saving through Savable. Comparable lets cards be ordered by
 * points. DefaultColours holds the four play colours and NONE for colourless cards.
 */
package com.weldera.games.uno.api.cards;

import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.Savable;

import java.util.Optional;

/**
 * A card of the game. See {@link AbstractCard} for the usual base.
 */
public interface Card extends Savable, Comparable<Card> {

    String getName();

    Colour getColour();

    int getNumber();

    int pointValue();

    /**
     * Whether card may be played on this one.
     */
    boolean canAccept(Card card);

    /**
     * Acts when the card is played.
     */
    <T> Optional<T> onUse(Game context);

    boolean isFunctional();

    boolean isModded();

    int getNumberPerDeck();

    /**
     * The card used where no card is at hand: a colourless colour change card.
     */
    static Card defaults() {
        // Each call builds a new instance, so a caller that changes it affects no other caller.
        return new ColourChangeCard();
    }

    static String getColourString(Colour c) {
        // For example, RED gives " of RED", using the enum constant's name. The leading space lets
        // it be appended straight to a card name.
        return " of " + c.getName();
    }

    /**
     * The default colours; NONE is the colour of colourless cards.
     */
    enum DefaultColours implements Colour {
        RED, YELLOW, GREEN, BLUE, NONE;

        @Override
        public String getName() {
            return name();
        }
    }
}
