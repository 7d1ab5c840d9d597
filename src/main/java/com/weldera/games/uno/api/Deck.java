package com.weldera.games.uno.api;

import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.exceptions.LoadException;
import com.weldera.games.uno.internal.Launch;
import com.weldera.utils.ReflectUtils;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* Class for managing a deck of cards. Methods to shuffle, get cards from
* the deck, etc.
*/
public class Deck
implements Savable {
    //Backing List for the Deck.
    private List<Card> hold;
    //Really should only be one default deck;
    private static final Deck DEFAULT;
    
    //Backing Logger
    private static Logger log = LogManager.getLogger("Card Loading");
    
    static {
        //Initialize default deck.
        Path loadFrom = Launch.loadPath();
        // DEFAULT must exist with an empty hold before loadDefaultMH's cards are added to it.
        DEFAULT = new Deck();
        //All default cards are loaded here.
        DEFAULT.hold.addAll(loadDefaultMH(loadFrom));
        // The appender is attached only after loading, so warnings logged while loading go out
        // without it.
        Launch.setAppender(log);
    }
    
    //Loads the static "defaults" lists of all card classes through method handles.
    private static List<Card> loadDefaultMH(Path toLoad) {
        List<Class<Card>> classes = null;
        try {
            classes = ReflectUtils.loadConcreteSubclasses(toLoad, Card.class);
        } catch (IOException | ClassNotFoundException ex) {
            // Any IO or class-loading failure ends the JVM with status 1, so classes is never null
            // below.
            System.exit(1);
        }
        // Saved cards are found by class name, also those of a mod's jar.
        classes.forEach(cls -> Saves.addAlias(cls.getName(), cls));
        
        //Lookup finds mh info.
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        
        // Each concrete Card subclass with a defaults field contributes that list; classes without
        // one are logged and skipped, and all lists are joined in class order.
        return classes.stream()
        //No exceptions. Field does not exist -> Optional is empty.
        //If it does exist, field is wrapped in optional.
        .map(Deck::getDefaultsField)
        //No default -> class is ignored.
        .filter(Optional::isPresent)
        //Default found - proceed.
        .map(Optional::get)
        .map(field -> {
            // IllegalAccessException is checked, so it is rethrown unchecked to leave the stream.
            try {
                //Unreflect gives us a method handle.
                //Getter, not setter because static.
                return lookup.unreflectGetter(field);
            } catch (IllegalAccessException
            /*No permission, this should never actually be triggered.
              Thus it is an AssertionError.*/
            ex) {
                throw new AssertionError("Unable to "
                        + "access defaults for " + field.toGenericString(), ex);
            }
        })
        .map(handle -> {
            // invoke() passes no receiver, so it works only for a static field; an instance field
            // fails here and surfaces as LoadException.
            try {
                //Invoke throws Throwable.
                return handle.invoke();
            } catch (Throwable ex) {
                //Stream does not like this being thrown.
                throw new LoadException("Unable to load card.", ex);
            }
        })
        //Sane objects from this point.
        .map(obj -> (List<Card>) obj)
        //To one stream.
        .flatMap(List::stream)
        .collect(Collectors.toList());
    }
    
    //Looks for defaults field in class.
    private static Optional<Field> getDefaultsField(Class<Card> c) {
        try {
            // Only a field declared directly on c counts; an inherited defaults field is not
            // found.
            return Optional.of(c.getDeclaredField("defaults"));
        } catch (NoSuchFieldException | SecurityException ex) {
            log.warn("Unable to load default cards for {}, default does not exist.", c.getName());
        }
        
        return Optional.empty();
    }

    
    Deck() {
        hold = new ArrayList<>();
    }
    
    Deck(String formatted) {
        // The form saveForm writes: the class name, then the cards' own forms split by ';'.
        hold = new ArrayList<>();
        for (String card : formatted.substring(formatted.indexOf(',') + 1).split(";")) {
            if (card.isEmpty())
                continue;
            try {
                hold.add(Saves.lookupAndGet(card.substring(0, card.indexOf(',')), true, card, Card.class));
            } catch (ReflectiveOperationException ex) {
                throw new LoadException("Unable to load card " + card, ex);
            }
        }
    }
    
    /**
    * Adds a card to this deck.
    * @param card the card to add.
    */
    public void accept(Card card) {
        hold.add(card);
    }
    
    /**
     * Highest point value wins; an empty deck yields Card.defaults() instead of throwing.
     */
    public Card mostLikely() {
        return hold.stream().max(Comparator.comparingInt(Card::pointValue)).orElse(Card.defaults());
    }
    
    /**
    * Plays the card specified to the deck specified.
    * If the deck given does not accept cards, this is undefined.
    * @param card the card to play
    * @param d the deck to play this card to.
    * @return the card played. If d is null or d does not accept cards, this method is undefined.
    */
    public Card play(Card card, Deck d) {
        // The card reaches d before it leaves this deck; remove drops the first equal card, and if
        // none is equal the card is still added to d.
        d.accept(card);
        hold.remove(card);
        return card;
    }
    
    /**
    * Plays the card at the specified index to the supplied deck
    * If the deck given does not accept cards, this is undefined.
    * @param index the index of the card to play.
    * @param d the  deck to play this card to.
    * @return the card played. If d is null or d does not accept cards, this method is undefined.
    */
    public Card play(int index, Deck d) {
        // An out-of-range index throws IndexOutOfBoundsException before d is touched.
        return play(hold.get(index), d);
    }
    
    /**
    * "Gets" the first card in this deck. This card is removed
    * from the hold.
    * @return the first card in the deck.
    */
    public Card get() {
        // An empty deck throws IndexOutOfBoundsException; removing from the front shifts every
        // remaining card.
        return hold.remove(0);
    }
    
    /**
     * The card put on this deck last, left in it; null for an empty deck.
     */
    Card getNoRemove() {
        return hold.isEmpty() ? null : hold.get(hold.size() - 1);
    }
    
    void replaceInternal(List<Card> toReplace) {
        // A fresh list means later changes to toReplace do not reach this deck; the Card objects
        // stay shared.
        hold = new ArrayList<>();
        hold.addAll(toReplace);
    }
    
    /**
    * Creates a new empty <code>Deck</code>
    * The equivalent of calling the constructor for this class.
    * @return a new empty <code>Deck</code>.
    */
    public static Deck getNew() {
        return new Deck();
    }
    
    /**
    * Gets a reference to a deck containing every default card, not shuffled.
    * @return a reference to a deck containing all default cards.
    */
    public static Deck getDefault() {
        // Each caller gets its own hold list, so shuffling or drawing never empties DEFAULT
        // itself.
        return DEFAULT.copy();
    }
    /**
   * Performs a copy of the deck.
   * The hold is copied but the cards are not.
   * 
     * I.e. changing the hold will not change the hold of this one.
     * Changing the state of a card *will* change the state of that card at another deck.
     * @return a hold entry copy of this deck.
     */
    public Deck copy() {
        Deck toReturn = new Deck();
        toReturn.replaceInternal(hold);
        return toReturn;
    }
    
    /**
   * Takes the supplied deck and "shuffles" the deck.
   * The exact algorithm used for this is Fisher-Yates.
     * @param d the deck to be shuffled.
     * @return a reference to the shuffled deck.
     */
    public static Deck shuffle(Deck d) {
        // Shuffles in place and returns the same Deck it was given.
        Collections.shuffle(d.hold);
        return d;
    }
    
    /**
   * Takes the supplied deck and shuffles it using your algorithm of choice.
     * @param d the deck to be shuffled.
     * @param algorithm the method to use to shuffle
     * @return a reference to the shuffled deck.
     */
    public static Deck shuffle(Deck d, Function<Deck, Deck> algorithm) {
        // The result is whatever algorithm returns, which need not be d.
        return algorithm.apply(d);
    }
    
    /**
   * Takes the supplied deck and shuffles it using a random seed.
   * The algorithm being used is Fisher-Yates.
     * @param d the deck to be shuffled.
     * @param seed the seed
     * @return a reference to the shuffled deck.
     */
    public static Deck shuffle(Deck d, Random seed) {
        // A Random built from the same seed gives the same order for the same deck contents.
        Collections.shuffle(d.hold, seed);
        return d;
    }

    Card mostLikely(Deck inContext) {
        return hold.stream().max(Comparator.comparingInt(Card::pointValue)).orElse(Card.defaults());
    }

    /**
     * Returns the live list; changes through it change this deck.
     */
    List<Card> internal() {
        return hold;
    }
    
   /**
   * Gets this deck's list of cards.
   * However it is unmodifiable.
     * @return a list of cards.
     */
    public List<Card> getView() {
        // A read-only view, not a copy: later changes to the deck show through it.
        return Collections.unmodifiableList(hold);
    }
    
   /**
   * Withdraws numToWithdraw from the deck and adds a reference at the return list.
   * The default deck is used as the backup deck.
     * @throws IllegalArgumentException if the deck can't provide enough cards.
     * @param numToWithdraw the number to withdraw.
     * @return a reference to the list of cards.
     */
    public List<Card> withdraw(int numToWithdraw) {
        // Counts larger than the deck are rejected here, so the DEFAULT fallback never applies on
        // this path.
        if (numToWithdraw > hold.size()) {
            throw new IllegalArgumentException("Unable to withdrawn " 
                    + numToWithdraw + " cards while deck size is " + hold.size());
        }
        
        return withdraw(numToWithdraw, DEFAULT);
    }
    
   /**
   * Withdraws numToWithdraw from the deck and adds a reference at the return list.
   * The backup deck will be used if the deck does not contain enough cards.
     * @param numToWithdraw the number to withdraw.
     * @param backupDeck the deck to repopulate from.
     * @throws IllegalArgumentException if the deck and the backup together can't provide enough cards.
     * @return a reference to the list of cards.
     */
    public List<Card> withdraw(int numToWithdraw, Deck backupDeck) {
        List<Card> result = new ArrayList<>();
        
        // Appends the whole backup once, leaving the backup unchanged. E.g. 3 cards, withdraw 5,
        // backup of 10: hold grows to 13, 5 come off the front, 8 stay. If still too few, nothing
        // is taken.
        if (numToWithdraw > hold.size() + backupDeck.hold.size()) {
            throw new IllegalArgumentException("Unable to withdrawn " 
                    + numToWithdraw + " cards while deck size is " + hold.size());
        }
        if (numToWithdraw > hold.size()) {
            hold.addAll(backupDeck.hold);
        }
        
        // Cards come off the front, so the result keeps deck order; zero or a negative count gives
        // an empty list.
        for (int i = 0; i < numToWithdraw; i++) {
            result.add(get());
        }
        
        return result;
    }

    @Override
    public String saveForm() {
        return getClass().getName() + "," + hold.stream().map(Card::saveForm).collect(Collectors.joining(";"));
    }
    
   /**
   * Adds all the cards in toAdd to this deck.
   * Said list IS NOT added by reference, changing it will not affect this deck.
     * @param toAdd the list to add to this deck.
     */
    void addAll(List<Card> toAdd) {
        // Elements are copied into hold, so toAdd itself is not kept; the cards are shared.
        hold.addAll(toAdd);
    }
    
    public void remove(Card card) {
        // Removes only the first card equal to card; no match leaves the deck unchanged.
        hold.remove(card);
    }
}
