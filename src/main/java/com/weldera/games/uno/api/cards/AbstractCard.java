/*
 * Supplies the colour, number and name that concrete cards share, and the common rules for
 * matching and ordering cards. A card is built either from a colour and number, or from its saved
 * comma-separated text, where the subclass's generateName derives the name from the split tokens.
 * canAccept decides legal plays, compareTo orders cards by pointValue, and getNumberPerDeck counts
 * cards of the same class in the default deck.
 */
package com.weldera.games.uno.api.cards;

import com.weldera.games.uno.api.Deck;

/**
 * The usual base of a card: a colour, a number and a name.
 */
public abstract class AbstractCard implements Card {

    protected Colour colour;

    protected String name;

    private final int number;

    public AbstractCard(Colour colour, int number) {
        this.colour = colour;
        this.number = number;
    }

    /**
     * Rebuilds a card from the form {@link Cards#getDefaultSaveForm(Card)} writes,
     * "class,colour,number", with any further tokens after it.
     */
    public AbstractCard(String saved) {
        // Tokens 1 and 2 hold the colour and number. Token 0, the class, is not read here. A form
        // with fewer than three tokens throws ArrayIndexOutOfBoundsException.
        String[] tokens = saved.split(",");
        colour = Colour.convertFromString(tokens[1]);
        number = Integer.parseInt(tokens[2]);
        // generateName is called from this constructor, before the subclass's own field
        // initialisers have run, so it gets everything it needs from tokens.
        name = generateName(tokens);
    }

    /**
     * @param tokens the saved form, split at its commas.
     * @return the name of the card rebuilt from them.
     */
    protected abstract String generateName(String[] tokens);

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Colour getColour() {
        return colour;
    }

    @Override
    public int getNumber() {
        return number;
    }

    /**
     * Same colour or same number; a colourless card goes on any card, and any card goes on it.
     */
    @Override
    public boolean canAccept(Card card) {
        Colour other = card.getColour();
        // For example, a red card numbered 5 accepts a blue 5 by number and a red 7 by colour. It
        // refuses a blue 7 unless one side is NONE. Colours are compared by name, so two Colour
        // objects with equal names match.
        return colour == DefaultColours.NONE || other == DefaultColours.NONE
                || colour.getName().equals(other.getName()) || number == card.getNumber();
    }

    @Override
    public int getNumberPerDeck() {
        // Counts deck cards of exactly this runtime class, so subclasses are counted apart and
        // colour plays no part. The count is made again on every call.
        return (int) Deck.getDefault().getView().stream().filter(c -> c.getClass() == getClass()).count();
    }

    @Override
    public int compareTo(Card o) {
        // Orders by pointValue alone, so two different cards with equal points compare as 0.
        return Integer.compare(pointValue(), o.pointValue());
    }

    @Override
    public String toString() {
        return getName();
    }
}
