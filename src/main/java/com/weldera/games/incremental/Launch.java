/*
 * Declares an empty class with no fields or methods.
 */
package com.weldera.games.incremental;

public class Launch {
    
}
