/*
 * Colour implementation whose only override is the name Purple.
 */
package com.weldera.uno.addons.colourful;

import com.weldera.games.uno.api.cards.Colour;

public class Purple implements Colour {

    @Override
    public String getName() {
        return "Purple";
    }

}
