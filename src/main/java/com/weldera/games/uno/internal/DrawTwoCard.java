/*
 * Coloured draw-two card: when the class first initialises, it builds copies for every colour from
 * Colour.loadUsefulColours and registers them with Cards, and its count per deck is the size of
 * that list.
 */
package com.weldera.games.uno.internal;

import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.Cards;
import com.weldera.games.uno.api.cards.Colour;
import com.weldera.games.uno.api.cards.DrawCard;

import java.util.ArrayList;
import java.util.List;

public class DrawTwoCard extends DrawCard implements Card {
    public static final List<Card> defaults = new ArrayList<>();
    static {
        // Three passes (i = 0, 1, 2), so n colours give 3n cards.
        for (int i = 0; i <= 2; i++) {
            for (final Colour c : Colour.loadUsefulColours())
                defaults.add(new DrawTwoCard(c));
        }
        Cards.register(defaults);
    }

    public DrawTwoCard(String loadFrom) {
        super(loadFrom);
    }

    public DrawTwoCard(final Colour c) {
        super(c);
    }

    @Override
    protected String generateName(final String[] tokens) {
        // tokens[1] is converted as the colour, so the array needs at least two tokens.
        return Colour.convertFromString(tokens[1]) + " Draw 2 Card";
    }

    @Override
    public int pointValue() {
        return 25;
    }

    @Override
    public int getNumberPerDeck() {
        return defaults.size();
    }

    @Override
    protected int numberToAdd() {
        return 2;
    }
}
