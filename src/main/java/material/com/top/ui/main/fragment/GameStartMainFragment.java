/*
 * Runs the home screen: a header with the current saved game and a four-column grid of saved
 * games, a feed of cards below them, a first-start Lottie splash and a one-time hand-pointer
 * guide. Shared state lives in the SaveGameManager singleton, which holds the saved list and the
 * current game, and in this class's handler, whose message codes order the UI updates. A LiveData
 * change posts 1006, which runs loadGameData; that syncs from the database and then posts 1002 and
 * 1001, or 1003 when the list is empty. Launches pass through updateLaunchStats or the grid click,
 * then requestPermissionAndLaunch and the presenter, and analytics events are logged along the
 * way.
 */
package material.com.top.ui.main.fragment;

import android.animation.Animator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.garsario.animation.activity.MainGuideActivity;
import com.garsario.animation.util.GuidePrefs;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.bean.CardBean;
import com.garsario.data.config.AbTestConfig;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.manager.SaveGameManager;
import com.garsario.data.service.LoadGameDataService;
import com.garsario.data.util.DataBaseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.PermissionCallbacks;
import com.dornezo.permission.PermissionFlow;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.report.FirstStartStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import material.com.base.BaseMvpActivity;
import material.com.base.BaseMvpFragment;
import material.com.base.MvpPresenter;
import material.com.base.app.BaseApplication;
import material.com.base.util.AppIconLoader;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.DateUtil;
import material.com.base.util.DensityUtil;
import material.com.base.util.NetworkUtil;
import material.com.base.util.PrefsUtils;
import material.com.base.util.ToastUtil;
import material.com.top.R;
import material.com.top.model.CardModel;
import material.com.top.ui.main.MainView;
import material.com.top.ui.main.adapter.CardAdapter;
import material.com.top.ui.main.adapter.GameListAdapter;
import material.com.top.ui.main.gamestart.GameStartPresenter;
import material.com.top.ui.main.launch.GameLauncher;
import material.com.top.ui.view.CircleLoadingView;
import material.com.top.ui.view.PullRecyclerViewGroup;

/**
 * desc   : GameStart 核心UI类
 */
public class GameStartMainFragment extends BaseMvpFragment implements MainView {

