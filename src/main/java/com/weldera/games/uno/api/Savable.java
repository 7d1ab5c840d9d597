package com.weldera.games.uno.api;

/**
 * Represents an object that can be saved to the file system.
 */

@FunctionalInterface
public interface Savable {

    /**
     * Method that can be used to convert the object into a String that can
     * be saved to the file system. The String must be in this format:
     * <p>
     * fully.qualified.ClassName,CLASS_FORMAT_BODY
     * <p>
     * Where fully.qualified.ClassName is the fully qualified class name of the object returned,
     * and the class <i>must</i> contain a public constructor that accepts a single String
     * as lone argument. The body will then be passed into the constructor.
     * <p>
     * <br>
     * Abstract classes that implement savable <b>Must</b> have a public constructor with a
     * single String argument. Returning an invalid class name will cause an error.
     *
     * @return The objects properties.
     */
    String saveForm();

}
