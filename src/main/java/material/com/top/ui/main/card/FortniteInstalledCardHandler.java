/*
 * Builds the card only when the named package is installed, using the context the registry set;
 * otherwise returns null.
 */
package material.com.top.ui.main.card;

import com.garsario.data.bean.CardBean;

import material.com.base.util.AppInstallChecker;
import material.com.top.model.CardModel;

public class FortniteInstalledCardHandler extends CardHandler{
    @Override
    public CardModel createCard(CardBean card) {
        if (AppInstallChecker.isInstalled(context, "com.epicgames.fortnite")) {
            return buildCard(card);
        }
        return null;
    }
}
