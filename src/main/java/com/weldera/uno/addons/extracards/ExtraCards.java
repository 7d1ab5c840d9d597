/*
 * Mod that adds extra card types. Its loadInit registers the four Draw Six cards from their static
 * list.
 */
package com.weldera.uno.addons.extracards;

import com.weldera.games.uno.api.cards.Cards;
import com.weldera.games.uno.modding.AbstractMod;
import com.weldera.games.uno.modding.Mod;

public class ExtraCards extends AbstractMod implements Mod {

    @Override
    public void loadInit() {
        // MultiSkipCard registers its cards in its own static block.
        Cards.register(DrawSixCard.defaults);
    }

    @Override
    public void compat() {
            
    }

    @Override
    public String getName() {
        return "Extra Cards";
    }

    @Override
    public String version() {
        return "0.0.1 alpha";
    }

}
