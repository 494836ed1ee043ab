/*
 * Binds the main page's list of cards, choosing a layout for each CardModel item type and wiring
 * each card's clicks to analytics events plus one action. The list library calls convert for each
 * row; convert hands off to bindByType, which picks one bind method per card kind. Most click
 * handlers log through FirstStartStats and then start a permission activity, launch a share
 * target, open a store or web page through handleCardClick, or navigate to the strategy center
 * route. Two pieces of state outlive a single bind: the star count chosen on rating cards, and the
 * last bound banner, whose auto play the pull observer callbacks pause and resume.
 */
package material.com.top.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.logging.core.Logger;
import com.garsario.data.manager.SaveGameManager;
import com.garsario.data.util.DataBaseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.activity.PermissionFlowOverlayActivity;
import com.dornezo.permission.activity.PermissionFlowUsageActivity;
import com.dornezo.report.FirstStartStats;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import material.com.base.launcher.IntentLauncher;
import material.com.base.ui.shadow.ElevationHelper;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.BrowserUtil;
import material.com.base.util.DensityUtil;
import material.com.base.util.PrefsUtils;
import material.com.base.util.ToastUtil;
import material.com.top.R;
import material.com.top.ui.RoundedCornerTransform;
import material.com.top.model.CardModel;
import material.com.top.ui.view.PullRecyclerViewGroup;
import material.com.top.ui.view.RatingBar;

