/*
 * Card numbered -2 that reverses the play direction through Game.reverseDirection when used. Its
 * name is built from its colour, either at construction or from a loaded save form by
 * generateName. Loading the class registers two reverse cards for each default colour other than
 * NONE.
 */
package com.weldera.games.uno.api.cards;

import com.weldera.games.uno.api.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Reverses the direction of the game.
 *
 */
public class ReverseCard extends AbstractCard implements Card {

    public ReverseCard(Colour c) {
        super(c, -2);
        name = "Reverse card" + Card.getColourString(c);
    }

    public ReverseCard(String toLoad) {
        super(toLoad);
    }

    @Override
    public boolean isFunctional() {
        return true;
    }

    @Override
    public boolean isModded() {
        return false;
    }

    @Override
    public int compareTo(Card o) {
        return super.compareTo(o);
    }

    @Override
    public int pointValue() {
        return 25;
    }

    @Override
    public <T> Optional<T> onUse(Game context) {
        context.reverseDirection();
        return Optional.empty();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String saveForm() {
        return Cards.getDefaultSaveForm(this);
    }

    @Override
    protected String generateName(String[] tokens) {
        // tokens[1] is the colour name that Cards.getDefaultSaveForm writes after the class name,
        // and it is looked up only among the default colours.
        return "Reverse card" + Card.getColourString(Card.DefaultColours.valueOf(tokens[1]));
    }


    public static final List<Card> defaults = new ArrayList<>();

    static {
        // Two passes over the default colours without NONE; for example, four such colours give
        // eight cards.
        for (int i = 1; i <= 2; i++)
            for (Colour c : Card.DefaultColours.values())
                if (c != Card.DefaultColours.NONE)
                    defaults.add(new ReverseCard(c));

        Cards.register(defaults);
    }


}
