/*
 * Queues additions to a deck as one chained Event that runs only when that Event acts, and
 * getAndClear hands back the chain and starts a new one. rotating points the generator at the
 * current player's deck when the registered events run.
 */
package com.weldera.games.uno.api;

import com.weldera.games.uno.api.cards.Card;

import java.util.List;

public class DeckEventGenerator implements EventGenerator<Deck> {
    private Event base = Events.getEmpty();
    private Deck d;
    
    public DeckEventGenerator(Deck d) {
        this.d = d;
    }
    
    public void add(List<Card> toAdd) {
        // The lambda reads the field d when it acts, not now, so the cards go to whichever deck
        // rotating has set by then.
        base = base.andThen(() -> d.addAll(toAdd));
    }
    @Override
    public Event getCurrent() {
        return base;
    }

    @Override
    public Event getAndClear() {
        Event out = base.copy();
        base = Events.getEmpty();
        return out;
    }
    
    public static DeckEventGenerator rotating(Deck initial, Game ref) {
        GeneralEventGenerator gens = new GeneralEventGenerator();
        Events.register(gens);
        DeckEventGenerator out = new DeckEventGenerator(initial);
        gens.add(() -> out.d = ref.currentPlayer().getDeck());
        return out;
    }
}
