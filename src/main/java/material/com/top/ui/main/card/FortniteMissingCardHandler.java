/*
 * Inverse of the installed variant: builds the card only while the named package is absent, and
 * returns null once it is installed.
 */
package material.com.top.ui.main.card;

import com.garsario.data.bean.CardBean;

import material.com.base.util.AppInstallChecker;
import material.com.top.model.CardModel;

public class FortniteMissingCardHandler extends CardHandler{
    @Override
    public CardModel createCard(CardBean card) {
        if (!AppInstallChecker.isInstalled(context, "com.epicgames.fortnite")) {
            return buildCard(card);
        }
        return null;
    }
}
