package com.weldera.games.uno.api.cards;

import com.weldera.games.uno.api.Events;
import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.PlayerEventGenerator;

import java.util.Optional;

/**
 * The next player draws the cards and misses the turn. The number of cards drawn is left to
 * subclasses through numberToAdd.
 */
public abstract class DrawCard extends AbstractCard implements Card {

    public DrawCard(Colour c) {
        super(c, -5);
    }

    public DrawCard(String s) { super(s); }

    @Override
    public <T> Optional<T> onUse(Game context) {
        context.addToNext(numberToAdd());
        PlayerEventGenerator gens = new PlayerEventGenerator(context.playerQueue());
        gens.skip(1);
        Events.register(gens);
        return Optional.empty();
    }

    @Override
    public boolean isFunctional() {
        return true;
    }


    @Override
    public boolean isModded() { return false; }

    /** The number of cards to add */
    protected abstract int numberToAdd();

    @Override
    public String getName() {
        // Built on each call from the count and the colour's name.
        return "Draw " + numberToAdd() + " card of " + colour.getName();
    }

    @Override
    public String saveForm() {
        // Appends the draw count, giving "class,colourName,number,count".
        return Cards.getDefaultSaveForm(this) + "," + numberToAdd();
    }

}
