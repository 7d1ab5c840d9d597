/*
 * Keeps a shared, synchronized registry that card classes fill from their static initialisers. It
 * hands out copies of that registry and builds the common comma-separated save form.
 */
package com.weldera.games.uno.api.cards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @see AbstractCard
 */
public class Cards {

    private Cards() {
        throw new AssertionError();
    }

    private static final List<Card> cards = Collections.synchronizedList(new ArrayList<>());

    public static void register(List<Card> toRegister) {
        cards.addAll(toRegister);
    }

    public static List<Card> getDefaults() {
        // A copy, so callers can change the list without altering the registry.
        return new ArrayList<>(cards);
    }

    public static String getDefaultSaveForm(Card card) {
        // Format "class,colourName,number", e.g. "com.weldera.games.uno.api.cards.SkipCard,<colour
        // name>,-3".
        return card.getClass().getName() + "," + card.getColour().getName() + "," + card.getNumber();
    }

}
