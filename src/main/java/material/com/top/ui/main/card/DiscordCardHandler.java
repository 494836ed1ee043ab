/*
 * Builds the card only when the checked package is installed on the device; otherwise returns
 * null.
 */
package material.com.top.ui.main.card;

import com.garsario.data.bean.CardBean;

import material.com.base.util.AppInstallChecker;
import material.com.top.model.CardModel;

public class DiscordCardHandler extends CardHandler{
    @Override
    public CardModel createCard(CardBean card) {
        if (AppInstallChecker.isInstalled(context, "com.discord")) {
            return buildCard(card);
        }
        return null;
    }
}
