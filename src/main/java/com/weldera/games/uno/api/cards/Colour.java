package com.weldera.games.uno.api.cards;

import com.weldera.games.uno.exceptions.DuplicateDefinitionException;
import com.weldera.games.uno.internal.Launch;
import com.weldera.utils.ReflectUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A colour that can be appended to a card.
 *
 */
public interface Colour {

    /**
     * Fixed once when the interface is initialised; colours installed later are not seen.
     */
    List<Colour> installedColours = !Collections.unmodifiableList(loadColours()).isEmpty() ?
                Collections.unmodifiableList(loadColours())
                :
                /* If by some chance the colours are not installed. */
                Collections.emptyList();

    String getName();

    /**
     * Ignores case, so names that differ only in case compare as equal.
     */
    static Comparator<Colour> comparator() {
        return (o1, o2) -> String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
    }


    /**
     * Loads all the installed colours
     * @return the installed colours
     */
    static List<Colour> loadColours() {
        // Unmodded launches use only the default colours.
        if (Launch.isModded()) {
            try {
                List<Colour> moddedCols = ReflectUtils.loadConcreteSubclasses(Launch.loadPath(), Colour.class)
                        .stream()
                        // The default colours are added once, below.
                        .filter(cls -> !cls.equals(Card.DefaultColours.class))
                        .map(cls -> {
                            List<Colour> temp = new ArrayList<>();
                            // An enum contributes every constant; any other class contributes one
                            // instance made through its no-argument constructor.
                            if (cls.isEnum())
                                temp.addAll(Arrays.asList(cls.getEnumConstants()));
                            else {
                                try {
                                    temp.add(cls.newInstance());
                                } catch (InstantiationException e) {
                                    // A class that can't be instantiated is skipped with a stack
                                    // trace instead of aborting the whole load.
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                            // squash
                            return temp;
                        })
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList());
                // Default colours come after the modded ones.
                moddedCols.addAll(Arrays.asList(Card.DefaultColours.values()));
                return moddedCols;

            } catch (MalformedURLException e) {
                // A failed scan prints its error and falls back to the default colours only.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

        return Arrays.asList(Card.DefaultColours.values());
    }

    /**
     * Converts colour returned from {@link Colour#getName()} into it's corresponding
     * representation.
     *
     * @param s The identifier to check with.
     * @return The colour
     */
    static Colour convertFromString(final String s) {
        // Default colours are named after the Card class
        if (s.startsWith("com.weldera.games.uno.api.cards.Card"))
            // enum constants
        {
            // The last dot-separated segment is the constant name, e.g. "...Card.DefaultColours.X"
            // gives X; an unknown name makes valueOf throw IllegalArgumentException.
            String[] split = s.split("\\.");
            return Card.DefaultColours.valueOf(split[split.length - 1]);

        }

        // we have a modded colour
        else
        {
            try {
                // Rescans the mod path on every call rather than reusing installedColours.
                List<Colour> matches = ReflectUtils.loadConcreteSubclasses
                        (Launch.loadPath(), Colour.class).stream()
                        .map(cls -> {
                            List<Colour> temp = new ArrayList<>();
                            if (cls.isEnum())
                                temp.addAll(Arrays.asList(cls.getEnumConstants()));
                            else {
                                try {
                                    temp.add(cls.newInstance());
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                            // squash
                            return temp;
                        }).flatMap(Collection::stream)
                        .filter(c -> c.toString().equals(s) || c.getName().equals(s) || c.getClass().getName().equals(s)
                                || c.getClass().getName().endsWith(s)).collect(Collectors.toList());

                // A colour matches on its toString, its name, its class name or a class-name
                // suffix; no match is an error.
                if (matches.isEmpty())
                    throw new IllegalArgumentException("No colour found for " + s);

                // Suffix matching is loose, so one string can match several colours; that is
                // treated as a duplicate definition.
                if (matches.size() != 1) // I.e. plural colours are found.
                    throw new DuplicateDefinitionException("Duplicate classes", matches.get(0).getClass());

                return matches.get(0);

            } catch (IOException ex) {
                throw new IllegalStateException("Unable to read subclasses file.", ex);
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException("Colour class (this class) unable to be loaded?", ex);
            }
        }
    }

    /**
     * Returns all the "useful" colours. A useful colour is described as one used in normal
     * card play, and can be deemed a normal "colour".
     *
     * NONE Colour (the default one) is excluded from the resultant list.
     *
     * @return A collection of all modded colours + default colours, except
     * {@link com.weldera.games.uno.api.cards.Card.DefaultColours#NONE}
     */
    static List<Colour> loadUsefulColours() {
        // Copied because installedColours is unmodifiable; remove drops only the first NONE.
        List<Colour> colours = new ArrayList<>(installedColours);
        colours.remove(Card.DefaultColours.NONE);
        return colours;
    }

}