    private RecyclerView cardRecyclerView;
    private View rootView;
    private RecyclerView gameRecyclerView;
    private PullRecyclerViewGroup pullGroup;
    private View headerView;
    private CardAdapter cardAdapter;
    /**
     * Starts at -1 so the first idle scroll always counts as a change and logs a presentation "1"
     * card event; it then holds the last logged position.
     */
    private int lastVisiblePosition = -1;
    /**
     * Same role as lastVisiblePosition but for fully visible items, which are logged with
     * presentation "2".
     */
    private int lastCompletelyVisiblePosition = -1;
    /**
     * Reloaded from GuidePrefs on every onResume, and set true once the hand animation has been
     * shown.
     */
    private boolean guideShown = false;
    /**
     * When false, message 1005 opens MainGuideActivity instead of the hand animation, and
     * guideShown stays false so the next onResume checks again.
     */
    private boolean mainGuideShown = false;
    /**
     * Makes onSplashFinished open MainGuideActivity at most once per fragment instance.
     */
    private boolean firstSplash = true;
    private Dialog waitingDialog;
    private CircleLoadingView loadingView;
    private ImageView startGameIcon;
    private RelativeLayout startGameLayout;
    private TextView percentText;
    private RelativeLayout topLayout;
    private RelativeLayout noGameLayout;
    private ImageView gameListTitleIcon;
    private TextView gameListTitleName;
    private Button startButton;
    private GameListAdapter gameListAdapter;
    /**
     * Read from prefs in onViewCreated with a default of true; loadGameData clears it and stores
     * false, so the splash only runs on the first launch after install or after the pref is
     * cleared.
     */
    private boolean firstStart;
    private RelativeLayout advanceLayout;
    private ImageView rateLeftIcon;
    private TextView rateSubmitText;
    private TextView rateTitleText;
    private TextView rateDescribeText;
    private ImageView rateCloseIcon;
    private LottieAnimationView splashAnimView;
    /**
     * Set from outside through setCongratsPending and used up in the next onResume, which shows
     * one toast and resets it.
     */
    private boolean congratsPending = false;
    private View lottieStartView;
    private RelativeLayout guideLayout;
    private LottieAnimationView handAnimView;
    private Toolbar toolbar;
    /**
     * Chooses the splash segment: 0 plays the first part from initSplash, and 1 plays the ending
     * from loadGameData. startSplashAnimation reads it once when it posts.
     */
    private int splashMode;
    /**
     * Stays 0 until the first mode-0 splash starts playing; onSplashFinished subtracts it to
     * report the splash duration in milliseconds.
     */
    private long splashStartTime = 0;
    /**
     * Taken from the host activity in onAttach and handed to the presenter in newPresenter.
     */
    private CallbackManager shareContent;
    private View contentHome;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment. Every UI update keyed by a message code runs through handleMessage in
     * the order the messages were posted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code meanings follow the cases below: 1001 grid, 1002 header icon, 1003 empty state,
            // 1005 guide, 1006 reload from the database, 1007 first card load and 1008 card
            // refresh. No case handles 1004.
            switch (msg.what) {
                case 1001://展示收藏游戏
                    showFavoriteGames();
                    break;
                case 1002://显示大icon
                    // An exception while building the header is printed and dropped, so a bad
                    // entity cannot crash message handling.
                    try {
                        showFavoriteGame((SaveGameEntity) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1003://展示空图
                    showEmptyState();
                    break;
                case 1005://显示guide
                    Log.d("GameStartMainFragment", "showLottieGuide: --> + " + guideShown + "++mGameInfoList: ---> + " + SaveGameManager.getInstance().getSavedGames().size() + "---->" + mainGuideShown);
                    // The guide only appears once there is at least one saved game. With an empty
                    // list nothing happens and the check runs again on the next resume.
                    if (!guideShown && SaveGameManager.getInstance().getSavedGames().size() > 0) {//显示lottie动画
                        if (!mainGuideShown) {
                            MainGuideActivity.start(getActivity());
                        } else {
                            showGuideAnimation();
                            guideShown = true;
                        }
                    }
                    break;
                case 1006://刷新数据
                    loadGameData();
                    break;
                case 1007://刷新卡片
                    refreshCards();
                    break;
                // Posted 300 ms after each resume. It asks the presenter to refresh cards that are
                // already loaded, while 1007 does the first load.
                case 1008:
                    ((GameStartPresenter) mPresenter).refreshCards(hostContext, cardAdapter);
                    break;
            }
        }
    };

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a BaseMvpActivity, or this cast throws; the share callback is
        // borrowed from it.
        shareContent = ((BaseMvpActivity) context).shareContent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the first-show event once per fragment creation, with the current network type as
        // its only parameter.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("net", String.valueOf(NetworkUtil.getNetworkType(getActivity())));
        FirstStartStats.logEventMap("main_main_page_first_show", map);
    }

    public GameStartPresenter newPresenter() {
        return new GameStartPresenter(this, shareContent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gamestart_main_fragment, container, false);
        // The header is inflated against the container but not attached to it. Its views are
        // looked up in initGameList and initRateCard, and it is later installed as the card
        // adapter's header, so it scrolls with the card list.
        headerView = inflater.inflate(R.layout.gamestart_main_head, container, false);
        toolbar = rootView.findViewById(R.id.news_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentHome = view.findViewById(R.id.container_home);
        // The home content stays hidden for the first 500 ms, when the runnable posted below shows
        // it, so the splash can start over an empty screen.
        contentHome.setVisibility(View.GONE);
        firstStart = PrefsUtils.getBoolean(BaseApplication.getInstance(), "key_first_start", true);
        initSplash();
        initGameList(headerView);
        // On first start the game data is not loaded directly. It arrives through the observer's
        // 1006 message, and loadGameData then sees firstStart as true and plays the closing splash
        // segment.
        if (!firstStart) {
            loadGameData();
        }
        initRateCard(headerView);
        initCardList(view);
        initWaitingDialog();
        initLottieGuide(view);
        setupListeners();
        // Uses the fragment as the lifecycle owner, so LiveData stops delivering after
        // destruction; onDestroyView also removes the observer explicitly.
        SaveGameManager.getInstance().getSavedGamesLiveData().observe(this, gameListObserver);
        // 1007 is sent after initCardList has created cardAdapter, which refreshCards passes to
        // the presenter.
        handler.sendEmptyMessage(1007);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentHome.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadGameDataService.start(getContext());
        if (congratsPending) {
            congratsPending = false;
            ToastUtil.show(getActivity(), "Congrats! Enter the game to try awesome features.", 1);
        }
        // The 300 ms delay lets the resume finish before the cards are refreshed through message
        // 1008.
        handler.sendEmptyMessageDelayed(1008, 300);
        guideShown = GuidePrefs.getBoolean(getActivity(), "key_first_guide", false);
        mainGuideShown = GuidePrefs.getBoolean(getActivity(), "key_main_first_guide", false);
        // The guide prefs are reread first, so a guide finished in MainGuideActivity is picked up
        // when this screen resumes.
        if (!guideShown) {
            handler.sendEmptyMessage(1005);
        }
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }
        // Re-arms both one-shot scroll flags, so each resume logs at most one slide-up and one
        // slide-down event; onScrolled clears each flag when it logs.
        AppPrefs.putFlag("ScrollUp", true);
        AppPrefs.putFlag("ScrollDown", true);
        ((GameStartPresenter) mPresenter).showInviteDialogIfNeeded(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the guide overlay so it is not left showing when the user comes back.
        guideLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once removed, list changes no longer post 1006 until onViewCreated runs again and
        // re-registers the observer.
        if (gameListObserver != null) {
            SaveGameManager.getInstance().getSavedGamesLiveData().removeObserver(gameListObserver);
        }
        try {
            Glide.with(hostContext).clear(gameListTitleIcon);
            Glide.with(hostContext).clear(gameRecyclerView);
            // Glide clears are wrapped in a catch because the host context may already be
            // finishing at this point, and teardown should not crash.
            Glide.with(hostContext).clear(cardRecyclerView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops every pending message and runnable, including the 500 ms reveal, the splash
            // posts and the 1.5 s overlay hide, so none of them touch views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showEmptyState() {
        // Used for an empty saved list: it hides the header and the grid and shows the no-game
        // layout, while the card list stays visible.
        topLayout.setVisibility(View.GONE);
        noGameLayout.setVisibility(View.VISIBLE);
        gameRecyclerView.setVisibility(View.GONE);
        cardRecyclerView.setVisibility(View.VISIBLE);
    }

    private void initLottieGuide(View inflate) {
        handAnimView = inflate.findViewById(R.id.lottie_hand_view);
        lottieStartView = inflate.findViewById(R.id.v_lottie_start);
        guideLayout = inflate.findViewById(R.id.ry_lottie_guide);
        handAnimView.setImageAssetsFolder("images/");
        // A tap on the overlay's start area launches the current game in the same way as a tap on
        // the header icon and reports it with source "1".
        lottieStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                updateLaunchStats();
                if (SaveGameManager.getInstance().getCurrentSaveGame() != null) {
                    reportLaunch(SaveGameManager.getInstance().getCurrentSaveGame().packageName, "1");
                }
            }
        });
    }

    private void showGuideAnimation() {
        // Posted to the layout so it runs after layout; before that, startButton.getTop and
        // toolbar.getHeight could still read 0.
        guideLayout.post(new Runnable() {
            @Override
            public void run() {
                guideLayout.setVisibility(View.VISIBLE);
                FirstStartStats.logEvent("main_perm_finger_anim");
                // The top margin is pixel positions added together, for example a button top of
                // 400 px plus a 168 px toolbar gives 568 px. setHandLayoutParams uses it as given,
                // without a dp conversion.
                int startBtnHeight = startButton.getTop() + toolbar.getHeight();
                setHandLayoutParams(133, 133, startBtnHeight, 0);
                handAnimView.playAnimation();
                handAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // After the first pass, each repeat is limited to progress 0.31 to 1, so
                        // looped plays skip the opening part of the animation.
                        handAnimView.setMinAndMaxProgress(0.31f, 1f);
                    }
                });
                // Saved from inside the runnable, so the guide counts as shown only after the
                // overlay has actually appeared.
                GuidePrefs.putBoolean(getActivity(), "key_first_guide", true);
            }
        });
    }

    /**
     * Converts width, height and the right margin from dp to pixels, but takes marginTop in pixels
     * as given. For example, 133 dp at density 3 becomes 399 px.
     */
    private void setHandLayoutParams(int width, int height, int marginTop, int marginRight) {
        RelativeLayout.LayoutParams recordParams = (RelativeLayout.LayoutParams) handAnimView.getLayoutParams();
        recordParams.topMargin = marginTop;
        recordParams.width = DensityUtil.dpToPx(getContext(), width);
        recordParams.height = DensityUtil.dpToPx(getContext(), height);
        recordParams.rightMargin = DensityUtil.dpToPx(getContext(), marginRight);
        handAnimView.setLayoutParams(recordParams);
    }

    private void initWaitingDialog() {
        // Without an attached activity waitingDialog stays null, and that null reaches
        // showPendingDialog.
        if (getActivity() != null) {
            waitingDialog = new Dialog(getActivity(), R.style.WaitingDialogTheme);
            waitingDialog.setContentView(R.layout.dialog_wait);
            waitingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The lookups run on the header view, not the fragment root, because these widgets live in
     * gamestart_main_head.
     */
    private void initGameList(View view) {
        topLayout = view.findViewById(R.id.rl_top);
        gameListTitleIcon = view.findViewById(R.id.game_list_title_icon);
        gameListTitleName = view.findViewById(R.id.game_list_title_name);
        startButton = view.findViewById(R.id.start_btn);
        noGameLayout = view.findViewById(R.id.ry_no_game);
        gameRecyclerView = view.findViewById(R.id.rv_game);
        gameListAdapter = new GameListAdapter(getContext());
        gameRecyclerView.setAdapter(gameListAdapter);
        initGameListListeners();
    }

    Observer<List<SaveGameEntity>> gameListObserver = new Observer<List<SaveGameEntity>>() {
        @Override
        public void onChanged(@Nullable List<SaveGameEntity> savedGameEntities) {
            onGameListChanged(savedGameEntities);
        }

        // A null list is ignored. For any other list the contents are not used; 1006 makes
        // loadGameData reread everything from the database.
        public void onGameListChanged(@Nullable List<SaveGameEntity> savedGameEntities) {
            if (savedGameEntities == null) {
                return;
            }
            handler.sendEmptyMessage(1006);
        }
    };

    /**
     * Runs on the calling thread: the database read and update happen here, and the UI changes are
     * queued as messages.
     */
    public void loadGameData() {
        syncGameDataFromDb();
        SaveGameEntity entity = SaveGameManager.getInstance().getCurrentSaveGame();
        List<SaveGameEntity> saveGames = SaveGameManager.getInstance().getSavedGames();
        if (saveGames == null || saveGames.size() == 0) {
            handler.obtainMessage(1003).sendToTarget();
        } else {
            // 1002 is queued before 1001, so the large header icon is bound before the grid is
            // filled.
            handler.obtainMessage(1002, entity).sendToTarget();
            handler.obtainMessage(1001, saveGames).sendToTarget();
        }
        if (entity != null) {
            // Marks the chosen current game as the favourite and stores that in the database on
            // every load.
            entity.setLovePlay(true);
            AppDatabase.getInstance().saveGameDao().update(entity);
        }
        // Only the first load after install gets here with firstStart true. It plays the closing
        // splash segment, which ends in onSplashFinished, and then clears and saves the flag.
        if (firstStart) {
            splashMode = 1;
            startSplashAnimation();
        }
        firstStart = false;
        PrefsUtils.putBoolean(BaseApplication.getInstance(), "key_first_start", firstStart);
    }

    /**
     * Replaces the manager's saved list with the database contents, then chooses the current game.
     * If the read throws, the empty list is kept, so callers see no saved games.
     */
    private void syncGameDataFromDb() {
        List<SaveGameEntity> saveGameEntityList = new ArrayList<>();
        try {
            saveGameEntityList = AppDatabase.getInstance().saveGameDao().getAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SaveGameManager.getInstance().setSavedGames(saveGameEntityList);
        //处理没有最近游戏时，设置列表中的第一个游戏为最近游戏
        if (SaveGameManager.getInstance().getCurrentSaveGame() == null && saveGameEntityList != null && saveGameEntityList.size() > 0) {
            SaveGameManager.getInstance().setCurrentSaveGame(saveGameEntityList.get(0));
        }
        // A candidate from DataBaseUtils takes over as current unless the current game has a
        // streak of 3 or more days and a longer streak than the candidate. For example, current 4
        // and candidate 3 keeps the current game, while current 4 and candidate 5 switches. A
        // current streak of 2 always switches. A displaced game loses its favourite flag in the
        // database.
        SaveGameEntity findSaveGame = DataBaseUtils.findSaveGame(getContext());
        if (findSaveGame != null) {
            int currentDays = SaveGameManager.getInstance().getCurrentSaveGame().getDays();
            if (currentDays >= 3) {
                if (currentDays > findSaveGame.getDays()) {
                    return;
                } else {
                    SaveGameManager.getInstance().getCurrentSaveGame().setLovePlay(false);
                    AppDatabase.getInstance().saveGameDao().update(SaveGameManager.getInstance().getCurrentSaveGame());
                    SaveGameManager.getInstance().setCurrentSaveGame(findSaveGame);
                }
            } else {
                SaveGameManager.getInstance().getCurrentSaveGame().setLovePlay(false);
                AppDatabase.getInstance().saveGameDao().update(SaveGameManager.getInstance().getCurrentSaveGame());
                SaveGameManager.getInstance().setCurrentSaveGame(findSaveGame);
            }
        } else {
            // With no candidate, the first saved game becomes current, even if another game was
            // current before.
            if (saveGameEntityList != null && saveGameEntityList.size() > 0) {
                SaveGameManager.getInstance().setCurrentSaveGame(saveGameEntityList.get(0));
            }
        }
    }

    private void initRateCard(View view) {
        advanceLayout = view.findViewById(R.id.ry_advance);
        rateLeftIcon = view.findViewById(R.id.iv_left);
        rateTitleText = view.findViewById(R.id.tv_rate_title);
        rateDescribeText = view.findViewById(R.id.tv_rate_describe);
        rateSubmitText = view.findViewById(R.id.tv_rate_submit);
        rateCloseIcon = view.findViewById(R.id.iv_close);
    }

    /**
     * When the card switch is off, the card is hidden. Otherwise the title and action text are set
     * and the card is bound to whichever of two hard-coded game packages is installed. When both
     * are installed, the first package is tried and the second is used only if the presenter
     * returns false. When neither is installed, the card is hidden.
     */
    public void bindRateCard(CardBean data) {
        if (data.isCard_switch()) {
            rateTitleText.setText(data.getTitle());
            rateSubmitText.setText(data.getAction_title());
            if (AppInstallChecker.isInstalled(hostContext, "com.epicgames.fortnite") && !AppInstallChecker.isInstalled(hostContext, "com.tencent.ig")) {
                ((GameStartPresenter) mPresenter).bindGameCard(hostContext, data, "com.epicgames.fortnite", advanceLayout, rateLeftIcon, rateCloseIcon, rateDescribeText);
            } else if (!AppInstallChecker.isInstalled(hostContext, "com.epicgames.fortnite") && AppInstallChecker.isInstalled(hostContext, "com.tencent.ig")) {
                ((GameStartPresenter) mPresenter).bindGameCard(hostContext, data, "com.tencent.ig", advanceLayout, rateLeftIcon, rateCloseIcon, rateDescribeText);
            } else if (AppInstallChecker.isInstalled(hostContext, "com.epicgames.fortnite") && AppInstallChecker.isInstalled(hostContext, "com.tencent.ig")) {
                boolean bind = ((GameStartPresenter) mPresenter).bindGameCard(hostContext, data, "com.epicgames.fortnite", advanceLayout, rateLeftIcon,
                        rateCloseIcon, rateDescribeText);
                if (!bind) {
                    ((GameStartPresenter) mPresenter).bindGameCard(hostContext, data, "com.tencent.ig", advanceLayout, rateLeftIcon, rateCloseIcon, rateDescribeText);
                }
            } else {
                advanceLayout.setVisibility(View.GONE);
            }
        } else {
            advanceLayout.setVisibility(View.GONE);
        }
    }

    public void setCongratsPending(boolean pending) {
        congratsPending = pending;
    }

    public void setPercent(int percent) {
        // For 42 the text is "42%". The color span covers indexes 0 to 3, and the 30 sp size span
        // covers only index 2 to 3, the percent sign.
        String percentStr = percent + "%";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(percentStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.commen_yellow_131));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.spToPx(BaseApplication.getInstance(), 30.0F));
        spannableStringBuilder.setSpan(colorSpan, 0, percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(sizeSpan, percentStr.length() - 1, percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentText.setText(spannableStringBuilder);
    }

    private void initCardList(View view) {
        cardRecyclerView = view.findViewById(R.id.recycler_view);
        pullGroup = view.findViewById(R.id.pull_group);
        loadingView = view.findViewById(R.id.view_anim_start_game);
        // Sets up the launch progress ring; showLoading later hands this view to the presenter.
        loadingView.setCountTime(500L);
        loadingView.setLineLength(15f);
        loadingView.setLineColor(ContextCompat.getColor(getActivity(), R.color.commen_yellow_131));

        startGameIcon = view.findViewById(R.id.iv_start_game);
        startGameLayout = view.findViewById(R.id.rl_start_game);
        percentText = view.findViewById(R.id.tv_percent);
        // The adapter starts with no cards; loadCards and refreshCards in the presenter fill it
        // through messages 1007 and 1008.
        ArrayList<CardModel> cardModels = new ArrayList<>();
        cardAdapter = new CardAdapter(hostContext, cardModels);
        cardAdapter.setHeaderView(headerView);
        // Gives the pull container a reference to the adapter.
        pullGroup.setObserverPullGroup(cardAdapter);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cardRecyclerView.setAdapter(cardAdapter);
        // A low rating in a rating card opens the same waiting dialog as the feedback button, and
        // only while attached.
        cardAdapter.setRatingCallback(new CardAdapter.RatingCallback() {
            @Override
            public void onLowRating() {
                if (getActivity() != null) {
                    ((GameStartPresenter) mPresenter).showPendingDialog(getActivity(), waitingDialog);
                }
            }
        });
    }

    private void initSplash() {
        // The view is looked up on every start, but only a first start plays the opening segment
        // here.
        splashAnimView = rootView.findViewById(R.id.view_anim_splash);
        if (!firstStart) {
            return;
        }
        splashMode = 0;
        startSplashAnimation();
    }

    private void startSplashAnimation() {
        // The mode is copied into a final local because splashMode can be changed by a later call
        // before this runnable runs.
        final int mode = splashMode;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FirstStartStats.logEvent("main_splash");
                splashAnimView.setVisibility(View.VISIBLE);
                splashAnimView.setImageAssetsFolder("images_lottie_splash/");
                splashAnimView.setAnimation("anim_lottie_splash.json");
                // splashMode is captured when the runnable is posted, so each post plays its own
                // segment. Mode 0 passes 0.0 to 0.75 and mode 1
                // passes 0.75 to 1.0, so the two ranges meet at 0.75.
                switch (mode) {
                    case 0:
                        splashAnimView.setMinAndMaxProgress(0.0f, 0.75f);
                        break;
                    case 1:
                        splashAnimView.cancelAnimation();
                        splashAnimView.setMinAndMaxProgress(0.75f, 1.0f);
                        break;
                }
                // A new listener is added on each call, so after both modes the view holds two
                // listeners. Each one checks its own captured mode: only mode 0 records the start
                // time, and only mode 1 finishes the splash. When the mode-0 segment ends, the
                // view stays visible at 0.75 until mode 1 plays.
                splashAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (mode == 0 && splashStartTime == 0) {
                            splashStartTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mode == 1) {
                            onSplashFinished();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                splashAnimView.playAnimation();
            }
        }, 20);
    }

    /**
     * Reached only when the mode-1 segment ends. The reported duration is measured from the first
     * mode-0 start.
     */
    private void onSplashFinished() {
        splashAnimView.setVisibility(View.GONE);
        if (firstSplash) {
            MainGuideActivity.start(getActivity());
            firstSplash = false;
        }
        HashMap<String, String> map = new HashMap<>(1);
        map.put("duration", "" + (System.currentTimeMillis() - splashStartTime));
        FirstStartStats.logEventMap("main_splash_leave", map);
    }

    private void refreshCards() {
        ((GameStartPresenter) mPresenter).loadCards(hostContext, cardAdapter);
    }

    /**
     * The grid gets a new four-column GridLayoutManager on each call before the adapter's list is
     * replaced.
     */
    private void showFavoriteGames() {
        List<SaveGameEntity> saveGames = SaveGameManager.getInstance().getSavedGames();
        if (saveGames == null || saveGames.size() == 0) {
            noGameLayout.setVisibility(View.VISIBLE);
            gameRecyclerView.setVisibility(View.GONE);
        } else {
            if (saveGames.size() > 0) {
                noGameLayout.setVisibility(View.GONE);
                gameRecyclerView.setVisibility(View.VISIBLE);
                cardRecyclerView.setVisibility(View.VISIBLE);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                gameRecyclerView.setLayoutManager(gridLayoutManager);
                showGameList(saveGames);
            }
        }
    }

    /**
     * Fills the header from the given entity. Both click listeners, however, act on whatever game
     * is current when they are tapped.
     */
    private void showFavoriteGame(SaveGameEntity saveGameEntity) {
        if (saveGameEntity == null) {
            return;
        }
        // Icon loading failures are caught and clear the icon, and the title, listeners and event
        // below are still applied.
        try {
            // Icon loading failures are caught and clear the icon, and the title, listeners and event
            // below are still applied.
            Bitmap loadIcon = AppIconLoader.loadIcon(hostContext, saveGameEntity.getPackageName());
            RequestOptions requestOptions = new RequestOptions().dontAnimate();
            Glide.with(hostContext).load(loadIcon).
                    apply(requestOptions).
                    apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(DensityUtil.dpToPx(hostContext, 5.0F), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL)))
                    .into(gameListTitleIcon);
        } catch (Throwable e) {
            Glide.with(hostContext).clear(gameListTitleIcon);
            gameListTitleIcon.setImageDrawable(null);
            e.printStackTrace();
        }
        gameListTitleName.setText("" + saveGameEntity.getAppName());
        // The start button reports with source "2" before launching, and the header icon launches
        // first and then reports with source "1".
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SaveGameManager.getInstance().getCurrentSaveGame() != null) {
                    reportLaunch(SaveGameManager.getInstance().getCurrentSaveGame().packageName, "2");
                }
                updateLaunchStats();
            }
        });
        gameListTitleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLaunchStats();
                if (SaveGameManager.getInstance().getCurrentSaveGame() != null) {
                    reportLaunch(SaveGameManager.getInstance().getCurrentSaveGame().packageName, "1");
                }
            }
        });
        topLayout.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>(2);
        map.put("pkg", saveGameEntity.getPackageName());
        map.put("start_days", String.valueOf(saveGameEntity.getDays()));
        FirstStartStats.logEventMap("main_favorite_game_show", map);
    }

    /**
     * Updates the day streak of the current game: a launch on the day after the last launch adds
     * one, and any other gap resets it to 1. For example, 2 days with a launch yesterday becomes
     * 3, and a launch three days ago gives 1. The count is copied to saved entries with the same
     * app name, saved, logged, and then the launch starts. With no current game nothing happens.
     */
    private void updateLaunchStats() {
        //记录当前正在启动的游戏
        SaveGameEntity currentSaveGame = SaveGameManager.getInstance().getCurrentSaveGame();
        if (currentSaveGame != null) {
            long time = System.currentTimeMillis();
            if (currentSaveGame.getLastTime() == 0) {
                currentSaveGame.setDays(1);
            }
            if (DateUtil.isConsecutiveDay(currentSaveGame.getLastTime(), time)) {
                currentSaveGame.setDays(currentSaveGame.getDays() + 1);
            } else {
                currentSaveGame.setDays(1);
            }
            currentSaveGame.setLastTime(System.currentTimeMillis());
            AppDatabase.getInstance().saveGameDao().update(currentSaveGame);
            List<SaveGameEntity> savedGames = SaveGameManager.getInstance().getSavedGames();
            for (SaveGameEntity game : savedGames) {
                if (game.getAppName().equals(currentSaveGame.getAppName())) {
                    game.setDays(currentSaveGame.getDays());
                }
            }
            AppDatabase.getInstance().saveGameDao().update(currentSaveGame);
            HashMap<String, String> map = new HashMap<>(2);
            map.put("pkg", currentSaveGame.getPackageName());
            map.put("start_days", String.valueOf(currentSaveGame.getDays()));
            FirstStartStats.logEventMap("main_favorite_game_launch", map);
            requestPermissionAndLaunch(currentSaveGame.getPackageName());
        }
    }

    /**
     * The source codes are "1" for the header icon or the guide overlay, "2" for the start button
     * and "3" for a grid item. The two hard-coded packages each get their own event, and the
     * second one adds its versionName when it is installed. The general launch event is always
     * logged with the same map, so it carries pkgVer too.
     */
    private void reportLaunch(String packageName, String from) {
        HashMap<String, String> map2 = new HashMap<>(3);
        map2.put("pkg", packageName);
        map2.put("from", from);
        if (packageName.equalsIgnoreCase("com.epicgames.fortnite")) {
            FirstStartStats.logEventMap("main_launch_fortnite", map2);
        } else {
            if (packageName.equalsIgnoreCase("com.tencent.ig")) {
                PackageInfo packageInfo = AppInstallChecker.getPackageInfo(getContext(), packageName);
                if (packageInfo != null) {
                    map2.put("pkgVer", packageInfo.versionName);
                }
                FirstStartStats.logEventMap("main_launch_pubg", map2);
            }
        }
        FirstStartStats.logEventMap("main_launch_game", map2);
    }

    private void showGameList(List<SaveGameEntity> gameInfos) {
        gameListAdapter.setGames(gameInfos);
        gameListAdapter.notifyDataSetChanged();
    }

    private void requestPermissionAndLaunch(String packageName) {
        // Only supported packages with an attached activity go through the permission flow; all
        // others go straight to the presenter's boost.
        if (SaveGameManager.isSupportedPackage(packageName) && getActivity() != null) {
            PermissionFlow.start(getActivity(), new PermissionCallbacks.BooleanCallback() {
                @Override
                public void onDone(boolean result) {
                    String tag = AbTestConfig.getInstance().getTag("test_permission");
                    // With the A/B tag "b", the boost needs a positive result, a pending intent
                    // and a passing permission check, and otherwise the user gets a toast. With
                    // any other tag the boost starts whatever the result.
                    if ("b".equalsIgnoreCase(tag)) {
                        if (result) {
                            if (PermissionManager.getInstance().hasPendingIntent() && PermissionManager.getInstance().checkPermission()) {
                                ((GameStartPresenter) mPresenter).startGameBoost(hostContext, packageName);
                            } else {
                                ToastUtil.show(getContext(), "Failed to get permission, bigfoot important features can not be used, please try again.", Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtil.show(getContext(), "Failed to get permission, bigfoot important features can not be used, please try again.", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ((GameStartPresenter) mPresenter).startGameBoost(hostContext, packageName);
                    }
                }
            });
            // The capture result intent is forwarded as an extra to a service in this app,
            // addressed by an explicit component and the action "permission_capture_done".
            PermissionFlow.getInstance().setIntentCallback(new PermissionCallbacks.IntentCallback() {
                @Override
                public void onIntentResult(Intent data) {
                    Context context = BaseApplication.getInstance();
                    String pkg = context.getPackageName();
                    ComponentName component = new ComponentName(pkg, "com.dornezo.screencapture.AppGuardService");
                    Intent intent = new Intent("permission_capture_done");
                    intent.setComponent(component);
                    intent.putExtra("capture_intent", data);
                    BaseApplication.getInstance().startService(intent);
                }
            });
        } else {
            ((GameStartPresenter) mPresenter).startGameBoost(hostContext, packageName);
        }
    }

    private void initGameListListeners() {
        gameListAdapter.setOnItemClickListener(new GameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                guideLayout.setVisibility(View.GONE);
                // Returns when the position is past the end of the list, which guards against a
                // list that shrank after the grid was drawn. A null list passes this check.
                if (SaveGameManager.getInstance().getSavedGames() != null && position >= SaveGameManager.getInstance().getSavedGames().size()) {
                    return;
                }
                SaveGameEntity saveGameEntity = SaveGameManager.getInstance().getSavedGames().get(position);
                SaveGameEntity saveGameEntityRecent = SaveGameManager.getInstance().getCurrentSaveGame();
                //重新计算连续登录天数
                String packageName = saveGameEntity.getPackageName();
                // Recalculates the clicked game's streak in the same way as updateLaunchStats, but
                // stores the new last time in every branch.
                long lastLoginTime = 0;
                if (saveGameEntity != null) {
                    lastLoginTime = saveGameEntity.getLastTime();
                }
                if (lastLoginTime == 0) {
                    saveGameEntity.setDays(1);
                    saveGameEntity.setLastTime(System.currentTimeMillis());
                } else {
                    long time = System.currentTimeMillis();
                    if (DateUtil.isConsecutiveDay(lastLoginTime, time)) {
                        saveGameEntity.setDays(saveGameEntity.getDays() + 1);
                        saveGameEntity.setLastTime(time);
                    } else {
                        saveGameEntity.setDays(1);
                        saveGameEntity.setLastTime(time);
                    }
                }
                AppDatabase.getInstance().saveGameDao().update(saveGameEntity);
                //刷新最近游戏
                if (saveGameEntity.getPackageName().equals(saveGameEntityRecent.getPackageName())) {
                    saveGameEntityRecent.setLastTime(saveGameEntity.getLastTime());
                    saveGameEntityRecent.setDays(saveGameEntity.getDays());
                    AppDatabase.getInstance().saveGameDao().update(saveGameEntityRecent);
                }
                // The favourite flag moves to the clicked game only when its streak is above 2 and
                // longer than the current game's. For example, clicked 3 and current 2 swaps the
                // flags in the database, while clicked 3 and current 3 leaves them unchanged. The
                // manager's current game is not changed here.
                if (saveGameEntity.getDays() > 2) {
                    if (saveGameEntityRecent.getDays() < saveGameEntity.getDays()) {//当前点击游戏连续登录天数>最近游戏连续登陆天数，更新最近游戏
                        saveGameEntityRecent.setLovePlay(false);
                        AppDatabase.getInstance().saveGameDao().update(saveGameEntityRecent);

                        SaveGameEntity saveGameEntityCurrent = SaveGameManager.getInstance().getSavedGames().get(position);
                        saveGameEntityCurrent.setLovePlay(true);
                        AppDatabase.getInstance().saveGameDao().update(saveGameEntityCurrent);
                    }
                }
                requestPermissionAndLaunch(packageName);
                reportLaunch(packageName, "3");
            }
        });
    }

    /**
     * Hands the progress ring to the presenter, which drives it for the given package.
     */
    public void showLoading(Context context, String packageName) {
        ((GameStartPresenter) mPresenter).bindBoostLoadingView(context, packageName, loadingView);
    }

    public void loadCardImage(Context context, String packageName) {
        // Clears the old icon and shows the overlay before loading, so a failed load leaves the
        // overlay showing with a blank icon until onAppLaunched hides it.
        startGameIcon.setImageBitmap(null);
        startGameLayout.setVisibility(View.VISIBLE);
        try {
            Bitmap loadIcon = AppIconLoader.loadIcon(hostContext, packageName);
            RequestOptions requestOptions = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(loadIcon).apply(requestOptions).
                    apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(DensityUtil.dpToPx(hostContext, 5.0F), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL))).
                    into(startGameIcon);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by MainView but does nothing here; the overlay is hidden in onAppLaunched.
     */
    @Override
    public void hideLoading() {

    }

    public void onAppLaunched(String packageName, boolean autoSuc) {
        // The overlay is always hidden 1.5 s later, even when autoSuc returns early below.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameLayout.setVisibility(View.GONE);
                startGameIcon.setImageBitmap(null);
            }
        }, 1500);
        if (autoSuc) {
            return;
        }
        // Stores the top app only for supported packages, and an empty value otherwise, before
        // GameLauncher starts the game.
        if (SaveGameManager.isSupportedPackage(packageName)) {
            AppPrefs.putGameValue("topApp", packageName);
        } else {
            AppPrefs.putGameValue("topApp", "");
        }
        GameLauncher.launchGame(getContext(), packageName, 1);
    }

    private void setupListeners() {
        // Posted so getView returns the attached view. Requesting focus lets the key listener
        // receive Back, which cancels the loading ring; returning false lets Back keep its normal
        // handling.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                View fragment = getView();
                if (fragment != null) {
                    fragment.setFocusableInTouchMode(true);
                    fragment.requestFocus();
                    fragment.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (loadingView != null) loadingView.cancel();
                            }
                            return false;
                        }
                    });
                }
            }
        });
        rootView.findViewById(R.id.tv_start_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((GameStartPresenter) mPresenter).showPendingDialog(getActivity(), waitingDialog);
                }
            }
        });
        cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        //获取最后一个可见的ItemPosition
                        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        if (lastVisiblePosition != lastVisibleItem) {
                            lastVisiblePosition = lastVisibleItem;
                            // Looks up the card at one less than the layout position; for example,
                            // a last visible position of 3 reads getItem(2). A null result logs
                            // nothing.
                            CardModel card = (CardModel) cardAdapter.getItem(lastVisibleItem - 1);
                            if (card != null) {
                                HashMap<String, String> map = new HashMap<>(2);
                                map.put("main_main_page_card_show", card.getItemType() + "_" + card.title);
                                map.put("presentation", "1");
                                FirstStartStats.logEventMap("main_main_page_card_show", map);
                            }
                        }
                        int lastCompletelyVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (GameStartMainFragment.this.lastCompletelyVisiblePosition != lastCompletelyVisiblePosition) {
                            GameStartMainFragment.this.lastCompletelyVisiblePosition = lastCompletelyVisiblePosition;
                            CardModel card = (CardModel) cardAdapter.getItem(lastCompletelyVisiblePosition - 1);
                            if (card != null) {
                                HashMap<String, String> map = new HashMap<>(2);
                                map.put("main_main_page_card_show", card.getItemType() + "_" + card.title);
                                map.put("presentation", "2");
                                FirstStartStats.logEventMap("main_main_page_card_show", map);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any scroll hides the guide overlay. Each one-shot flag, re-armed in onResume,
                // logs the first scroll in its direction: dy below 0 counts as slide up and dy
                // above 0 as slide down.
                guideLayout.setVisibility(View.GONE);
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0 && AppPrefs.getFlag("ScrollUp", false)) {
                    AppPrefs.putFlag("ScrollUp", false);
                    HashMap<String, String> map2 = new HashMap<>(1);
                    map2.put("pagename", "home");
                    FirstStartStats.logEventMap("main_page_slide_up", map2);
                }

                if (dy > 0 && AppPrefs.getFlag("ScrollDown", false)) {
                    AppPrefs.putFlag("ScrollDown", false);
                    HashMap<String, String> map2 = new HashMap<>(1);
                    map2.put("pagename", "home");
                    FirstStartStats.logEventMap("main_page_slide_down", map2);
                }
            }
        });
        cardRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch hides the guide, and returning false leaves the event to the
                // RecyclerView so scrolling still works.
                guideLayout.setVisibility(View.GONE);
                cardRecyclerView.setFocusable(true);
                return false;
            }
        });
    }
}
