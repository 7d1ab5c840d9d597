package com.weldera.games.uno.internal;

import com.weldera.games.uno.api.Savable;

import java.lang.reflect.Field;

public class SaveUtils {
    private SaveUtils() {
        throw new AssertionError();
    }

    /**
     * Builds a save form of an object from its declared fields.
     *
     * @param t The object to reflect.
     * @param ignoreUnsavable If fields that are not {@link Savable} should use toString() instead of failing.
     * @param <T> The type of the class
     * @return The save format, specific to the object, that can be saved to the disk.
     * @throws IllegalAccessException If the object is not accessible to this package.
     * @throws IllegalArgumentException Thrown if {@code ignoreUnsavable == false} and there are fields that are not {@link Savable} in the object.
     */
    public static<T> String getReflectiveForm(T t, boolean ignoreUnsavable) throws IllegalAccessException {
        // Only fields declared on the runtime class are read; inherited fields are skipped.
        final Class<T> clazz = (Class<T>) t.getClass();
        final StringBuilder toReturn  = new StringBuilder();

        // Each field becomes "name:value;"; a non-Savable Integer field a = 1 with ignoreUnsavable
        // gives "a:1;".
        for (final Field f : clazz.getDeclaredFields()) {
            f.setAccessible(true);
            // A null field is not Savable, so it is written as "name:null;" or causes the
            // exception.
            if (!(f.get(t) instanceof Savable)) {
                if (ignoreUnsavable)
                    toReturn.append(f.getName()).append(":").append(String.valueOf(f.get(t))).append(";");
                else
                    throw new IllegalArgumentException("Unable to save field " + f.toGenericString());

            } else {
                toReturn.append(f.getName()).append(":").append(((Savable) f.get(t)).saveForm()).append(";");
            }
        }
        return toReturn.toString();
    }
}
