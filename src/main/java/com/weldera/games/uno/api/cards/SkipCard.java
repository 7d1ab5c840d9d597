/*
 * Card numbered -3 whose use makes the next player miss a turn. onUse queues a one-step rotation
 * of the current game's player queue and registers it with Events. The rotation happens when that
 * event runs, not at once. Loading the class registers three skip cards for each useful colour,
 * and getNumberPerDeck reports that total.
 */
package com.weldera.games.uno.api.cards;

import com.weldera.games.uno.api.Events;
import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.PlayerEventGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Card that, when used, skips the next player.
 *
 */
public class SkipCard extends AbstractCard implements Card {

    public SkipCard(String loadFrom) {
        super(loadFrom);
    }

    public SkipCard(Colour c) {
        super(c, -3);
    }

    @Override
    protected String generateName(String[] tokens) {
        return null;
    }

    @Override
    public <T> Optional<T> onUse(Game context) {
        // Uses the queue of Game.current(), not that of the context passed in.
        PlayerEventGenerator gens = new PlayerEventGenerator(Game.current().playerQueue());
        gens.skip(1);
        Events.register(gens);
        return Optional.empty();
    }

    @Override
    public boolean isFunctional() {
        return true;
    }

    @Override
    public int pointValue() {
        return 50;
    }

    public static final List<Card> defaults = new ArrayList<>();

    static {
        // i runs from 0 to 2, so there are three cards per useful colour; for example, four useful
        // colours give twelve.
        for (int i = 0; i <= 2; i++)
            for (Colour c : Colour.loadUsefulColours())
                defaults.add(new SkipCard(c));

        Cards.register(defaults);
    }

    @Override
    public int getNumberPerDeck() {
        // Counts every registered skip card across all colours, not the number per colour.
        return defaults.size();
    }

    @Override
    public boolean isModded() {
        return false;
    }

    @Override
    public String saveForm() {
        return Cards.getDefaultSaveForm(this);
    }

    @Override
    public String getName() {
        // Built on each call from the card's current colour.
        return "Skip card of " + colour.getName();
    }
}
