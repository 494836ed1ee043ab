package material.com.top.ui.main.gamestart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.bean.CardBean;
import com.garsario.data.config.OnlineConfigManager;
import com.garsario.data.entity.SaveGameEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dornezo.gameboost.GameBoostTask;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.check.AccessUsageChecker;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;
import java.util.List;

import material.com.base.BaseFragment;
import material.com.base.MvpPresenter;
import material.com.base.app.BaseApplication;
import material.com.base.util.DensityUtil;
import material.com.base.util.DeviceFlags;
import material.com.base.util.PrefsUtils;
import material.com.top.R;
import material.com.top.model.CardModel;
import material.com.top.share.GameShareDialog;
import material.com.top.ui.main.MainView;
import material.com.top.ui.main.adapter.CardAdapter;
import material.com.top.ui.main.card.CardHandlerRegistry;
import material.com.top.ui.main.helper.FeedbackHelper;
import material.com.top.ui.main.fragment.GameStartMainFragment;
import material.com.top.ui.view.CircleLoadingView;

/**
 * Binds the main game-start fragment's card list, boost flow and share dialogs. Any callback that
 * reaches the fragment checks for null first, because detachView clears it.
 */
public class GameStartPresenter extends MvpPresenter<MainView> {

    private AlertDialog inviteDialog;
    private GameShareDialog shareDialog;
    private BaseFragment fragment;
    private CallbackManager callbackManager;
    private ShareDialog facebookShareDialog;

    public GameStartPresenter(BaseFragment fragment, CallbackManager callbackManager) {
        this.fragment = fragment;
        this.callbackManager = callbackManager;
    }

    /**
     * When the debug flag is set, this opens the debug screen instead, and the passed dialog is
     * not used.
     */
    public void showPendingDialog(Activity activity, Dialog dialog) {
        boolean isDebug = AppPrefs.getFlag("debug_state", false);
        if (isDebug) {
            ARouter.getInstance().build("/bigfoot/debug").navigation();
        } else {
            FeedbackHelper.getInstance().showFeedbackDialog(activity, dialog);
        }
    }

