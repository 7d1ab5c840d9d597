/*
 * Skip card that skips a set number of players: playing it registers a player event that skips
 * toSkip players in the current queue. One card per useful colour, each skipping two, is built and
 * registered in the static block on class load. The skip count is kept as the last comma-separated
 * field of the save string.
 */
package com.weldera.uno.addons.extracards;

import com.weldera.games.uno.api.Events;
import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.PlayerEventGenerator;
import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.Cards;
import com.weldera.games.uno.api.cards.Colour;
import com.weldera.games.uno.api.cards.SkipCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MultiSkipCard extends SkipCard implements Card {

    /**
     * Players skipped per use; it also sets the points, 25 per skip.
     */
    protected int toSkip;
    public static final List<Card> defaults = new ArrayList<>();
    
    static {
        for (Colour colour : Colour.loadUsefulColours()) {
            defaults.add(new MultiSkipCard(colour, 2));
        }
        // Registration happens when the class is first loaded, not from ExtraCards.
        Cards.register(defaults);
    }
    
    public MultiSkipCard(Colour c, int numToSkip) {
        super(c);
        this.toSkip = numToSkip;
    }
    
    public MultiSkipCard(String saved) {
        super(saved);
        // The form saveForm writes: the default form, then the number to skip.
        toSkip = Integer.parseInt(saved.split(",")[3]);
    }

    @Override
    protected String generateName(String[] tokens) {
        return null;
    }

    @Override
    public <T> Optional<T> onUse(Game context) {
        // The event is built on the current game's player queue and queued through Events rather
        // than applied directly.
        PlayerEventGenerator gens = new PlayerEventGenerator(Game.current().playerQueue());
        gens.skip(toSkip);
        Events.register(gens);
        return Optional.empty();
    }

    @Override
    public boolean isFunctional() {
        return true;
    }

    @Override
    public int pointValue() {
        // For example, a card skipping 2 players is worth 2 × 25 = 50 points.
        return toSkip * 25;
    }

    @Override
    public boolean isModded() {
        return true;
    }

    @Override
    public String saveForm() {
        // For example, a two-skip card saves as its default form followed by ",2", the field the
        // saved-string constructor reads back.
        return Cards.getDefaultSaveForm(this) + "," + toSkip;
    }
    
    @Override
    public String toString() {
        return "Multi Skip card of " + colour.getName() + " and " + toSkip + " skips.";
    }
}
