/*
 * Holds one card entry of the app's JSON configuration. OnlineConfigManager.getCards builds these
 * with Gson from the "card" array, so each field is filled from the JSON key of the same name. The
 * class only stores values: setters overwrite fields and getters return them unchanged, with no
 * checks. The share and social link fields get no constructor argument, so they stay null unless
 * Gson or a setter fills them.
 */
package com.garsario.data.bean;

/**
 * Default Gson maps fields by their declared names. Renaming a field such as sub_title or
 * card_switch means it is no longer read from existing config JSON.
 */
public class CardBean {

    /**
     * Gson leaves this at 0 when the JSON has no "type" key, and action_type behaves the same way.
     */
    private int type;
    private String title;
    private String sub_title;
    private String src_bg;
    private String src_icon;
    private String src_btn_icon;
    private String action_title;
    private int action_type;
    private String action_url;
    private String action_text;
    /**
     * A missing "card_switch" key in the JSON leaves this false.
     */
    private boolean card_switch;

    // 分享相關
    private String share_title;
    private String share_img;
    private String share_desc;
    private String share_url;
    /**
     * These three link fields use camelCase, unlike the other fields, so their JSON keys must be
     * spelled in camelCase too.
     */
    private String twitterUrl;
    private String whatsupUrl;
    private String discordUrl;

    @Override
    public String toString() {
        // Every field is printed, and String values are wrapped in quotes. A null field therefore
        // prints as 'null', which looks the same as the text "null".
        return "CardBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", src_bg='" + src_bg + '\'' +
                ", src_icon='" + src_icon + '\'' +
                ", src_btn_icon='" + src_btn_icon + '\'' +
                ", action_title='" + action_title + '\'' +
                ", action_type=" + action_type +
                ", action_url='" + action_url + '\'' +
                ", action_text='" + action_text + '\'' +
                ", card_switch=" + card_switch +
                ", share_title='" + share_title + '\'' +
                ", share_img='" + share_img + '\'' +
                ", share_desc='" + share_desc + '\'' +
                ", share_url='" + share_url + '\'' +
                ", twitterUrl='" + twitterUrl + '\'' +
                ", whatsupUrl='" + whatsupUrl + '\'' +
                ", discordUrl='" + discordUrl + '\'' +
                '}';
    }

    /**
     * Takes the eleven display and action values in declaration order, from type through
     * card_switch. The seven share fields are left null.
     */
    public CardBean(int type, String title, String sub_title, String src_bg, String src_icon,
                    String src_btn_icon, String action_title, int action_type, String action_url, String action_text, boolean card_switch) {
        this.type = type;
        this.title = title;
        this.sub_title = sub_title;
        this.src_bg = src_bg;
        this.src_icon = src_icon;
        this.src_btn_icon = src_btn_icon;
        this.action_title = action_title;
        this.action_type = action_type;
        this.action_url = action_url;
        this.action_text = action_text;
        this.card_switch = card_switch;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getSrc_bg() {
        return src_bg;
    }

    public void setSrc_bg(String src_bg) {
        this.src_bg = src_bg;
    }

    public String getSrc_icon() {
        return src_icon;
    }

    public void setSrc_icon(String src_icon) {
        this.src_icon = src_icon;
    }

    public String getSrc_btn_icon() {
        return src_btn_icon;
    }

    public void setSrc_btn_icon(String src_btn_icon) {
        this.src_btn_icon = src_btn_icon;
    }

    public String getAction_title() {
        return action_title;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public String getAction_text() {
        return action_text;
    }

    public void setAction_text(String action_text) {
        this.action_text = action_text;
    }

    /**
     * The boolean getter uses the "is" prefix, unlike the other getters.
     */
    public boolean isCard_switch() {
        return card_switch;
    }

    public void setCard_switch(boolean card_switch) {
        this.card_switch = card_switch;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getWhatsupUrl() {
        return whatsupUrl;
    }

    public void setWhatsupUrl(String whatsupUrl) {
        this.whatsupUrl = whatsupUrl;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }
}
