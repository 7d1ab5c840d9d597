/*
 * A named player, human or computer, holding a hand Deck that other code can replace or add to. It
 * saves as class,name,isAI,hand and can be rebuilt from that form, and it picks playable cards by
 * asking the pile.
 */
package com.weldera.games.uno.api;

import com.weldera.games.uno.api.cards.Card;

import java.util.List;
import java.util.stream.Collectors;

public class Player implements Savable {

    private Deck hand;

    private final String name;

    private final boolean isAI;

    public Player(Deck initial, String name, boolean isAI) {
        hand = initial;
        this.name = name;
        this.isAI = isAI;
    }

    public Player(String saved) {
        // The form saveForm writes: class,name,isAI,hand.
        String[] parts = saved.split(",", 4);
        hand = new Deck(parts[3]);
        name = parts[1];
        isAI = Boolean.parseBoolean(parts[2]);
    }

    void replace(final Deck toReplace) {
        hand = toReplace;
    }

    public void addAll(List<Card> list) {
        hand.internal().addAll(list);
    }

    public List<Card> possibleChoices(Pile context) {
        // Filters the hand against the pile's face-up card and returns a new list, empty when
        // nothing can be played.
        return
        hand.getView().stream().filter(context::canAccept)
                .collect(Collectors.toList());
    }

    void replaceInternal(final Deck toReplace) {
        hand = toReplace;
    }

    public String getName() { return name; }

    public boolean isAI() { return isAI; }

    @Override
    public String saveForm() {
        return getClass().getName() + "," + name + "," + isAI + "," + hand.saveForm();
    }

    public Deck getDeck() { return hand; }

}
