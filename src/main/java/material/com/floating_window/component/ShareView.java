/*
 * Shows a share panel for the game in the foreground, with buttons for Facebook, Twitter, WhatsApp
 * and Discord plus two ways to close it. initView must be called once before the view is shown; it
 * inflates the layout, wires the click handlers and calls setGame, which fills the share texts and
 * links from the online share config. Each platform button logs the same click event, checks that
 * the target app is installed, and then either shows a toast or starts the share. Closing and
 * sharing are reported through the ShareListener set by setShareClickListener.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garsario.data.bean.ShareBean;
import com.garsario.data.config.OnlineConfigManager;
import com.garsario.data.manager.SaveGameManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;

import java.util.HashMap;
import java.util.List;

import material.com.base.launcher.IntentLauncher;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.ToastUtil;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;

public class ShareView extends FrameLayout{
    private static final String TAG = ShareView.class.getSimpleName();

    /**
     * Event parameters shared by all four share buttons; each click overwrites "platform" and
     * "gid", but "pkg" is only written when a current FloatWindowProvider exists, so otherwise the
     * value from an earlier click stays in the map.
     */
    HashMap<String, String> shareParams = new HashMap<>();

    private String title;
    private String desc;
    private String imageUrl;
    /**
     * The app's store page, until the share config gives the game's link.
     */
    private String url = "https://play.google.com/store/apps/details?id=oz.bigfoot";
    ImageView closeView;
    View bgView;

    RelativeLayout.LayoutParams layoutParams;

    private String game;

    private String content;

    private String twitterUrl;

    private String whatsappUrl;

    private String discordUrl;

    private Context context;

    /**
     * Makes initView idempotent: a second call returns at once instead of adding a second copy of
     * the layout.
     */
    private boolean inflated=false;

    /**
     * Only this constructor sets callbackManager and shareDialog; views made with the other
     * constructors keep shareDialog null, so shareLink returns without doing anything.
     */
    public ShareView(@NonNull Context context, CallbackManager callbackManager, ShareDialog shareDialog) {
        super(context);
        this.context=context;
        this.callbackManager=callbackManager;
        this.shareDialog=shareDialog;
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public void initView(){
        if (inflated)
        {
            return;
        }
        inflated=true;

        // Inflated with no parent and attached by addView below, so the root's own layout
        // attributes from the XML are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_share,null);

        closeView = view.findViewById(R.id.close_view);
        bgView = view.findViewById(R.id.bg_view);
        // Each platform handler logs the event in the same order: fill shareParams, log through
        // FirstStartStats, report per game package when a provider exists, then share only if the
        // platform app is installed.
        view.findViewById(R.id.view_facebook).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatWindowProvider.getCurrent() != null) {
                    shareParams.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                }
                shareParams.put("platform", getContext().getResources().getString(R.string.fw_share_facebook));
                // The game id comes from the saved game settings under "bf_gid"; the map simply
                // stores whatever get returns.
                shareParams.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));

                FirstStartStats.logEventMap("main_resource_map_share_click", shareParams);
                if (FloatWindowProvider.getCurrent() != null) {
                    PlatformReporter.reportGameEvent(FloatWindowProvider.getCurrent().getTargetPackage(),
                            "main_%s_resource_map_share_click", shareParams);
                }
                // Either the full Facebook app or the lite app is enough; the shared link is url,
                // which loadShareBean may have replaced with the config link.
                if (AppInstallChecker.isInstalled(getContext(), "com.facebook.katana") ||
                        AppInstallChecker.isInstalled(getContext(), "com.facebook.lite")) {
                    // Unlike the other platforms, onShared is not called here; for Facebook it is
                    // fired only from the dialog's success callback in shareLink.
                    shareFacebook(new StringBuilder().append(url));
                } else {
                    ToastUtil.show(getContext(), getContext().getString(R.string.app_not_install), Toast.LENGTH_SHORT);
                }
            }
        });

        view.findViewById(R.id.view_twitter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatWindowProvider.getCurrent() != null) {
                    shareParams.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                }
                shareParams.put("platform", getContext().getResources().getString(R.string.fw_share_twitter));
                shareParams.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));

                FirstStartStats.logEventMap("main_resource_map_share_click", shareParams);
                if (FloatWindowProvider.getCurrent() != null) {
                    PlatformReporter.reportGameEvent(FloatWindowProvider.getCurrent().getTargetPackage(),
                            "main_%s_resource_map_share_click", shareParams);
                }

                if (! AppInstallChecker.isInstalled(getContext(), "com.twitter.android") ){
                    ToastUtil.show(getContext(), getContext().getString(material.com.base.R.string.app_not_install), Toast.LENGTH_SHORT);

                }else{
                    // onShared fires before the share screen is launched, so the listener hears of
                    // it even if the launch then throws and is only printed.
                    if(listener != null){
                        listener.onShared();
                    }
                    try {
                        // The shared text is the config content and the platform link joined by
                        // one space, sent to a named activity inside the Twitter app.
                        IntentLauncher.shareToApp(getContext(), "com.twitter.android", "com.twitter.composer.ComposerActivity", content+" "+twitterUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        view.findViewById(R.id.view_whatsapp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatWindowProvider.getCurrent() != null) {
                    shareParams.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                }
                shareParams.put("platform", getContext().getResources().getString(R.string.fw_share_whatsapp));
                shareParams.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));

                FirstStartStats.logEventMap("main_resource_map_share_click", shareParams);
                if (FloatWindowProvider.getCurrent() != null) {
                    PlatformReporter.reportGameEvent(FloatWindowProvider.getCurrent().getTargetPackage(),
                            "main_%s_resource_map_share_click", shareParams);
                }

                if(! AppInstallChecker.isInstalled(getContext(), "com.whatsapp")){
                    ToastUtil.show(getContext(), getContext().getString(material.com.base.R.string.app_not_install), Toast.LENGTH_SHORT);

                }else{
                    if(listener != null){
                        listener.onShared();
                    }
                    try {
                        // Same flow as Twitter, using WhatsApp's contact picker and whatsappUrl.
                        IntentLauncher.shareToApp(getContext(), "com.whatsapp", "com.whatsapp.ContactPicker", content+" "+whatsappUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        view.findViewById(R.id.view_discord).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatWindowProvider.getCurrent() != null) {
                    shareParams.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                }
                shareParams.put("platform", getContext().getResources().getString(R.string.fw_share_discord));
                shareParams.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));

                FirstStartStats.logEventMap("main_resource_map_share_click", shareParams);
                if (FloatWindowProvider.getCurrent() != null) {
                    PlatformReporter.reportGameEvent(FloatWindowProvider.getCurrent().getTargetPackage(),
                            "main_%s_resource_map_share_click", shareParams);
                }

                if(! AppInstallChecker.isInstalled(getContext(), "com.discord")){
                    ToastUtil.show(getContext(), getContext().getString(material.com.base.R.string.app_not_install), Toast.LENGTH_SHORT);

                }else{
                    if(listener != null){
                        listener.onShared();
                    }
                    try {
                        // Same flow again, aimed at Discord's incoming-share activity and using
                        // discordUrl.
                        IntentLauncher.shareToApp(getContext(), "com.discord", "com.discord.app.AppActivity$IncomingShare", content+" "+discordUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Tapping the dimmed background and tapping the close button both end in onClose; neither
        // hides the view itself.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addView(view);

        // These are the params returned by getLayoutParams, so the view asks to fill its parent in
        // both directions.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // With no current float window the config lookup uses "com.tencent.ig"; setGame runs
        // loadShareBean, so this step is what fills content and the links before any button is
        // pressed.
        if(FloatWindowProvider.getCurrent() == null){
            setGame("com.tencent.ig");
        }else {
            setGame(FloatWindowProvider.getCurrent().getTargetPackage());
        }
    }

    /**
     * Returns the params built in initView rather than those set by a parent; before initView it
     * returns null.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * onClose is called for the close button, the background and a cancelled or failed Facebook
     * share; onShared for a successful Facebook share and right before the Twitter, WhatsApp or
     * Discord share launches.
     */
    public interface ShareListener {
        void onClose();

        void onShared();
    }

    ShareListener listener;

    public void setShareClickListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the first config entry whose game equals this.game and whose cid equals "900005", and
     * copies all its fields in; with no list or no match the earlier values, such as the default
     * url, stay as they are.
     */
    private void loadShareBean() {
        List<ShareBean> shareBeans = OnlineConfigManager.getInstance().getShares();
        if (shareBeans == null) return;
        for (ShareBean shareBean : shareBeans) {
            if (shareBean.getGame().equals(this.game) && "900005".equals(shareBean.getCid())) {
                setTitle(shareBean.getTitle());
                setImg(shareBean.getImage());
                setDesc(shareBean.getDesc());
                setUrl(shareBean.getUrl());
                setContent(shareBean.getContent());
                setTwitterUrl(shareBean.getTwitterUrl());
                setWhatsupUrl(shareBean.getWhatsupUrl());
                setDiscordUrl(shareBean.getDiscordUrl());
                break;
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.imageUrl = img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTwitterUrl(String url) {
        this.twitterUrl = url;
    }

    public void setWhatsupUrl(String url) {
        this.whatsappUrl = url;
    }

    public void setDiscordUrl(String url) {
        this.discordUrl = url;
    }

    /**
     * Changing the game reloads the share config at once, so this must run after the online config
     * is available for the fields to be filled.
     */
    public void setGame(String game) {
        this.game = game;
        loadShareBean();
    }

    public void setContent(String content) {
        this.content = content;
    }

    private CallbackManager callbackManager;

    /**
     * Any Throwable from building or showing the Facebook dialog is printed and swallowed, so a
     * share failure never escapes the click handler.
     */
    private void shareFacebook(StringBuilder str) {
        try {
            shareLink(str.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs every key code received as an error-level entry, then leaves handling to FrameLayout.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG,keyCode+"===========");
        return super.onKeyDown(keyCode, event);
    }

    ShareDialog shareDialog;

    /**
     * Builds a link-only share and shows it in the Facebook web dialog; results come back through
     * callbackManager, which must be fed the activity results for the callback to run.
     */
    private void shareLink(String contentUrl) {
        if (shareDialog == null ) return;
        // The callback is registered again on each share, before the dialog is shown, so the
        // result of this share reaches the listener.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (listener != null) {
                    listener.onShared();
                }
                FirstStartStats.logEventPair("facebook_share_success", "facebook_share_success");
            }

            // A cancelled share is treated like a failure: the panel is asked to close and the
            // failed event is logged, same as onError.
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onClose();
                }
                FirstStartStats.logEventPair("facebook_share_failed", "facebook_share_failed");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, error.toString());
                if (listener != null) {
                    listener.onClose();
                }
                FirstStartStats.logEventPair("facebook_share_failed", "facebook_share_failed");
            }
        });

        // If the SDK reports that link content cannot be shown, nothing is displayed and no
        // callback runs.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(contentUrl)).build();

            shareDialog.show(linkContent, ShareDialog.Mode.WEB);
        }
    }



}
