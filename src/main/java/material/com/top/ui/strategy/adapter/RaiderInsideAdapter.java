/*
 * Shows one game's strategies in two row kinds, chosen by each strategy's lockStatus: 0 gives a
 * plain card, and any other value gives a grade card that is either locked or unlocked. The
 * unlocked state is kept in preferences under the strategy uuid, but each bind rewrites it from
 * the game's supply groups in DataManager. A locked card opens UnlockDialog, and picking Facebook
 * shares a link through ShareDialog. A successful share, or any other choice, posts a delayed
 * handler message that clears the groups' locked flags and rebinds every row. An unlocked card
 * starts the game through StrategyCenterActivity, so the context must be that activity.
 */
package material.com.top.ui.strategy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsario.data.entity.SupplyGroupEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import material.com.base.util.AppInstallChecker;
import material.com.base.util.BrowserUtil;
import material.com.base.util.DensityUtil;
import material.com.base.util.PrefsUtils;
import material.com.base.util.ToastUtil;
import material.com.top.R;
import material.com.top.dialog.UnlockDialog;
import material.com.top.ui.RoundedCornerTransform;
import material.com.top.model.StrategyCenterResult;
import material.com.top.ui.strategy.activity.StrategyCenterActivity;

class RaiderInsideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private StrategyCenterResult.ResultBean bean;
    private List<StrategyCenterResult.ResultBean.StrategiesBean> strategies;
    private CallbackManager callbackManager;
    private UnlockDialog unlockDialog;
    private ShareDialog shareWidget;

    public RaiderInsideAdapter(Context context, StrategyCenterResult.ResultBean bean, CallbackManager callbackManager) {
        this.context = context;
        this.bean = bean;
        this.strategies = bean.getStrategies();
        this.callbackManager = callbackManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the lockStatus from getItemViewType, so 0 gives the plain card and
        // every other value, such as 1 or 2, gives the grade card.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raidercenter_inside_commen_item, null);
            CommenViewHolder holder = new CommenViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raidercenter_inside_grade_item, null);
            GradeViewHolder holder = new GradeViewHolder(view);
            return holder;

        }
    }

    @Override
    public int getItemViewType(int position) {
        return strategies.get(position).getLockStatus();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommenViewHolder) {
            // Cards use a centre crop with a rounding radius of 2 and a placeholder, and the disk
            // cache keeps the decoded resource.
            RequestOptions options = new RequestOptions().centerCrop().transform(new RoundedCornerTransform(2)).placeholder(R.mipmap.replace_icon3).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context).load(strategies.get(position).getImg()).apply(options).into(((CommenViewHolder) holder).image);
            ((CommenViewHolder) holder).title.setText(strategies.get(position).getTitle());
            ((CommenViewHolder) holder).desc.setText(strategies.get(position).getDesc());
            Glide.with(context).load(bean.getIcon()).apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation())).into(((CommenViewHolder) holder).gameIcon);
            ((CommenViewHolder) holder).gameName.setText(bean.getName());
            ((CommenViewHolder) holder).zoomIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, so the tap opens the full image of
                    // the strategy that was bound here.
                    showImage(strategies.get(position).getFullImg());
                }
            });
        } else if (holder instanceof GradeViewHolder) {
            RequestOptions options = new RequestOptions().centerCrop().transform(new RoundedCornerTransform(2)).placeholder(R.mipmap.replace_icon3).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // The flag is first set to unlocked and then set back to locked if any supply group is
            // still locked. For example, groups locked as [0, 1, 0] stop at the second one and
            // store false. A null or empty list leaves it true. Because of this, whatever
            // showUnlockDialog stored is replaced on the next bind by the supply-group state.
            PrefsUtils.putBoolean(context, strategies.get(position).getUuid(), true);
            // The strategy stays locked while any supply group of the game is still locked
            List<SupplyGroupEntity> encodeEntity = com.garsario.data.manager.DataManager.getInstance().getSupplyGroups(bean.getPackageName());
            if (null != encodeEntity) {
                for (SupplyGroupEntity entity : encodeEntity) {
                    if (entity.getLocked() == 1) {
                        PrefsUtils.putBoolean(context, strategies.get(position).getUuid(), false);
                        break;
                    }
                }
            }
            // Reads back the flag just decided above; this value picks which of the two branches
            // styles the card.
            Boolean isUnlock = PrefsUtils.getBoolean(context, strategies.get(position).getUuid(), true);
            if (isUnlock) {
                ((GradeViewHolder) holder).btnText.setText(context.getResources().getString(R.string.startgame));
                ((GradeViewHolder) holder).btnText.setTextColor(ContextCompat.getColor(context, R.color.commen_yellow_1));
                ((GradeViewHolder) holder).btnText.setBackgroundResource(R.drawable.bg_press_normal);
                ((GradeViewHolder) holder).leftIcon.setVisibility(View.GONE);
                // Unlocked: the button reads start game, the left icon is hidden, and both the
                // button and the whole card launch the game.
                Glide.with(context).load(strategies.get(position).getImg()).apply(options).into(((GradeViewHolder) holder).gradeImage);
                ((GradeViewHolder) holder).msgText.setText(context.getResources().getString(R.string.raider_msg_useful));
                ((GradeViewHolder) holder).btnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchGame();
                    }
                });
                ((GradeViewHolder) holder).content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchGame();
                    }
                });
            } else {
                // Locked: the button shows the share label with the left icon, and both the button
                // and the card open the unlock dialog for this position.
                com.bumptech.glide.RequestBuilder<Drawable> builder = Glide.with(context).load(strategies.get(position).getImg()).apply(options);
                builder.into(((GradeViewHolder) holder).gradeImage);
                ((GradeViewHolder) holder).btnText.setText(context.getResources().getString(R.string.str_share_title));
                ((GradeViewHolder) holder).btnText.setTextColor(ContextCompat.getColor(context, R.color.commen_black_1));
                ((GradeViewHolder) holder).btnText.setBackgroundResource(R.drawable.ripple_startgame);
                ((GradeViewHolder) holder).leftIcon.setVisibility(View.VISIBLE);
                ((GradeViewHolder) holder).msgText.setText(context.getResources().getString(R.string.raider_msg_unuseful));
                ((GradeViewHolder) holder).btnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUnlockDialog(position);
                    }
                });
                ((GradeViewHolder) holder).content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUnlockDialog(position);
                    }
                });
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. It
     * ignores msg.obj and always unlocks this bean's package, then the full refresh reruns the
     * check at bind so the grade cards show as unlocked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            unlockStrategies(bean.getPackageName());
            notifyDataSetChanged();
        }
    };

    /**
     * Each call logs events with from set to 5 and the package name. The same map is reused, so
     * later events also carry any keys added earlier.
     */
    private void launchGame() {
        HashMap<String, String> map = new HashMap<>();
        // Installed path: one hard-coded package gets its own extra event, and another also adds
        // its versionName as pkgVer when PackageInfo is found. The center event is then logged
        // with flag 1 before startBoost runs.
        if (!TextUtils.isEmpty(bean.getPackageName()) && AppInstallChecker.isInstalled(context, bean.getPackageName())) {
            map.put("from", "5");
            map.put("pkg", bean.getPackageName());
            com.dornezo.report.FirstStartStats.logEventMap("main_launch_game", map);
            if (bean.getPackageName().equalsIgnoreCase("com.epicgames.fortnite")) {
                com.dornezo.report.FirstStartStats.logEventMap("main_launch_fortnite", map);
            } else if (bean.getPackageName().equalsIgnoreCase("com.tencent.ig")) {
                PackageInfo packageInfo = AppInstallChecker.getPackageInfo(context, bean.getPackageName());
                if (packageInfo != null) {
                    map.put("pkgVer", packageInfo.versionName);
                }

                com.dornezo.report.FirstStartStats.logEventMap("main_launch_pubg", map);

            }
            map.put("MAIN_IGG_CENTER_LAUNCH_GAME", "1");
            com.dornezo.report.FirstStartStats.logEventMap("main_igg_center_launch_game", map);
            ((StrategyCenterActivity) context).startBoost(context.getApplicationContext(), bean.getPackageName());

        } else {
            // Missing or empty package: the center event is logged with flag 2. One hard-coded
            // package then offers a download dialog, and every other package only shows a long
            // toast.
            map.put("from", "5");
            map.put("pkg", bean.getPackageName());
            map.put("MAIN_IGG_CENTER_LAUNCH_GAME", "2");
            com.dornezo.report.FirstStartStats.logEventMap("main_igg_center_launch_game", map);

            if (!TextUtils.isEmpty(bean.getPackageName()) && "com.epicgames.fortnite".equals(bean.getPackageName())) {
                showDownloadDialog();
            } else {
                ToastUtil.show(context, R.string.app_not_install, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * A CallbackManager is made only when none was passed in. A new ShareDialog is built on every
     * call, so the callback is always attached to the current dialog.
     */
    private void initShare() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        shareWidget = new ShareDialog((Activity) context);
        shareWidget.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a successful share schedules the unlock, after 1000 ms. Cancel and error
                // only log, and the strategy stays locked.
                com.dornezo.report.FirstStartStats.logEventPair("facebook_share_success", "facebook_share_success");
                Message message = handler.obtainMessage();
                message.obj = bean.getPackageName();
                handler.sendMessageDelayed(message, 1000);


            }

            @Override
            public void onCancel() {
                com.dornezo.report.FirstStartStats.logEventPair("facebook_share_failed", "facebook_share_failed");
            }

            @Override
            public void onError(FacebookException error) {
                com.dornezo.report.FirstStartStats.logEventPair("facebook_share_failed", "facebook_share_failed");
            }
        });
    }

    /**
     * initShare runs first, so shareWidget is ready if the Facebook option is chosen.
     */
    private void showUnlockDialog(final int position) {
        initShare();
        unlockDialog = new UnlockDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every option dismisses the dialog, logs the uuid and stores the unlocked flag.
                // Even so, the card looks locked again on the next bind until the supply groups
                // are cleared.
                unlockDialog.dismiss();
                com.dornezo.report.FirstStartStats.logEventPair("main_igg_center_unlock_click", strategies.get(position).getUuid());
                PrefsUtils.putBoolean(context, strategies.get(position).getUuid(), true);
                strategies.get(position).getExtData();
                Message message = handler.obtainMessage();
                message.obj = bean.getPackageName();
                // Facebook shares the link kept in the clicked view's tag, and the unlock then
                // waits for the share success callback. Any other option schedules the unlock
                // after 3000 ms.
                if (v.getId() == R.id.rl_facebook) {
                    shareLink(String.valueOf(v.getTag()));
                } else {
                    handler.sendMessageDelayed(message, 3000);
                }
            }
        });
        unlockDialog.setCid("900004");
        unlockDialog.setGame(bean.getPackageName());
        unlockDialog.show();
    }

    private void showImage(String url) {
        // Opens the full image through an ARouter route, passing the url as an extra.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/bigfoot/showImage").withString("url", url).navigation();
    }

    /**
     * The positive button opens the bean's download URL in a browser, and the negative button only
     * closes the dialog.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.tip_dialog);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_content);
        builder.setPositiveButton(R.string.dialog_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BrowserUtil.openUrl(context, bean.getDownloadUrl());
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                AlertDialog dialog = (AlertDialog) dialog1;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.commen_yellow_1));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.transparent_54));
                // The message view has no public setter for its colour, so reflection reaches
                // AlertDialog's mAlert and then its mMessageView. If either field is missing, the
                // exception is logged and the message keeps its default colour.
                try {
                    Field field = AlertDialog.class.getDeclaredField("mAlert");
                    field.setAccessible(true);
                    // 获得mAlert变量的值
                    Object obj = field.get(dialog1);
                    field = obj.getClass().getDeclaredField("mMessageView");
                    field.setAccessible(true);
                    // 修改mMessageView的文字颜色
                    TextView textView = (TextView) field.get(obj);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.transparent_54));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
        // These calls come after show() because getButton and the window layout are only ready
        // once the dialog is built. The width is 320dp in pixels and the height wraps its content.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(14);
        dialog.getWindow().setLayout(DensityUtil.dpToPx(context, 320), WindowManager.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public int getItemCount() {
        return strategies.size();
    }

    /**
     * Holds the plain card's views, looked up once for each inflated row.
     */
    public static class CommenViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView desc;
        public ImageView zoomIcon;
        public final ImageView gameIcon;
        public final TextView gameName;

        public CommenViewHolder(View container) {
            super(container);
            image = container.findViewById(R.id.image_commen);
            title = container.findViewById(R.id.title_commen);
            desc = container.findViewById(R.id.desc_commen);
            zoomIcon = container.findViewById(R.id.iv_zoom);
            gameIcon = container.findViewById(R.id.game_icon);
            gameName = container.findViewById(R.id.game_name);
        }
    }

    /**
     * content is the card container, so a tap anywhere on the card acts like a tap on the button.
     */
    public static class GradeViewHolder extends RecyclerView.ViewHolder {
        public ImageView gradeImage;
        public TextView msgText;
        public TextView btnText;
        public ImageView leftIcon;
        public RelativeLayout content;

        public GradeViewHolder(View container) {
            super(container);
            gradeImage = container.findViewById(R.id.image_grade);
            msgText = container.findViewById(R.id.msg_grade);
            btnText = container.findViewById(R.id.btn_grade);
            leftIcon = container.findViewById(R.id.iv_left);
            content = container.findViewById(R.id.rl_content);
        }
    }


    /**
     * Each locked group is set to 0 and saved on its own. A null list returns early. Any exception
     * is logged and swallowed, so groups after the failing one stay locked.
     */
    private void unlockStrategies(String pkgName) {
        try {
            List<SupplyGroupEntity> encodeEntity = com.garsario.data.manager.DataManager.getInstance().getSupplyGroups(pkgName);
            if (null == encodeEntity) {
                return;
            }
            for (SupplyGroupEntity entity : encodeEntity) {
                if (entity.getLocked() == 1) {
                    entity.setLocked(0);
                    com.garsario.data.manager.DataManager.getInstance().updateSupplyGroup(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareLink(String uri) {
        if (shareWidget == null) {
            initShare();
        }
        // If link content cannot be shown, nothing opens and no unlock is ever scheduled for this
        // choice.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(uri)).build();
            shareWidget.show(content, ShareDialog.Mode.WEB);
        }
    }

}