public class CardAdapter extends BaseMultiItemQuickAdapter implements PullRecyclerViewGroup.PullObserver {
    /**
     * Star count last chosen on any rating card, shared by every rating row this adapter binds.
     * Zero means nothing has been chosen yet, so the submit button ignores clicks; updateRatingUi
     * also uses a non-zero value to turn off the bar's animation.
     */
    float rating = 0;
    private Context context;
    /**
     * Most recently bound banner view. It stays null until a banner card is bound, which is why
     * the pull callbacks check it first.
     */
    private Banner banner;
    /**
     * Created lazily on the first Facebook share and reused after that.
     */
    private ShareDialog shareDialog;
    /**
     * Optional listener for submitted low ratings; it is null until setRatingCallback is called.
     */
    private RatingCallback ratingCallback;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes the list holds only CardModel objects; any other element type throws
        // ClassCastException here.
        bindByType(helper, (CardModel) item);
    }

    /**
     * Each addItemType call links an integer item type to a layout, and the base adapter inflates
     * that layout for rows whose model reports the type. A model type with no registered layout
     * has nothing to inflate.
     */
    public CardAdapter(Context context, List<CardModel> dataList) {
        super(dataList);
        this.context = context;
        addItemType(0, R.layout.item_window_permission);
        addItemType(1, R.layout.item_share);
        addItemType(2, R.layout.item_rating);
        addItemType(3, R.layout.item_join);
        addItemType(4, R.layout.item_get);
        addItemType(5, R.layout.item_invite);
        addItemType(6, R.layout.item_recom);
        addItemType(8, R.layout.item_active_permission);
    }


    /**
     * Dispatches on the holder's view type, which the base adapter takes from the model's item
     * type. A type that matches none of the cases gets no text or listeners bound.
     */
    protected void bindByType(BaseViewHolder viewHolder, CardModel item) {
        switch (viewHolder.getItemViewType()) {
            case CardModel.CARD_PERMISSION:
                bindPermissionCard(viewHolder, item);
                break;
            case CardModel.CARD_SHARE:
                bindShareCard(viewHolder, item);
                break;
            case CardModel.CARD_RATING:
                bindRatingCard(viewHolder, item);
                break;
            case CardModel.CARD_JOIN:
                bindJoinCard(viewHolder, item);
                break;
            case CardModel.CARD_GET:
                bindGetCard(viewHolder, item);
                break;
            case CardModel.CARD_INVITE:
                bindInviteCard(viewHolder, item);
                break;
            case CardModel.CARD_RECOM:
                bindBannerCard(viewHolder, item);
                break;
            case CardModel.CARD_VIEWAPP_PERMISSION:
                bindActivePermissionCard(viewHolder, item);
                break;
        }
    }

    private void bindPermissionCard(BaseViewHolder helper, final CardModel model) {

        // The whole card and its join row share one action, so a tap anywhere on the card starts
        // the overlay permission flow.
        helper.getView(R.id.cv_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermissionFlow(model);
            }
        });

        helper.getView(R.id.rl_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermissionFlow(model);
            }
        });
    }

    private void bindActivePermissionCard(BaseViewHolder helper, final CardModel model) {
        // Same pattern as the permission card, but both targets lead to the usage permission flow.
        helper.getView(R.id.ac_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsageFlow(model);
            }
        });

        helper.getView(R.id.ac_grant_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsageFlow(model);
            }
        });
    }

    /**
     * Logs the permission request event and the shared card click event, then starts the overlay
     * activity with "inflow" false. Because context is used to start the activity, it must be able
     * to start activities.
     */
    private void openPermissionFlow(CardModel model) {
        FirstStartStats.logEvent("main_require_screenshot_perm");
        // The card click value joins the item type and title with an underscore; for example, type
        // 1 with title "Share" gives "1_Share".
        FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
        Intent intent = new Intent(context, PermissionFlowOverlayActivity.class);
        intent.putExtra("inflow", false);
        context.startActivity(intent);
    }

    private void openUsageFlow(CardModel model) {
        FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
        Intent intent = new Intent(context, PermissionFlowUsageActivity.class);
        intent.putExtra("inflow", false);
        context.startActivity(intent);
        // The flag is written after the activity is started, so it records that the card was
        // tapped, whatever the user then does in the flow.
        AppPrefs.putFlag("view_app_click", true);
    }

    //分享(share)--iv_left,tv_rate_title,tv_rate_describe,iv_facebook,iv_twitter,iv_whatsapp,iv_discord,iv_more
    public void bindShareCard(BaseViewHolder helper, final CardModel model) {
        // The share card reuses the rate layout's title and description views for the model's
        // title and subtitle.
        TextView title = helper.getView(R.id.tv_rate_title);
        TextView describe = helper.getView(R.id.tv_rate_describe);
        title.setText(model.title);
        describe.setText(model.subTitle);
        ImageView iconLeft = helper.getView(R.id.iv_left);
        Glide.with(context)
                .load(model.srcIcon)
                .into(iconLeft);

        // Captured once at bind time. The Twitter, WhatsApp, Discord and more buttons all send
        // this text plus a space and the fixed store listing URL.
        final String content = model.content; //内容
        final String sharelink = model.nextUrl;
        helper.getView(R.id.iv_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other platforms, the Facebook click is reported before the install
                // check, so it is logged even when the toast is shown.
                reportShareClick(model, "platform", "Facebook");
                // Either the full or the lite Facebook app counts as installed; if neither is
                // present, control falls through to the not-installed toast.
                if (AppInstallChecker.isInstalled(CardAdapter.this.context, "com.facebook.katana") || AppInstallChecker.isInstalled(CardAdapter.this.context, "com.facebook.lite")) {
                    StringBuilder linkbuilder = new StringBuilder();
                    // The builder holds model.shareUrl, but shareAppLink goes on to share the
                    // fixed store URL through the Facebook dialog.
                    linkbuilder.append(model.shareUrl);
                    shareAppLink(model, linkbuilder);
                    return;
                }
                ToastUtil.show(CardAdapter.this.context, CardAdapter.this.context.getString(R.string.app_not_install), 0);
            }
        });
        helper.getView(R.id.iv_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppInstallChecker.isInstalled(CardAdapter.this.context, "com.twitter.android")) {
                    try {
                        StringBuilder linkbuilder = new StringBuilder();
                        linkbuilder.append(content);
                        linkbuilder.append(" ");
                        linkbuilder.append("https://play.google.com/store/apps/details?id=oz.bigfoot");
                        // shareToApp reports success as a boolean. If the first composer activity
                        // cannot be launched, the second composer class is tried with the same
                        // text.
                        boolean launched = launchShareIntent("com.twitter.android", "com.twitter.composer.ComposerActivity", linkbuilder);
                        if (!launched) launchShareIntent("com.twitter.android", "com.twitter.composer.SelfThreadComposerActivity", linkbuilder);
                        // Reported only after the launch attempts, and skipped if they throw,
                        // because the report sits inside the try.
                        reportShareClick(model, "platform", "Twitter");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                ToastUtil.show(CardAdapter.this.context, CardAdapter.this.context.getString(R.string.app_not_install), 0);
            }
        });
        helper.getView(R.id.iv_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppInstallChecker.isInstalled(CardAdapter.this.context, "com.whatsapp")) {
                    try {
                        StringBuilder linkbuilder = new StringBuilder();
                        linkbuilder.append(content);
                        linkbuilder.append(" ");
                        linkbuilder.append("https://play.google.com/store/apps/details?id=oz.bigfoot");
                        // Targets the WhatsApp contact picker directly, so the text goes to a chat
                        // without the system chooser; the launch result is not checked.
                        launchShareIntent("com.whatsapp", "com.whatsapp.ContactPicker", linkbuilder);
                        reportShareClick(model, "platform", "WhatsApp");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                ToastUtil.show(CardAdapter.this.context, CardAdapter.this.context.getString(R.string.app_not_install), 0);
            }
        });
        helper.getView(R.id.iv_discord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppInstallChecker.isInstalled(CardAdapter.this.context, "com.discord")) {
                    try {
                        StringBuilder linkbuilder = new StringBuilder();
                        linkbuilder.append(content);
                        linkbuilder.append(" ");
                        linkbuilder.append("https://play.google.com/store/apps/details?id=oz.bigfoot");
                        // The nested class name uses '$' because the share target is an inner
                        // activity class.
                        launchShareIntent("com.discord", "com.discord.app.AppActivity$IncomingShare", linkbuilder);
                        reportShareClick(model, "platform", "Discord");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                ToastUtil.show(CardAdapter.this.context, CardAdapter.this.context.getString(R.string.app_not_install), 0);
            }
        });
        helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallback for any other app uses the system share sheet, so it needs no
                // install check.
                IntentLauncher.shareText(CardAdapter.this.context, content + " " + "https://play.google.com/store/apps/details?id=oz.bigfoot");
                reportShareClick(model, "platform", "others");
            }
        });
    }

    /**
     * The model may be null: banner image clicks pass null, which skips the shared card click
     * event but still logs the strategy center event with the given key and value.
     */
    private void reportIggCenterClick(CardModel model, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        if (model != null) FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
        FirstStartStats.logEventMap("main_main_page_igg_center_card_click", map);
    }

    /**
     * Logs the shared card click event first, then a share specific event whose single map entry
     * names the platform, for example "platform" to "WhatsApp".
     */
    private void reportShareClick(CardModel model, String key, String value) {
        FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        FirstStartStats.logEventMap("main_main_page_share_card_click", map);
    }

    /**
     * Same two-event pattern as reportShareClick. The value is the star count as text, for example
     * "4.0", since rating is a float.
     */
    private void reportRatingClick(CardModel model, String key, String value) {
        FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        FirstStartStats.logEventMap("main_main_page_rating_card_click", map);
    }

    private void shareAppLink(CardModel model, StringBuilder linkbuilder) {
        // Both parameters go unused; the link sent to Facebook is always the fixed store URL.
        shareFacebookLink("https://play.google.com/store/apps/details?id=oz.bigfoot");
    }

    private void shareFacebookLink(String shareLink) {
        if (shareDialog == null) {
            // The cast needs context to be an Activity; an application or service context would
            // throw ClassCastException on the first share.
            shareDialog = new ShareDialog((Activity) context);
        }
        // If the SDK cannot show link content, nothing happens and no message is shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareLink))
                    .build();
            // WEB mode opens the browser-based share dialog rather than the native app's.
            shareDialog.show(linkContent, ShareDialog.Mode.WEB);
        }
    }

    private boolean launchShareIntent(String packageName, String className, StringBuilder linkbuilder) {
        // Logs the exact text before it is handed to the target app, which helps check the content
        // and link join.
        Logger.debug(linkbuilder.toString());
        // Returns whatever shareToApp reports, and the Twitter handler uses this to choose whether
        // to try its second composer.
        return IntentLauncher.shareToApp(context, packageName, className, linkbuilder.toString());
    }

    //邀请码(invite)--iv_left,tv_rate_title,tv_rate_describe,tv_join
    public void bindInviteCard(BaseViewHolder helper, final CardModel model) {
        TextView title = helper.getView(R.id.tv_rate_title);
        TextView describe = helper.getView(R.id.tv_rate_describe);
        title.setText(model.title);
        describe.setText(model.subTitle);
        ImageView iconLeft = helper.getView(R.id.iv_left);
        Glide.with(context).load(model.srcIcon).into(iconLeft);

        ImageView ivSmallIcon = helper.getView(R.id.iv_smallIcon);
        TextView tvJoin = helper.getView(R.id.tv_join);
        tvJoin.setText(model.btnText);
        // With no button icon, the label is centered alone in its row. With an icon, the label is
        // placed 8dp to the right of the small icon, vertically centered, and the icon is loaded.
        if (TextUtils.isEmpty(model.btnIcon)) {
            // New layout params replace any set earlier. Because holders are recycled, a row that
            // once had an icon does not keep the right-of rule after its model changes.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvJoin.setLayoutParams(lp1);
        } else {
            RelativeLayout.LayoutParams imgIconLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
            imgIconLp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_smallIcon);
            imgIconLp.setMargins(DensityUtil.dpToPx(context, 8f), 0, 0, 0);
            tvJoin.setLayoutParams(imgIconLp);

            Glide.with(context).load(model.btnIcon).into(ivSmallIcon);
        }
        // The card body and the join row both log the click and then run the model's goToType
        // action.
        helper.getView(R.id.cv_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
                CardAdapter.this.handleCardClick(model);
            }
        });
        helper.getView(R.id.rl_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
                CardAdapter.this.handleCardClick(model);
            }
        });
    }

    //加群(join)--iv_left,tv_rate_title,tv_rate_describe,tv_join
    private void bindJoinCard(BaseViewHolder helper, final CardModel model) {
        // Binds the same way as bindInviteCard, but attaches the listeners to the join card view.
        TextView title = helper.getView(R.id.tv_rate_title);
        TextView describe = helper.getView(R.id.tv_rate_describe);
        title.setText(model.title);
        describe.setText(model.subTitle);
        ImageView iconLeft = helper.getView(R.id.iv_left);
        Glide.with(context).load(model.srcIcon).into(iconLeft);

        ImageView ivSmallIcon = helper.getView(R.id.iv_smallIcon);
        TextView tvJoin = helper.getView(R.id.tv_join);
        tvJoin.setText(model.btnText);
        // Same two layouts as the invite card: centered text when btnIcon is empty, otherwise text
        // right of the loaded icon with an 8dp gap.
        if (TextUtils.isEmpty(model.btnIcon)) {
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvJoin.setLayoutParams(lp1);
        } else {
            RelativeLayout.LayoutParams imgIconLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
            imgIconLp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_smallIcon);
            imgIconLp.setMargins(DensityUtil.dpToPx(context, 8f), 0, 0, 0);
            tvJoin.setLayoutParams(imgIconLp);

            Glide.with(context).load(model.btnIcon).into(ivSmallIcon);
        }
        helper.getView(R.id.cv_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
                CardAdapter.this.handleCardClick(model);
            }
        });
        helper.getView(R.id.rl_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
                CardAdapter.this.handleCardClick(model);
            }
        });
    }

    //获取(get)--iv_left,tv_rate_title,tv_rate_describe,tv_get
    private void bindGetCard(BaseViewHolder helper, final CardModel model) {
        TextView title = helper.getView(R.id.tv_rate_title);
        TextView describe = helper.getView(R.id.tv_rate_describe);
        title.setText(model.title);
        describe.setText(model.subTitle);
        ImageView iconLeft = helper.getView(R.id.iv_left);
        Glide.with(context).load(model.srcIcon).into(iconLeft);
        // This card's button shows only text; it has no small icon branch.
        TextView tvJoin = helper.getView(R.id.tv_get);
        tvJoin.setText(model.btnText);
        helper.getView(R.id.cv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "download_app" preference is set before logging and navigating, so it is
                // recorded even if opening the store then fails.
                PrefsUtils.putBoolean(context, "download_app", true);
                FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
                CardAdapter.this.handleCardClick(model);
            }
        });
        helper.getView(R.id.rl_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtils.putBoolean(context, "download_app", true);
                FirstStartStats.logEventPair("main_main_page_card_click", model.getItemType() + "_" + model.title);
                CardAdapter.this.handleCardClick(model);
            }
        });
    }

    //评价(rating)--rattingbar,rl_content,tv_rate_title,tv_rate_describe,tv_rate_submit,re_rate_submit
    private void bindRatingCard(BaseViewHolder helper, final CardModel model) {
        final RatingBar ratingBar = helper.getView(R.id.rattingbar);
        final RelativeLayout layout = helper.getView(R.id.rl_content);
        final TextView title = helper.getView(R.id.tv_rate_title);
        final TextView describe = helper.getView(R.id.tv_rate_describe);
        final TextView submit = helper.getView(R.id.tv_rate_submit);
        final View reSbmit = helper.getView(R.id.re_rate_submit);
        final ImageView image = helper.getView(R.id.img_icon);
        // Each chosen star count flows through updateRatingUi, which stores it in the shared
        // rating field and swaps the texts.
        ratingBar.setOnChosedStarListener(new RatingBar.OnStarChosenListener() {
            @Override
            public void onStarChosen(int star) {
                CardAdapter.this.updateRatingUi(star, layout, ratingBar, submit, title, describe, reSbmit, image);
            }
        });

        // 点击内容区域直接设为五星
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the bar to five stars and applies the same UI update, because setStar is
                // called here directly and not through the star listener.
                ratingBar.setStar(5);
                updateRatingUi(5, layout, ratingBar, submit, title, describe, reSbmit, image);
            }
        });

        reSbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting before any star is chosen does nothing. Note that the value is
                // adapter-wide, so a star chosen on any rating row counts.
                if (rating == 0) {
                    return;
                }
                // The flag is set for every submitted rating, high or low, before choosing where
                // to send the user.
                AppPrefs.putFlag("rating_app", true);
                reportRatingClick(model, "rating", rating + "");
                // Four or five stars open this app's store page, using the process name as the
                // package name and falling back to the fixed store URL if that throws; one to
                // three stars go to the callback, if any.
                if (rating > 3f) {
                    try {
                        BrowserUtil.openMarket(context, context.getApplicationInfo().processName);
                    } catch (Exception e) {
                        BrowserUtil.openUrl(context, "https://play.google.com/store/apps/details?id=oz.bigfoot");
                    }

                } else {
                    if (ratingCallback != null) {
                        ratingCallback.onLowRating();
                    }
                }
            }
        });
    }

    private void updateRatingUi(int star, RelativeLayout layout, RatingBar ratingBar, TextView submit,
                                TextView title, TextView describe, View sbmit, ImageView image) {
        // The params are read and set back unchanged, which asks the layout to be laid out again.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layout.setLayoutParams(lp);
        // Only the first choice animates; once rating holds a value, later choices update the bar
        // without animation.
        if (rating != 0f) {
            ratingBar.setAnimate(false);
        }
        // The submit button is shown from the first choice on, so the rating must be chosen before
        // it can be pressed.
        sbmit.setVisibility(View.VISIBLE);
        rating = star;
        // This title is set first but is replaced right below by the high or low title, so it is
        // never what remains shown.
        title.setText(R.string.setting_rate_dialog_title2);
        describe.setVisibility(View.VISIBLE);
        // The cutoff matches the submit handler. For example, 4 stars give the high texts and a
        // submit that opens the store, while 3 stars give the low texts and a submit that calls
        // onLowRating.
        if (rating > 3f) {
            submit.setText(R.string.setting_rate_high_submit);
            title.setText(R.string.setting_rate_high_title);
            describe.setText(R.string.setting_rate_high_describle);
        } else {
            submit.setText(R.string.button_submit);
            title.setText(R.string.setting_rate_low_title);
            describe.setText(R.string.setting_rate_low_describle);
        }
    }

    //攻略中心横幅
    public void bindBannerCard(BaseViewHolder helper, final CardModel model) {
        TextView title = helper.getView(R.id.tv_rate_title);
        title.setText(model.title);
        // Kept in the field so the pull observer can pause and resume the carousel; when several
        // banner rows are bound, only the last one is tracked.
        banner = helper.getView(R.id.iv_strategy);
        setupBanner(banner, model.srcBg, model.srcIcon);
        ElevationHelper elevationHelper = new ElevationHelper(banner);
        // Only set on Lollipop and above, where view elevation exists; older devices get the
        // banner with no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevationHelper.setShadow(DensityUtil.dpToPx(context, 2f), ContextCompat.getColor(context, R.color.transparent_54));
        }
        helper.getView(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the content area both open the strategy center at tab 0 and
                // differ only in the logged action value, "1" or "2".
                reportIggCenterClick(model, "action", "1");
                openStrategyCenter(0);
            }
        });
        helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportIggCenterClick(model, "action", "2");
                openStrategyCenter(0);
            }
        });
    }

    /**
     * Chooses the order of the two images from which of two game packages are installed. The order
     * decides which image the carousel shows first.
     */
    private void setupBanner(Banner banner, final String srcBg, final String srcIcon) {
        List<String> images = new ArrayList<>();

        // When neither game is installed, or only the first one is, the background image leads.
        if (!AppInstallChecker.isInstalled(context, "com.epicgames.fortnite") && !AppInstallChecker.isInstalled(context, "com.tencent.ig")) {
            images.add(srcBg);
            images.add(srcIcon);
        } else if (AppInstallChecker.isInstalled(context, "com.epicgames.fortnite") && !AppInstallChecker.isInstalled(context, "com.tencent.ig")) {
            images.add(srcBg);
            images.add(srcIcon);
        } else if (!AppInstallChecker.isInstalled(context, "com.epicgames.fortnite") && AppInstallChecker.isInstalled(context, "com.tencent.ig")) {
            images.add(srcIcon);
            images.add(srcBg);
        } else {
            // When both games are installed, the current save game decides the order; if it names
            // neither package, the stored save game from the database decides.
            String gamePackage = "";

            if (SaveGameManager.getInstance().getCurrentSaveGame() != null) {
                gamePackage = SaveGameManager.getInstance().getCurrentSaveGame().packageName;
            }

            if ("com.epicgames.fortnite".equals(gamePackage)) {
                images.add(srcBg);
                images.add(srcIcon);
            } else if ("com.tencent.ig".equals(gamePackage)) {
                images.add(srcIcon);
                images.add(srcBg);
            } else if (DataBaseUtils.findSaveGame(context) == null) {
                images.add(srcBg);
                images.add(srcIcon);
            } else if ("com.epicgames.fortnite".equals(DataBaseUtils.findSaveGame(context).packageName)) {
                images.add(srcBg);
                images.add(srcIcon);
            } else if ("com.tencent.ig".equals(DataBaseUtils.findSaveGame(context).packageName)) {
                images.add(srcIcon);
                images.add(srcBg);
            }
        }

        // The loader must be set before start, since start is what makes the carousel load and
        // show the images.
        banner.setImages(images)
                .setImageLoader(new BannerImageLoader())
                .start();
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void onBannerClick(int position) {
                // The target tab comes from the clicked image URL: a URL containing one game
                // marker opens tab 0, one containing the other opens tab 1, and any other image
                // does nothing.
                if (images.get(position).contains("Fortnite")) {
                    openStrategyCenter(0);
                    // Banner clicks pass a null model, so only the strategy center event is
                    // logged, with action "3" or "4".
                    reportIggCenterClick(null, "action", "3");
                } else if (images.get(position).contains("PUBG")) {
                    openStrategyCenter(1);
                    reportIggCenterClick(null, "action", "4");
                }
            }
        });
    }

    @Override
    public void onPullStart() {
        // Stops auto play while the list is being pulled, so the carousel does not change pages
        // during the gesture.
        if (banner != null)
            banner.stopAutoPlay();
    }

    @Override
    public void onPullReset() {
        // Resumes auto play once the pull is reset.
        if (banner != null)
            banner.startAutoPlay();
    }

    /**
     * Loads banner images through Glide with a center crop, a rounded corner transform of 2 and a
     * high priority. The same placeholder image is shown while loading and on error.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // The carousel passes a plain View, so the cast requires the banner to create
            // ImageView items.
            loadImage(context, path, (ImageView) imageView);
        }

        public void loadImage(Context context, Object resId, ImageView imageView) {
            RequestOptions options = new RequestOptions().centerCrop()
                    .transform(new RoundedCornerTransform(2))
                    .dontAnimate()
                    .placeholder(R.mipmap.replace_icon2)
                    .error(R.mipmap.replace_icon2)
                    .priority(Priority.HIGH);

            // Using the application context ties the load to the app's lifetime and not to the
            // activity passed in.
            Glide.with(context.getApplicationContext())
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Navigates by route path with ARouter; the "position" extra picks the tab, 0 or 1, in the
     * code shown.
     */
    public void openStrategyCenter(int select) {
        ARouter.getInstance()
                .build("/bigfoot/strategycenter/1") // 跳转到攻略中心
                .withInt("position", select)
                .navigation();
    }

    /**
     * Runs the action chosen by the model's goToType. Values other than 1 to 5 do nothing.
     */
    public void handleCardClick(final CardModel model) {
        switch (model.goToType) {
            case 1:
                // 1 opens nextUrl through BrowserUtil.
                BrowserUtil.openUrl(context, model.nextUrl);
                break;
            case 2:
                try {
                    // 2 opens a store page. The get card always targets one fixed game package,
                    // and other cards target this app using its process name as the package.
                    if (CardModel.CARD_GET == model.getItemType()) {
                        BrowserUtil.openMarket(this.context, "com.epicgames.fortnite");
                    } else {
                        BrowserUtil.openMarket(this.context, context.getApplicationInfo().processName);
                    }
                    // After a successful store open the break leaves the switch. If openMarket
                    // throws, the catch opens nextUrl in the browser, and the break below ends the
                    // case.
                    break;
                } catch (Exception e) {
                    BrowserUtil.openUrl(context, model.nextUrl);
                }
                break;
            case 3:
                // 3 opens nextUrl in a web page titled with the card title.
                BrowserUtil.openWebPage(model.title, model.nextUrl);
                break;
            case 4:
                // 4 builds share text, not a link to open. For example, content "Join" and nextUrl
                // "a?b=1" give "Join a?b=1&cid=900002&platform=others". The '&' join expects
                // nextUrl to already hold a query string.
                openUrl(model.content + " " + model.nextUrl + "&" + "cid=900002&platform=others");
                break;
            case 5:
                // 5 hands nextUrl to the Discord app as an invite link.
                openDiscordInvite(context, model.nextUrl);
                break;
        }
    }


    /**
     * 用 Discord 打开邀请链接，失败时改用链接打开
     */
    public void openDiscordInvite(Context context, String code) {
        try {
            // getLaunchIntentForPackage returns null when the Discord app is not installed, so the
            // next line throws, and the catch opens the link in the browser.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.discord");
            // NEW_TASK lets the activity start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.google.android.gms.appinvite.ACTION_PREVIEW");
            intent.setData(Uri.parse(code));  //discord邀请码
            context.startActivity(intent);
        } catch (Exception e) {
            BrowserUtil.openUrl(context, code);
        }
    }

    /**
     * The name is misleading: the string is passed to the system share sheet as text and is not
     * opened.
     */
    private void openUrl(String url) {
        IntentLauncher.shareText(context, url);
    }

    /**
     * Replaces any earlier callback; passing null turns low rating handling off.
     */
    public void setRatingCallback(RatingCallback ratingCallback) {
        this.ratingCallback = ratingCallback;
    }

    /**
     * Called when a rating of one to three stars is submitted, so the host can collect feedback in
     * its own way.
     */
    public interface RatingCallback {
        void onLowRating();
    }

}
