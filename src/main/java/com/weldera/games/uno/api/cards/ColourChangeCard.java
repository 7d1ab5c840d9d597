package com.weldera.games.uno.api.cards;

import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.internal.gui.GameUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Represents a card that changes the colour.
 *
 */
public class ColourChangeCard extends AbstractCard implements Card {

    /**
     * Colour chosen when the card is played; NONE until onUse runs, or the colour a played card
     * was saved with.
     */
    private Colour selected;

    public ColourChangeCard() {
        super(Card.DefaultColours.NONE, -6);
        selected = Card.DefaultColours.NONE;
    }

    public ColourChangeCard(String s) {
        super(s);
        // A played card was saved with the colour chosen for it.
        selected = colour;
    }

    @Override
    protected String generateName(String[] tokens) {
        return "Colour Change Card";
    }

    @Override
    public <T> Optional<T> onUse(Game context) {
        // Prompts the player, or a computer player takes the colour of a card in its hand, then
        // also overwrites colour so the card reports the chosen colour from then on.
        if (!context.currentPlayer().isAI())
            selected = GameUI.promptForColour(); // override so it can be checked with can accept.
        else
            selected = context.currentPlayer().getDeck().getView().stream().map(Card::getColour)
                    .filter(c -> c != Card.DefaultColours.NONE).findFirst()
                    .orElse(Colour.loadUsefulColours().get(0));
        colour = selected;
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

    @Override
    public boolean isModded() {
        return false;
    }

    @Override
    public String saveForm() {
        return Cards.getDefaultSaveForm(this);
    }

    @Override
    public String toString() {
        return "Colour Change Card";
    }

    public static final List<Card> defaults = new ArrayList<>();

    static {
        // 0 through 8 inclusive gives nine cards, registered when the class initialises.
        for (int i = 0; i <= 8; i++) {
            defaults.add(new ColourChangeCard());
        }

        Cards.register(defaults);
    }

    @Override
    public boolean canAccept(Card card) {
        // Identity comparison with the chosen colour; before the card is played, only
        // NONE-coloured cards match.
        return card.getColour() == selected;
    }

    @Override
    public int getNumberPerDeck() {
        // Equals the size of defaults, nine.
        return defaults.size();
    }
}
