/*
 * Colourless draw-four card that builds its copies and registers them with Cards when the class
 * first initialises, then reports that stock's size as its count per deck.
 */
package com.weldera.games.uno.internal;

import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.Cards;
import com.weldera.games.uno.api.cards.DrawCard;

import java.util.ArrayList;
import java.util.List;

public class DrawFourCard extends DrawCard implements Card {
    public static final List<Card> defaults = new ArrayList<>();
    static {
        // The bound is inclusive (i = 0 to 4), so five copies are made.
        for (int i = 0; i <= 4; i++)
            defaults.add(new DrawFourCard());
        Cards.register(defaults);
    }

    public DrawFourCard(String s) {
        super(s);
    }

    public DrawFourCard() {
        super(DefaultColours.NONE);
    }

    @Override
    protected int numberToAdd() {
        return 4;
    }

    @Override
    protected String generateName(String[] tokens) {
        return "Draw 4 Card";
    }

    @Override
    public int pointValue() {
        return 50;
    }

    @Override
    public int getNumberPerDeck() {
        // Returns 5, the size of the list filled by the static block.
        return defaults.size();
    }

    @Override
    public String getName() {
        return "Draw 4 Card";
    }
}
