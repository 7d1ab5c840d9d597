/*
 * Maps alias names to classes and builds Savable objects by reflection through their public
 * (String) constructor. lookup checks the alias table first and can fall back to loading the name
 * as a class, which yields Object.class when loading fails. lookupAndGet then rejects Object.class
 * as not Savable. The typed overload also checks the result's type before casting.
 */
package com.weldera.games.uno.api;

import com.weldera.games.uno.exceptions.IllegalClassFormatException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Class used for save and load abstractions.
 *
 */
public class Saves {

    private Saves() {
        throw new AssertionError();
    }

    /**
     * Alias table shared by all callers; addAlias replaces any class already stored for that
     * alias, and hasConflicts can check for one first.
     */
    private static final Map<String, Class<?>> lookup = new HashMap<>();

    public static void addAlias(String alias, Class<?> cls) {
        lookup.put(alias, cls);
    }

    public static boolean hasConflicts(String find) {
        return lookup.containsKey(find);
    }

    /**
     * With fallback off, an unknown name throws; with it on, a failed load returns Object.class
     * instead of an exception.
     */
    public static Class<?> lookup(String find, boolean fallback) throws ClassNotFoundException {
        Class<?> cls = lookup.get(find);
        if (cls != null)
            return cls;

        else if (fallback) {
            // Try and load the alias as a literal class name.
            try {
                cls = Class.forName(find);
                if (cls != null)
                    return cls;
                cls = ClassLoader.getSystemClassLoader().loadClass(find);
                if (cls != null)
                    return cls;
                return Object.class;
            }catch(ClassNotFoundException e) {
                return Object.class;
            }

        }
        else
            throw new ClassNotFoundException(find + " not found.");
    }

    public static Object lookupAndGet(String find, boolean fallback, String constructorArg)
            throws ClassNotFoundException, InstantiationException, InvocationTargetException {
        Class<?> cls = lookup(find, fallback);
        // Object.class from a failed fallback lookup ends here, so an unknown name surfaces as
        // IllegalClassFormatException.
        if (!Savable.class.isAssignableFrom(cls))
            throw new IllegalClassFormatException("Class does not implement Savable.");
        Constructor<?> cons;
        try { cons = cls.getConstructor(String.class); }
        catch (NoSuchMethodException e) { throw new IllegalClassFormatException
                ("Class does not implement public (String) constructor."); }
        try {
            // Exceptions thrown by the constructor itself reach the caller wrapped in
            // InvocationTargetException.
            return cons.newInstance(constructorArg);
        }
        catch(InstantiationException e) { throw e; }
        catch (IllegalAccessException e) { throw new IllegalClassFormatException
                ("Class does not implement public (String) constructor."); }
        catch(InvocationTargetException e) { throw e; }
    }

    public static <T> T lookupAndGet(String find, boolean fallback, String constructorArg, Class<T> cls) throws
            InstantiationException, InvocationTargetException, ClassNotFoundException {
        Object o = lookupAndGet(find, fallback, constructorArg);
        if (!cls.isInstance(o))
            throw new IllegalArgumentException("Object constructed not instance of T.");
        // Unchecked cast, backed by the isInstance check above.
        return (T) o;
    }

}
