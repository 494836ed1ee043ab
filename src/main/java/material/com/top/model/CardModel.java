package material.com.top.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One entry in a multi-type list; getItemType selects the view type from the CARD_ constants.
 */
public class CardModel implements MultiItemEntity {
    /**
     * Card types take the values 0 to 8 and must stay distinct, because each value maps to one
     * view type.
     */
    public static final int CARD_PERMISSION = 0;
    public static final int CARD_SHARE = 1;
    public static final int CARD_RATING = 2;
    public static final int CARD_JOIN = 3;
    public static final int CARD_GET = 4;
    public static final int CARD_INVITE = 5;
    public static final int CARD_RECOM=6;
    public static final int CARD_ADVANCE=7;
    public static final int CARD_VIEWAPP_PERMISSION = 8;

    /**
     * Set to 100, outside the card range, so it never collides with a card type.
     */
    public static final int DIALOG_INVITE = 100;
    public int goToType;
    public String title;
    public String subTitle;
    public String srcBg;
    public boolean isOpen;
    public String srcIcon;
    public String btnIcon;
    public String btnText;
    public String content;
    public String nextUrl;
    public String shareImg;
    public String shareTitle;
    public String shareDesc;
    public String shareUrl;
    public String twitterUrl;
    public String whatsupUrl;
    public String discordUrl;
    /**
     * Stays 0 (CARD_PERMISSION) until setItemType is called.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        // Null string fields print as 'null' inside the quotes.
        return "CardModel{" +
                "itemType=" + itemType +
                ", goToType=" + goToType +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", srcBg='" + srcBg + '\'' +
                ", isOpen=" + isOpen +
                ", srcIcon='" + srcIcon + '\'' +
                ", btnIcon='" + btnIcon + '\'' +
                ", btnText='" + btnText + '\'' +
                ", content='" + content + '\'' +
                ", nextUrl='" + nextUrl + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", twitterUrl='" + twitterUrl + '\'' +
                ", whatsupUrl='" + whatsupUrl + '\'' +
                ", discordUrl='" + discordUrl + '\'' +
                '}';
    }
}
