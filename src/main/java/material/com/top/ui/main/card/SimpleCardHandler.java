/*
 * Builds the card straight from its bean, with no precondition.
 */
package material.com.top.ui.main.card;

import com.garsario.data.bean.CardBean;

import material.com.top.model.CardModel;

public class SimpleCardHandler extends CardHandler{
    @Override
    public CardModel createCard(CardBean card) {
        return buildCard(card);
    }
}
