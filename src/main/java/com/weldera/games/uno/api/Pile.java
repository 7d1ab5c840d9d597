/*
 * Holds the discard pile: a backing Deck plus its face-up card in top, which decides what may be
 * played through canAccept. accept updates top and the backing deck together and ignores cards
 * that the face-up card rejects. One pile is shared through current() and setCurrent. startOfGame
 * fills a new pile from a shuffled copy of the default deck and then takes top from it. Removal
 * happens either at once through withdraw or deferred through PileEventGenerator and the
 * package-level remove.
 */
package com.weldera.games.uno.api;

import com.weldera.games.uno.api.cards.Card;

import java.util.List;

public class Pile implements Savable  {

    /**
     * Shared pile that current() returns; setCurrent replaces it as a whole.
     */
    private static Pile CURRENT = new Pile();

    private Card top;

    private final Deck backing;

    private Pile() {
        backing = new Deck();
        top = backing.getNoRemove();
    }

    private Pile(Pile other) {
        top = other.top;
        backing = other.backing.copy();
    }

    public Pile(String serial) {
        backing = new Deck(serial);
        top = backing.getNoRemove();
    }

    public static Pile current() { return CURRENT; }

    public static void setCurrent(Pile p) { CURRENT = p; }

    public void resetState() {
        top = backing.getNoRemove();
    }

    public boolean canAccept(Card card) {
        return top.canAccept(card);
    }

    /**
     * A card that the face-up card rejects is ignored without notice, so top and backing stay
     * unchanged; on success both change together, so canAccept and getView agree.
     */
    public void accept(Card card) {
        if (!canAccept(card))
            return;
        top = card;
        backing.accept(card);
    }
    @Deprecated
    void unconditionallyAccept(Card card) {
        top = card;
        backing.accept(card);
    }

    public static Pile startOfGame() {
        Pile p = new Pile();
        p.backing.replaceInternal(Deck.shuffle(Deck.getDefault().copy()).internal());
        // resetState must follow the replacement, because the constructor read top from the deck
        // that has just been swapped out.
        p.resetState();
        return p;
    }

    public static Pile getEmpty() { return new Pile(); }

    public List<Card> getView() { return backing.getView(); }

    @Override
    public String saveForm() {
        return backing.saveForm();
    }

    /**
     * Package-level removal run by PileEventGenerator's deferred events; unlike withdraw, it does
     * not cap the count.
     */
    void remove(int toRemove) {
        backing.withdraw(toRemove);
    }

    public List<Card> withdraw(final int toRemove) {
        // The face-up card stays: when too few cards are left, the ones under it are given.
        return backing.withdraw(Math.min(toRemove, backing.getView().size() - 1));
    }

    /**
     * Calls backing.remove once for each card in p's view; top is not touched.
     */
    public void not(Pile p) {
        for (Card card : p.getView())
            backing.remove(card);
    }


    public Pile copy() { return new Pile(this); }
}
