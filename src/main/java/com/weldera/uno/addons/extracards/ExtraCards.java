package com.weldera.uno.addons.extracards;

import com.weldera.games.uno.api.cards.Cards;
import com.weldera.games.uno.modding.AbstractMod;
import com.weldera.games.uno.modding.Mod;

public class ExtraCards extends AbstractMod implements Mod {

    @Override
    public void loadInit() {
        // Reading MultiSkipCard.defaults runs its static block, which has already registered the
        // same list once.
        Cards.register(DrawSixCard.defaults);
        Cards.register(MultiSkipCard.defaults);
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
