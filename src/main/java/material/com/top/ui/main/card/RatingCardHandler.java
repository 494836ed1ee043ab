/*
 * Builds the card only when rating_app is unset and app_start_game is set; both default to false,
 * so fresh preferences give null.
 */
package material.com.top.ui.main.card;

import com.garsario.data.bean.CardBean;

import com.dornezo.keepalive2.AppPrefs;
import material.com.top.model.CardModel;

public class RatingCardHandler extends CardHandler{
    @Override
    public CardModel createCard(CardBean card) {
        if (!AppPrefs.getFlag("rating_app", false) && AppPrefs.getFlag("app_start_game", false)) {
            return buildCard(card);
        }
        return null;
    }
}
