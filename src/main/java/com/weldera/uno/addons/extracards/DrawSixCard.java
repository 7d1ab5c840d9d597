/*
 * Draw card with no colour that adds six cards and is worth 75 points. Four copies are built once
 * in a static list for ExtraCards to register.
 */
package com.weldera.uno.addons.extracards;

import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.DrawCard;

import java.util.ArrayList;
import java.util.List;

public class DrawSixCard extends DrawCard {
    
    /**
     * Filled when the class loads, so the list already holds four cards before anyone reads it.
     */
    public static final List<Card> defaults = new ArrayList<>();
    
    static {
        for (int i = 0; i < 4; i++) {
            defaults.add(new DrawSixCard());
        }
    }
    
    public DrawSixCard() {
        super(Card.DefaultColours.NONE);
    }

    /**
     * Rebuilds a card from its saved string through DrawCard.
     */
    public DrawSixCard(String saved) {
        super(saved);
    }

    @Override
    protected int numberToAdd() {
        return 6;
    }

    @Override
    protected String generateName(String[] tokens) {
        // The name is fixed; the saved tokens are ignored.
        return "Draw Six Card";
    }

    @Override
    public int pointValue() {
        return 75;
    }
}
