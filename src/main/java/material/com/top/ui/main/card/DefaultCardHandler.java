/*
 * Fallback handler that always builds the card from its bean, with no condition.
 */
package material.com.top.ui.main.card;

import com.garsario.data.bean.CardBean;

import material.com.top.model.CardModel;

public class DefaultCardHandler extends CardHandler{

    @Override
    public CardModel createCard(CardBean card) {
        return buildCard(card);
    }
}
