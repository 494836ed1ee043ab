/*
 * Turns card beans into display models. Subclasses decide in createCard whether a card applies,
 * and most delegate to buildCard for the field copy. The registry sets the context on the shared
 * handler before handing it out, so subclasses that read context need getHandler to be used rather
 * than constructing handlers directly.
 */
package material.com.top.ui.main.card;

import android.content.Context;
import android.text.TextUtils;

import com.garsario.data.bean.CardBean;

import material.com.top.model.CardModel;

public abstract class CardHandler {
    /**
     * Null until setContext runs; subclasses that read it need it set first.
     */
    protected Context context;
    private CardModel cardModel;
    public abstract CardModel createCard(CardBean card);
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Turns null or empty strings into "", so every copied string field is non-null; goToType is
     * copied as-is. Each call replaces the stored cardModel and returns the new one.
     */
    protected CardModel buildCard(CardBean card){
        cardModel=new CardModel();
        cardModel.setItemType(card.getType());
        cardModel.goToType = card.getAction_type();
        cardModel.content = TextUtils.isEmpty(card.getAction_text())?"":card.getAction_text();
        cardModel.nextUrl = TextUtils.isEmpty(card.getAction_url())?"":card.getAction_url();
        cardModel.title = TextUtils.isEmpty(card.getTitle())?"":card.getTitle();
        cardModel.subTitle = TextUtils.isEmpty(card.getSub_title())?"":card.getSub_title();
        cardModel.srcBg =  TextUtils.isEmpty(card.getSrc_bg())?"":card.getSrc_bg();
        cardModel.btnText = TextUtils.isEmpty(card.getAction_title())?"":card.getAction_title();
        cardModel.btnIcon = TextUtils.isEmpty(card.getSrc_btn_icon())?"":card.getSrc_btn_icon();
        cardModel.srcIcon =  TextUtils.isEmpty(card.getSrc_icon())?"":card.getSrc_icon();
        cardModel.shareImg = TextUtils.isEmpty(card.getShare_img())?"":card.getShare_img();
        cardModel.shareTitle = TextUtils.isEmpty(card.getShare_title())?"":card.getShare_title();
        cardModel.shareDesc =TextUtils.isEmpty(card.getShare_desc())?"":card.getShare_desc();
        cardModel.shareUrl = TextUtils.isEmpty(card.getShare_url())?"":card.getShare_url();
        cardModel.twitterUrl = TextUtils.isEmpty(card.getTwitterUrl())?"":card.getTwitterUrl();
        cardModel.whatsupUrl = TextUtils.isEmpty(card.getWhatsupUrl())?"":card.getWhatsupUrl();
        cardModel.discordUrl =  TextUtils.isEmpty(card.getDiscordUrl())?"":card.getDiscordUrl();
        return cardModel;
    }
}