    /**
     * Checks only the head card, which loadCards always inserts first. An empty adapter makes
     * get(0) throw; the catch logs it and leaves the list unchanged.
     */
    public void refreshCards(Context context, CardAdapter cardAdapter) {

        try {
            // Type 8 head: when permission is missing, slot 0 is replaced with a fresh handler-0
            // card. When permission is granted and usage access is held or the view-app card was
            // clicked, the card is removed and the outcome is logged.
            if (8 == ((CardModel) cardAdapter.getData().get(0)).getItemType()) {
                if (PermissionManager.getInstance().checkPermission()) {
                    if (AppPrefs.getFlag("view_app_click", false) || AccessUsageChecker.hasUsageAccess(context)) {
                        cardAdapter.remove(0);
                        // Usage access is read again here because the flag alone may have let the
                        // removal happen. This separates a granted result from a refused one.
                        boolean isUsage = AccessUsageChecker.hasUsageAccess(context);
                        if (isUsage) {
                            String permit = "main_permit_viewapp_perm";
                            FirstStartStats.logEventPair(permit, permit);
                        } else {
                            String refuse = "main_refuse_viewapp_perm";
                            FirstStartStats.logEventPair(refuse, refuse);
                        }
                    }

                } else {
                    addCardModel(context, cardAdapter, false);
                }
            } else if (((CardModel) cardAdapter.getData().get(0)).getItemType() == 0) {
                if (PermissionManager.getInstance().checkPermission()) {
                    if (AppPrefs.getFlag("view_app_click", false) || AccessUsageChecker.hasUsageAccess(context)) {
                        cardAdapter.remove(0);
                    } else {
                        addCardModel(context, cardAdapter, false);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("GameStartPresenter", e.toString());
        }
    }

    /**
     * isInit true inserts a new card at index 0. False overwrites index 0, so the list must
     * already hold an item there. A null card from handler 0 leaves the list as it was.
     */
    public void addCardModel(Context context, CardAdapter cardAdapter, boolean isInit) {

        if (context == null) {
            return;
        }
        CardModel model = CardHandlerRegistry.getInstance(context)
                .getHandler(0).createCard(null);
        if (model != null) {
            if (isInit) {
                cardAdapter.addData(0, model);
            } else {
                cardAdapter.setData(0, model);
            }
        }
    }

    /**
     * The handler-0 card goes in first so that it sits at index 0, which refreshCards inspects. A
     * null config list leaves only that card.
     */
    public void loadCards(Context context, CardAdapter cardAdapter) {
        if (context == null) {
            return;
        }
        addCardModel(context, cardAdapter, true);
        List<CardBean> list = OnlineConfigManager.getInstance().getCards();
        if (list == null) {
            return;
        }
        for (CardBean card : list) {
            // Types outside 1..7, or cards that are switched off, are skipped. Type 100 is still
            // handled below.
            if (card.isCard_switch() && card.getType() >= 1 && card.getType() <= 7) {
                // type 7 is shown by the fragment itself, the others go into the adapter
                if (7 == card.getType()) {
                    showFragmentCard(card);
                } else {
                    CardModel model = CardHandlerRegistry.getInstance(context)
                            .getHandler(card.getType()).createCard(card);
                    if (model != null) {
                        cardAdapter.addData(model);
                    }
                }
            }
            // The switch value is stored even when it is false, so turning the card off remotely
            // also turns the invite dialog off.
            if (card.getType() == 100) {
                PrefsUtils.putBoolean(context, "show_invite_dialog", card.isCard_switch());
            }
        }
    }

    /**
     * A fragment that is null or is not a GameStartMainFragment throws here. The exception is
     * caught and printed, so the card is silently not shown.
     */
    private void showFragmentCard(CardBean card) {
        try {
            GameStartMainFragment fragment = (GameStartMainFragment) this.fragment;
            fragment.bindRateCard(card);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires all three prefs. showInviteDialog sets dialog_num to 1, so the dialog appears at
     * most once.
     */
    public void showInviteDialogIfNeeded(Activity activity) {
        if (PrefsUtils.getBoolean(activity, "download_app", false)
                && PrefsUtils.getBoolean(activity, "show_invite_dialog", false)
                && PrefsUtils.getInt(activity, "dialog_num", 0) == 0) {
            showInviteDialog(activity);
        }
    }

    private void showInviteDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_invite, null);
        Button mTvInvite = view.findViewById(R.id.tv_invite);
        // The dialog is dismissed before the share dialog opens, so the two never overlap.
        mTvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                FirstStartStats.logEvent("main_invite_prompt_click");
                showShareDialog(activity);
            }
        });
        // This does exactly what the invite button does, including the same click event.
        FrameLayout mFlClose = view.findViewById(R.id.fl_invite);
        mFlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                FirstStartStats.logEvent("main_invite_prompt_click");
                showShareDialog(activity);
            }
        });
        TextView mTvRateDescribe = view.findViewById(R.id.tv_rate_describe);
        SpannableStringBuilder builder = new SpannableStringBuilder(activity.getString(R.string.dialog_content_invite));
        ForegroundColorSpan fore = new ForegroundColorSpan(Color.parseColor("#b24c4c4c"));
        ForegroundColorSpan foreSec = new ForegroundColorSpan(Color.parseColor("#FAD131"));
        ForegroundColorSpan foreThird = new ForegroundColorSpan(Color.parseColor("#b24c4c4c"));
        // The spans use fixed character offsets. The string must be at least 39 characters long or
        // setSpan throws. Characters 15–16 and 38 get no color span.
        builder.setSpan(fore, 0, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(foreSec, 17, 38, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(foreThird, 39, activity.getString(R.string.dialog_content_invite).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvRateDescribe.setText(builder);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(view);
        inviteDialog = dialog.create();
        inviteDialog.show();
        // The count is recorded only after show(), so a failure while building the dialog leaves
        // it eligible to appear again.
        PrefsUtils.putInt(activity, "dialog_num", 1);
        // Window size is set after show(). AlertDialog applies its own window layout when it is
        // shown, which would override a size set earlier.
        inviteDialog.getWindow().setLayout(DensityUtil.dpToPx(activity, 287.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        inviteDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Returns true when the card is made visible. Any other package that passes every check is
     * shown but gets no title, image or listeners.
     */
    public boolean bindGameCard(Context context, CardBean card, String pkg,
                                RelativeLayout rlPubg, ImageView ivSupplyShare,
                                ImageView ivSupplyLater, TextView tvTitle) {

        boolean proFlag = AppPrefs.getFlag(pkg, false);
        boolean closeFlag = AppPrefs.getFlag(pkg+"_key_close", false);
        // With no stored start time the default is now, giving 0 hours. Division truncates: 3 h 59
        // min gives 3. The card shows once this is at least action_type.
        long record = PrefsUtils.getLong(context, pkg + "_start_game_time", System.currentTimeMillis());
        // hours since the recorded game start
        long time = (System.currentTimeMillis() - record) / 1000 / 60 / 60;

        if (proFlag && !closeFlag && FeedbackHelper.getInstance().isLocked(pkg) && time >= card.getAction_type()) {
            rlPubg.setVisibility(View.VISIBLE);
            if (pkg.equalsIgnoreCase("com.epicgames.fortnite")) {
                tvTitle.setText(card.getSub_title());
                Glide.with(context).load(card.getSrc_icon())
                        .apply(new RequestOptions().placeholder(R.mipmap.icon_game))
                        .into(ivSupplyShare);

                HashMap<String, String> param = new HashMap<>();
                // The "_1" and "_2" suffixes tell the two game cards apart in the show and click
                // events.
                String value = card.getType() + "_1";
                param.put("main_main_page_card_show", value);
                param.put("presentation","2");
                FirstStartStats.logEventMap("main_main_page_card_show", param);

                rlPubg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = card.getType() + "_1";
                        FirstStartStats.logEventPair("main_main_page_card_click", value);
                        showRaidersShareDialog(context, rlPubg, pkg);
                    }
                });

                // "Later" closes this game's card for good. It then re-arms the other game's flag
                // if that game was clicked at least once, so its card can appear instead.
                ivSupplyLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "2");
                        FirstStartStats.logEventMap("main_main_page_raiders_card_click", params);
                        AppPrefs.putFlag(pkg+"_key_close", true);
                        AppPrefs.putFlag(pkg, false);
                        SaveGameEntity gamePUBG = AppDatabase.getInstance().saveGameDao().findByPackage("com.tencent.ig");
                        if (gamePUBG != null && gamePUBG.getClickNum() >= 1) {
                            AppPrefs.putFlag("com.tencent.ig", true);
                        }
                        rlPubg.setVisibility(View.GONE);

                    }
                });

            } else if (pkg.equalsIgnoreCase("com.tencent.ig")) {
                tvTitle.setText(card.getShare_title());
                Glide.with(context).load(card.getSrc_btn_icon())
                        .apply(new RequestOptions().placeholder(R.mipmap.icon_pubg))
                        .into(ivSupplyShare);
                HashMap<String, String> param = new HashMap<>();
                String value = card.getType() + "_2";
                param.put("main_main_page_card_show", value);
                param.put("presentation","2");
                FirstStartStats.logEventMap("main_main_page_card_show", param);

                rlPubg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = card.getType() + "_2";
                        FirstStartStats.logEventPair("main_main_page_card_click", value);
                        showRaidersShareDialog(context, rlPubg, pkg);
                    }
                });
                ivSupplyLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "2");
                        FirstStartStats.logEventMap("main_main_page_raiders_card_click", params);
                        AppPrefs.putFlag(pkg+"_key_close", true);
                        AppPrefs.putFlag(pkg, false);
                        SaveGameEntity gameFortnite = AppDatabase.getInstance().saveGameDao().findByPackage("com.epicgames.fortnite");
                        if (gameFortnite != null && gameFortnite.getClickNum() >= 1) {
                            AppPrefs.putFlag("com.epicgames.fortnite", true);
                        }
                        rlPubg.setVisibility(View.GONE);
                    }
                });
            }
            return true;
        }
        rlPubg.setVisibility(View.GONE);
        return false;
    }

    /**
     * Each call replaces the shareDialog field. Listeners dismiss whatever dialog the field holds
     * when clicked.
     */
    private void showShareDialog(Context context) {
        shareDialog = new GameShareDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                if (v.getId() == R.id.rl_facebook) {
                    shareLinkWithFacebookNow(context, String.valueOf(v.getTag()));
                }
            }
        });
        // The first type 100 card supplies the share texts and links. If there is none, the dialog
        // keeps its defaults.
        List<CardBean> list = OnlineConfigManager.getInstance().getCards();
        // the type 100 card carries the invite share settings
        for (CardBean bean : list) {
            if (bean.getType() == 100) {
                shareDialog.setShareTitle(bean.getShare_title());
                shareDialog.setShareImage(bean.getShare_img());
                shareDialog.setShareDesc(bean.getShare_desc());
                shareDialog.setShareUrl(bean.getShare_url());
                shareDialog.setTwitterUrl(bean.getTwitterUrl());
                shareDialog.setWhatsappUrl(bean.getWhatsupUrl());
                shareDialog.setDiscordUrl(bean.getDiscordUrl());
                shareDialog.setShareContent(bean.getShare_title());
                break;
            }
        }
        shareDialog.setCid("900003");
        shareDialog.show();
    }

    /**
     * Logs action 1. action 2 is logged by the "later" button.
     */
    private void showRaidersShareDialog(Context context, RelativeLayout rlPubg, String pkg) {

        HashMap<String, String> param = new HashMap<>();
        param.put("action", "1");
        FirstStartStats.logEventMap("main_main_page_raiders_card_click", param);

        shareDialog = new GameShareDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                if (v.getId() == R.id.rl_facebook) {
                    shareLinkWithFacebook(context, String.valueOf(v.getTag()), rlPubg, pkg);
                } else {
                    if (rlPubg != null) {
                        rlPubg.setVisibility(View.GONE);
                    }
                    if (fragment != null) {
                        ((GameStartMainFragment) fragment).setCongratsPending(true);
                    }
                    FeedbackHelper.getInstance().unlockSupply(pkg);
                    AppPrefs.putFlag(pkg, false);
                }
            }
        });
        shareDialog.setCid("900006");
        shareDialog.setGame(pkg);
        shareDialog.show();
    }

    /**
     * The task is started before the loading view is shown.
     */
    public void startGameBoost(Context context, String pkg) {
        runBoostTask(context, pkg);
        if (fragment != null) {
            ((GameStartMainFragment) fragment).showLoading(context, pkg);
        }
    }

    public void runBoostTask(Context context,String pkg){
        GameBoostTask boostTask = new GameBoostTask() {

            long start = 0;

            @Override
            protected void onStart() {
                start = DeviceFlags.markTime(context);
            }

            @Override
            protected void onFinish() {
                DeviceFlags.markTime(context);
            }
        };
        // The task runs on the application context, so it is not tied to the activity's lifetime.
        boostTask.setPackage(pkg).start(BaseApplication.getInstance());
    }

    public void bindBoostLoadingView(Context context, String pkg, CircleLoadingView circleLoadingView) {
        // The listener must be set before start() or the onStart events are missed.
        circleLoadingView.setOnLoadingChangeListener(new CircleLoadingView.LoadingChangeListener() {
            @Override
            public void onStart() {

                HashMap<String, String> params = new HashMap<>();
                params.put("pkg", pkg);
                FirstStartStats.logEventMap("main_boost_game_show", params);

                // Every package logs the generic show event. The two known games also log their
                // own event.
                if (pkg.equalsIgnoreCase("com.tencent.ig")){
                    FirstStartStats.logEventMap("main_boost_pubg_show", params);
                }
                if (pkg.equalsIgnoreCase("com.epicgames.fortnite")){
                    FirstStartStats.logEventMap("main_boost_fortnite_show", params);
                }

                if (fragment != null) {
                    ((GameStartMainFragment) fragment).loadCardImage(context, pkg);
                }
            }

            @Override
            public void onProgress(int percent) {
                if (fragment != null) {
                    ((GameStartMainFragment) fragment).setPercent(percent);
                }

            }

            @Override
            public void onEnd() {
                if (fragment != null) {
                    ((GameStartMainFragment) fragment).onAppLaunched(pkg, false);
                }
            }

            @Override
            public void onCancel() {
                if (fragment != null) {
                    ((GameStartMainFragment) fragment).onAppLaunched(pkg, true);
                }

            }
        });
        circleLoadingView.start();
    }

    /**
     * The context must be an Activity. When the share dialog cannot show link content, nothing
     * happens and the supply stays locked.
     */
    private void shareLinkWithFacebook(Context context, String url, RelativeLayout rlPubg, String pkg) {
        ShareDialog shareDialog = createFacebookShareDialog(context, rlPubg ,pkg);

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent shareLinkContent =
                    new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();
            // WEB mode shares through the browser dialog rather than a native app.
            shareDialog.show(shareLinkContent, ShareDialog.Mode.WEB);
        }
    }

    private void shareLinkWithFacebookNow(Context context, String url) {
        facebookShareDialog = new ShareDialog((Activity) context);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent shareLinkContent =
                    new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();
            facebookShareDialog.show(shareLinkContent, ShareDialog.Mode.WEB);
        }
    }

    private ShareDialog createFacebookShareDialog(Context context, RelativeLayout rlPubg, String pkg) {
        // The Facebook SDK delivers results through CallbackManager.onActivityResult. The callback
        // below fires only if activity results are forwarded to this manager.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        facebookShareDialog = new ShareDialog((Activity) context);
        facebookShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (rlPubg != null) {
                    rlPubg.setVisibility(View.GONE);
                }
                if (fragment != null) {
                    ((GameStartMainFragment) fragment).setCongratsPending(true);
                }
                FeedbackHelper.getInstance().unlockSupply(pkg);
                AppPrefs.putFlag(pkg, false);
                String success = "facebook_share_success";
                FirstStartStats.logEventPair(success, success);
            }

            // Cancel and error log the same failure event and leave the supply locked.
            @Override
            public void onCancel() {
                String cancel = "facebook_share_failed";
                FirstStartStats.logEventPair(cancel, cancel);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("GameStartPresenter", error.toString());
                String error1 = "facebook_share_failed";
                FirstStartStats.logEventPair(error1, error1);
            }
        });
        return facebookShareDialog;
    }

    @Override
    public void detachView() {
        // Cleared before the base detach so that late UI callbacks skip fragment calls.
        fragment = null;
        super.detachView();
    }
}
