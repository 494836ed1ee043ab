/*
 * Shows a bottom sheet with four share targets and sends a promotional message to the chosen app.
 * The caller sets cid and then game. setGame looks up the matching share text in the online
 * config. onClick builds the message from that text plus the store link and opens the target app
 * through IntentLauncher. It then forwards the click to the listener given to the constructor and
 * logs an analytics event whose name depends on cid.
 */
package material.com.top.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.logging.core.Logger;
import com.garsario.data.bean.ShareBean;
import com.garsario.data.config.OnlineConfigManager;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;
import java.util.List;

import material.com.base.launcher.IntentLauncher;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.ToastUtil;
import material.com.top.R;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * The caller's listener. It receives the clicked row's view after a share is started, or, for
     * Facebook, after the link has been stored in that view's tag.
     */
    private View.OnClickListener clickListener;
    private RelativeLayout twitterButton;
    private RelativeLayout facebookButton;
    private RelativeLayout whatsappButton;
    private RelativeLayout discordButton;
    private Context context;
    private String shareTitle;
    private String twitterUrl;
    private String whatsappUrl;
    private String discordUrl;
    private String shareImage;
    private String game;
    /**
     * Selects both the config entry and the analytics event that each click logs.
     */
    private String cid;
    private String shareDesc;
    private String shareUrl;
    /**
     * Text placed before the store link in every message; null until a matching config entry is
     * loaded.
     */
    private String shareContent;

    public ShareDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, R.style.BottomSheetDialogWithHighHeight);
        this.context = context;
        this.clickListener = clickListener;
        // The views are built during construction, so the buttons are wired before the dialog is
        // first shown.
        initViews();
    }

    public void initViews() {
        // Inflated without a parent and then set as the dialog content; the dialog itself handles
        // clicks on all four rows.
        View facebookView = getLayoutInflater().inflate(R.layout.dialog_share, null);
        facebookButton = facebookView.findViewById(R.id.rl_facebook);
        twitterButton = facebookView.findViewById(R.id.rl_twitter);
        whatsappButton = facebookView.findViewById(R.id.rl_whatsapp);
        discordButton = facebookView.findViewById(R.id.rl_discord);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        discordButton.setOnClickListener(this);
        setContentView(facebookView);
    }

    public void loadShareData() {
        List<ShareBean> shareBeanList = OnlineConfigManager.getInstance().getShares();

        if (shareBeanList == null) {
            // Without a config list, every share field keeps its previous value.
            return;
        }

        for (ShareBean shareBean : shareBeanList) {
            // The first entry that matches both game and cid wins. The game test runs first, so a
            // null cid throws only once a game matches; setGame catches that, and the fields stay
            // unset.
            if (game.equals(shareBean.getGame()) && cid.equals(shareBean.getCid())) {
                setShareTitle(shareBean.getTitle());
                setShareImage(shareBean.getImage());
                setTwitterUrl(shareBean.getTwitterUrl());
                setWhatsappUrl(shareBean.getWhatsupUrl());
                setDiscordUrl(shareBean.getDiscordUrl());
                setShareDesc(shareBean.getDesc());
                setShareUrl(shareBean.getUrl());
                setShareContent(shareBean.getContent());
                break;
            }
        }

    }


    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public void setWhatsappUrl(String whatsappUrl) {
        this.whatsappUrl = whatsappUrl;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setGame(String game) {
        this.game = game;
        // Must be called after setCid, because it loads the share data at once and that lookup
        // compares cid. Any exception from the lookup is printed and swallowed.
        try {
            loadShareData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_facebook) {
            // The Facebook row opens no app here. It stores the store link in the view's tag
            // through bindShareLink and hands the same view to the listener, which can read the
            // tag.
            StringBuilder builder = new StringBuilder();
            builder.append("https://play.google.com/store/apps/details?id=oz.bigfoot");
            bindShareLink(builder, v);
            clickListener.onClick(v);
            dismiss();
            // cid 900006 logs the raiders-card share event and 900003 the invite-popup event. Any
            // other cid logs the unlock event with a per-platform code: 1 Facebook, 2 Twitter, 3
            // WhatsApp, 4 Discord. The same choice is repeated in each branch.
            if ("900006".equals(cid)) {
                reportRaidersShare("platform", "Facebook");
            } else if ("900003".equals(cid)) {
                reportInvitePopupShare("platform", "Facebook");
            } else {
                FirstStartStats.logEventPair("main_igg_center_unlock_success", "1");
            }
        } else if (v.getId() == R.id.rl_twitter) {
            // A missing app shows a toast and closes the dialog; the analytics event below is
            // logged in both cases.
            if (!AppInstallChecker.isInstalled(context, "com.twitter.android")) {
                ToastUtil.show(context, context.getString(R.string.app_not_install), 0);
                dismiss();
            } else {

                try {
                    StringBuilder builder = new StringBuilder();
                    // With no loaded content, StringBuilder writes the word null before the space
                    // and the link.
                    builder.append(shareContent);
                    builder.append(" ");
                    builder.append("https://play.google.com/store/apps/details?id=oz.bigfoot");
                    // Tries the main composer first and falls back to the thread composer; the
                    // listener is told only when one of the two launches reports success.
                    boolean result = IntentLauncher.shareToApp(context, "com.twitter.android", "com.twitter.composer.ComposerActivity", builder.toString());
                    if (!result) {
                        result = IntentLauncher.shareToApp(context, "com.twitter.android", "com.twitter.composer.SelfThreadComposerActivity", builder.toString());
                        if (result) {
                            clickListener.onClick(v);
                        }
                    } else {
                        clickListener.onClick(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if ("900006".equals(cid)) {
                reportRaidersShare("platform", "Twitter");
            } else if ("900003".equals(cid)) {
                reportInvitePopupShare("platform", "Twitter");
            } else {
                FirstStartStats.logEventPair("main_igg_center_unlock_success", "2");
            }

        } else if (v.getId() == R.id.rl_whatsapp) {
            if (!AppInstallChecker.isInstalled(context, "com.whatsapp")) {
                ToastUtil.show(context, context.getString(R.string.app_not_install), 0);
                dismiss();
            } else {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(shareContent);
                    builder.append(" ");
                    builder.append("https://play.google.com/store/apps/details?id=oz.bigfoot");
                    // Unlike the Twitter branch, the launch result is ignored: the listener is
                    // called whenever shareToApp returns without throwing.
                    IntentLauncher.shareToApp(context, "com.whatsapp", "com.whatsapp.ContactPicker", builder.toString());
                    clickListener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ("900006".equals(cid)) {
                reportRaidersShare("platform", "WhatsApp");
            } else if ("900003".equals(cid)) {
                reportInvitePopupShare("platform", "WhatsApp");
            } else {
                FirstStartStats.logEventPair("main_igg_center_unlock_success", "3");
            }
        } else if (v.getId() == R.id.rl_discord) {
            if (!AppInstallChecker.isInstalled(context, "com.discord")) {
                ToastUtil.show(context, context.getString(R.string.app_not_install), 0);
                dismiss();
            } else {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(shareContent);
                    builder.append(" ");
                    builder.append("https://play.google.com/store/apps/details?id=oz.bigfoot");
                    // Targets the share-receiving activity, named as a nested class of the app's
                    // activity; as with WhatsApp, the result is not checked.
                    IntentLauncher.shareToApp(context, "com.discord", "com.discord.app.AppActivity$IncomingShare", builder.toString());
                    clickListener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ("900006".equals(cid)) {
                reportRaidersShare("platform", "Discord");
            } else if ("900003".equals(cid)) {
                reportInvitePopupShare("platform", "Discord");
            } else {
                FirstStartStats.logEventPair("main_igg_center_unlock_success", "4");
            }
        }
    }

    private void reportInvitePopupShare(String key, String value) {
        // Sends a single key/value pair as the event's parameter map.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put(key, value);
        FirstStartStats.logEventMap("invite_popup_share_click", parameter);
    }


    /**
     * Builds the same single-pair map as reportInvitePopupShare, under the raiders-card event
     * name.
     */
    private void reportRaidersShare(String key, String value) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put(key, value);
        FirstStartStats.logEventMap("main_main_page_raiders_card_share_click", parameter);
    }

    private void bindShareLink(StringBuilder builder, View view) {
        // Logs the link and stores it as the view's tag, which is how the Facebook path passes the
        // link to the listener.
        Logger.log(builder.toString());
        view.setTag(builder.toString());
    }
}
