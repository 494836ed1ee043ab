/*
 * Previews a freshly recorded video full screen while looping an optional background music track,
 * then saves either the bare video or a merge of video and music through MergeRunner. onCreate
 * builds the music list with None at index 0, Random at index 1 and then the downloaded tracks. It
 * restores the last music id from preferences, starts both players and wires the close, share and
 * save buttons. Track picks arrive through onMusicSelected from MusicAdapter, and
 * FloatingVideoPlayer's pause, resume and completion callbacks keep the MediaPlayer in step with
 * the video. Results go to the video listener held by FloatWindowProvider, whose captureShowing
 * flag is true from onCreate until onDestroy.
 */
package material.com.floating_window.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.manager.DataManager;
import com.bumptech.glide.Glide;
import com.dornezo.merge.MergeRunner;
import com.dornezo.report.FirstStartStats;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import com.garsario.capture_uploader.util.PathUtils;
import material.com.base.util.FileUtils;
import material.com.base.util.ToastUtil;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.util.LoadingDialog;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.R;
import material.com.floating_window.adapter.MusicAdapter;
import material.com.floating_window.component.FloatingVideoPlayer;

/**
 * 视频预览页
 */
public class VideoActivity extends Activity implements MusicAdapter.MusicSelectListener, FloatingVideoPlayer.PlayerListener {
    // 视频的地址
    public String videoPath;

    // 是否为随机音乐
    boolean isRandomMusic = false;
    /**
     * Entry whose local_url is merged into the video; it starts as the None entry, and when Random
     * is chosen its local_url is overwritten with a real track's path.
     */
    public MusicInfoEntity selectedMusic;
    // 预览页view
    FloatingVideoPlayer videoPlayer;
    TextView titleText;
    View saveView;
    TextView saveText;

    // 当前的音乐ID
    int musicId;

    // 视频可保存到文件夹
    public MergeRunner videoSaver;

    /**
     * Plays the chosen music alongside the video; it is created lazily and released and nulled in
     * onStop and closeActivity, so every use checks for null.
     */
    MediaPlayer mediaPlayer;
    MusicAdapter musicAdapter;
    /**
     * Raw list from DataManager; it is cleared once filteredMusicList is built, so only
     * filteredMusicList is used afterwards.
     */
    List<MusicInfoEntity> musicList;
    /**
     * What the adapter shows: None at index 0, Random at 1, then tracks that have a local file.
     * The random pick depends on this order.
     */
    List<MusicInfoEntity> filteredMusicList;
    RecyclerView musicRecyclerView;

    // Callback for saving video
    public interface SaveCallback {
        void onStart();

        void onSuccess(boolean isRandomMusic, int id, String path);

        void onFailure(boolean isRandomMusic, int id, String path);

        void onComplete(boolean isRandomMusic, int id);
    }


    /**
     * NEW_TASK lets a non-activity context start the preview, and EXCLUDE_FROM_RECENTS keeps it
     * out of the recent-apps list.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("path", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    //    保存按钮启用的色值
    static int enabledColor = 0xccf5ff8f;
    //    保存按钮未启用的色值
    static int disabledColor = 0x19ffffff;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏模式，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.view_video_preview);
        // Marks the capture preview as showing; onDestroy clears the flag again.
        FloatWindowProvider.getCurrent().captureShowing = true;

        // One merger serves both the share and the save buttons.
        videoSaver = new MergeRunner(this);
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setUp(getIntent().getStringExtra("path"), "", 0);
        videoPlayer.setAutoCompletionListener(this);
        try {
            videoPath = getIntent().getStringExtra("path");
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(videoPath);
                // Takes the sync frame nearest 1 microsecond as the thumbnail. Any failure only
                // leaves the thumbnail unset, because the outer catch logs it and playback still
                // starts.
                Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                Glide.with(this).load(bitmap).into(videoPlayer.thumbImageView);
            } finally {
                // Released in finally so the retriever is freed even when decoding the frame
                // throws.
                media.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoPlayer.startVideo();
        setFinishOnTouchOutside(false);

        findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatWindowProvider.getCurrent().getVideoListener() != null) {
                    // The close button and the back key both report onStart and then tear down the
                    // players through closeActivity.
                    FloatWindowProvider.getCurrent().getVideoListener().onStart();
                }
                closeActivity();
            }
        });

        // Callbacks for the share button's merge. Success closes the preview; failure only
        // dismisses the loading dialog, so the preview stays open for another try.
        final MergeRunner.Callback shareSuccessCallback = new MergeRunner.Callback() {
            @Override
            public void onResult(int code, String s) {
                if (FloatWindowProvider.getCurrent().getVideoListener() != null) {
                    FloatWindowProvider.getCurrent().getVideoListener().onSuccess(isRandomMusic, musicId, s);
                }
                ToastUtil.show(VideoActivity.this, "Video has been saved to gallery.", 0);
                LoadingDialog.dismiss();
                closeActivity();
            }
        };

        final MergeRunner.Callback shareFailCallback = new MergeRunner.Callback() {
            @Override
            public void onResult(int code, String s) {
                if (FloatWindowProvider.getCurrent().getVideoListener() != null) {
                    FloatWindowProvider.getCurrent().getVideoListener().onSuccess(isRandomMusic, musicId, s);
                }
                ToastUtil.show(VideoActivity.this, "Failed save video, please try again.", 0);
                LoadingDialog.dismiss();
            }
        };

        findViewById(R.id.share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the video while the merge runs or the screen closes.
                if (videoPlayer != null && videoPlayer.state == Jzvd.STATE_PLAYING) {
                    videoPlayer.onStatePause();
                }
                // With None selected (id 0) nothing is merged, and videoPath itself is reported as
                // the saved file. Any other id, including Random whose local_url now points at a
                // real track, goes through startMerge.
                if (selectedMusic.getId() == 0) {
                    if (FloatWindowProvider.getCurrent().getVideoListener() != null) {
                        FloatWindowProvider.getCurrent().getVideoListener().onSuccess(false, 0, videoPath);
                    }
                    ToastUtil.show(VideoActivity.this, "Video has been saved to gallery.", 0);
                    closeActivity();
                } else {
                    LoadingDialog.show(VideoActivity.this);
                    // Merges videoPath with the selected track's local file; the result returns
                    // through the share callbacks above.
                    videoSaver.startMerge(videoPath, selectedMusic.local_url, shareSuccessCallback, shareFailCallback);
                }

            }
        });

        // Callbacks for the save button. As with the share pair, success closes the preview and
        // failure keeps it open.
        MergeRunner.Callback successCallback = new MergeRunner.Callback() {
            @Override
            public void onResult(int code, String s) {
                if (FloatWindowProvider.getCurrent().getVideoListener() != null) {
                    FloatWindowProvider.getCurrent().getVideoListener().onFailure(isRandomMusic, musicId, s);
                }
                ToastUtil.show(VideoActivity.this, "Video has been saved to gallery.", 0);
                closeActivity();
                LoadingDialog.dismiss();
            }
        };

        MergeRunner.Callback failCallback = new MergeRunner.Callback() {
            @Override
            public void onResult(int code, String s) {
                if (FloatWindowProvider.getCurrent().getVideoListener() != null) {
                    FloatWindowProvider.getCurrent().getVideoListener().onFailure(isRandomMusic, musicId, s);
                }
                ToastUtil.show(VideoActivity.this, "Failed save video, please try again.", 0);
                LoadingDialog.dismiss();
            }
        };

//        保存按钮
        titleText = findViewById(R.id.fw_vp_tv_title);
        saveText = findViewById(R.id.tv_fw_vp_save);
        // Save starts disabled; below, it is enabled only when the stored music id matches an
        // entry other than None.
        saveText.setTextColor(disabledColor);
        saveText.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save_uncheck),
                null,
                null,
                null);
        saveView = findViewById(R.id.save_view);
        saveView.setEnabled(false);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null && videoPlayer.state == Jzvd.STATE_PLAYING) {
                    videoPlayer.onStatePause();
                }
                LoadingDialog.show(VideoActivity.this);
                // Save is enabled only while selectedMusic is not None, so a music path is always
                // passed to the merge.
                videoSaver.startMerge(videoPath, selectedMusic.local_url, successCallback, failCallback);

            }
        });

        // 从preference获得上一次保存的音乐
        musicId = PrefsHelper.getInt(this, "current_music_id", 0);
//        音乐列表
        musicRecyclerView = findViewById(R.id.recycler_fw_vp);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        musicRecyclerView.setLayoutManager(mgr);
        musicList = DataManager.getInstance().getAllMusic();

        // An empty music table is seeded with the bundled Ghost track and read again.
        if (musicList.size() == 0) {
            addDefaultMusic(this);
            musicList = DataManager.getInstance().getAllMusic();
        }
//            过滤没有下载成功的音乐
        filteredMusicList = new ArrayList<>();
        // Keeps only tracks whose local_url is non-null.
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).getLocal_url() != null) {
                filteredMusicList.add(musicList.get(i));
            }
        }

//        添加ghost音乐
        if (filteredMusicList.size() == 0) {
            // Placeholder used when no track has a file, so the list ends up with at least three
            // entries and the random pick below always has a non-empty range.
            MusicInfoEntity entity = new MusicInfoEntity();
            entity.setName("Ghost");
            entity.setLocal_url("local url");
            entity.setId(2);
            filteredMusicList.add(entity);
        }
//      添加random和none
        MusicInfoEntity entity = new MusicInfoEntity();
        entity.setName("Random");
        entity.setId(1);
        entity.setLocal_url("random");
        // Both inserts go to index 0, so adding Random and then None leaves None at 0 and Random
        // at 1.
        filteredMusicList.add(0, entity);
        MusicInfoEntity noneEntity = new MusicInfoEntity();
        noneEntity.setName("None");
        noneEntity.setId(0);
        noneEntity.setLocal_url("none");
        filteredMusicList.add(0, noneEntity);
        musicList.clear();
        // logId is logged as "musicid"; for Random it becomes the list index of the picked track
        // rather than an id.
        int logId = musicId;

        selectedMusic = noneEntity;
//        若列表中没有musicId这首音乐，设置为none
        MusicInfoEntity musicEntity = null;
        for (int i = 0; i < filteredMusicList.size(); i++) {
            if (musicId == filteredMusicList.get(i).getId()) {
                musicEntity = filteredMusicList.get(i);
                break;
            }
        }
        // An unknown stored id, or None, resets to 0 and leaves save disabled. For example, a
        // stored id 7 whose track is no longer in the list falls back to None.
        if (musicEntity == null || musicId == 0) {
            musicId = 0;
            logId = 0;
            saveText.setTextColor(disabledColor);
            saveText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save_uncheck),
                    null,
                    null,
                    null);
            saveView.setEnabled(false);
        } else {
            titleText.setText("Video Preview");
            saveView.setEnabled(true);
            saveText.setTextColor(enabledColor);
            saveText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save),
                    null,
                    null,
                    null);
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            if (musicEntity != null) {
                selectedMusic = musicEntity;
                try {
                    if (musicId == 1) {
                        isRandomMusic = true;
                        // 当前是随机播放，从除了默认的音乐中(none/random)随机播放一首，然后将selectedMusic音乐设置为这首，最后这首就变成播放音乐
                        int musicRandomNumber = new Random().nextInt(filteredMusicList.size() - 2) + 2;
                        logId = musicRandomNumber;
                        // The Random entry itself takes the picked track's path, so later merges
                        // through selectedMusic use that track while musicId stays 1.
                        selectedMusic.setLocal_url(filteredMusicList.get(musicRandomNumber).getLocal_url());
                        mediaPlayer.setDataSource(selectedMusic.getLocal_url());
                    } else {
                        mediaPlayer.setDataSource(musicEntity.getLocal_url());
                    }
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                } catch (Exception e) {

                }
            }
        }

        // The adapter receives the resolved id, which is 0 when the stored id was not found.
        musicAdapter = new MusicAdapter(this, musicId);
        musicAdapter.setClickListener(this);
        musicAdapter.setMusicList(filteredMusicList);
        musicRecyclerView.setAdapter(musicAdapter);
        // Logs the preview event with the package, whether the music is random, and logId.
        HashMap<String, String> prams = new HashMap<>();
        prams.put("pkg", getPackageName());
        if (isRandomMusic) {
            prams.put("type", "random");
        } else {
            prams.put("type", "music");
        }
        prams.put("musicid", String.valueOf(logId));
        FirstStartStats.logEventMap("main_video_preview_show", prams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Swaps in the new video and restarts it; the music selection and the thumbnail are left
        // as they were.
        videoPath = intent.getStringExtra("path");
        videoPlayer.setUp(intent.getStringExtra("path"), "", 0);
        videoPlayer.startVideo();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏时关闭预览
            closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        if (JzvdStd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the loading dialog and pauses both players; exceptions from the player calls
        // are only logged.
        LoadingDialog.dismiss();
        try {
            JzvdStd.goOnPlayOnPause();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatWindowProvider.getCurrent().captureShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JzvdStd.goOnPlayOnResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The music player is released on stop and onResume does not rebuild it, so music stays
        // silent until onMusicSelected creates a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true so the default back handling, including onBackPressed, does not run for
            // this key.
            if (FloatWindowProvider.getCurrent().getVideoListener() != null) {
                FloatWindowProvider.getCurrent().getVideoListener().onStart();
            }
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCompletion() {
        // The music pauses whenever the video completes or pauses, and onResumed starts it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onPaused() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResumed() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Fields are nulled after release, so the null checks elsewhere skip the players during the
     * rest of teardown.
     */
    private void closeActivity() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoPlayer != null) {
            videoPlayer.reset();
            videoPlayer = null;
        }
        finish();
    }

    private void addDefaultMusic(Context context) {
        MusicInfoEntity entity = null;
        try {
            entity = new MusicInfoEntity();
            entity.setId(2);
            entity.setSort(1);
            entity.setName("Ghost");
            entity.setUrl("");
            // Copies the bundled Ghost.m4a from the class's resources into musicDownload under the
            // external cache dir; requireNonNull throws when that dir is null.
            InputStream inputStream = context.getClass().getResourceAsStream("/assets/Ghost.m4a");
            String targetFile = Objects.requireNonNull(context.getExternalCacheDir()).getPath() + "/musicDownload/" + PathUtils.getFileName("/assets/Ghost.m4a");
            FileUtils.copyToFile(inputStream, new File(targetFile));
            entity.setLocal_url(targetFile);
        } catch (IOException e) {
            e.printStackTrace();
            e.printStackTrace();
        }

        // Replaces all stored music with this single entry. If the copy threw, the entry has no
        // local_url, so onCreate's filter drops it and the Ghost placeholder is used instead.
        DataManager.getInstance().clearMusic();
        DataManager.getInstance().insertMusic(entity);
    }

    @Override
    public void onMusicSelected(View view, MusicInfoEntity entity) {
        // Ids above 0 (Random or a track) enable save; None (0) shows the "Saved to Album" title
        // and disables it.
        selectedMusic = entity;
        musicId = selectedMusic.getId();
        if (selectedMusic.getId() > 0) {
            titleText.setText("Video Preview");
            saveView.setEnabled(true);
            saveText.setTextColor(enabledColor);
            saveText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save),
                    null,
                    null,
                    null);
        } else {
            titleText.setText("Saved to Album");
            saveView.setEnabled(false);
            saveText.setTextColor(disabledColor);
            saveText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save_uncheck),
                    null,
                    null,
                    null);
        }
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        // Cleared here and set again only for Random, so the listener always sees the current
        // mode.
        isRandomMusic = false;
        try {
            mediaPlayer.reset();
            // For None the player is only reset, which silences the previous track.
            if (selectedMusic.getId() != 0) {
                if (selectedMusic.getId() == 1) {
                    // 当前是随机播放，从除了默认的音乐中(none/random)随机播放一首，然后将selectedMusic音乐设置为这首，最后这首就变成播放音乐
                    int musicRandomNumber = new Random().nextInt(filteredMusicList.size() - 2) + 2;
                    mediaPlayer.setDataSource(filteredMusicList.get(musicRandomNumber).getLocal_url());
                    selectedMusic.setLocal_url(filteredMusicList.get(musicRandomNumber).getLocal_url());
                    // Unlike onCreate, musicId takes the picked track's id rather than 1, so
                    // listeners and later saves report the real track.
                    musicId = filteredMusicList.get(musicRandomNumber).getId();
                    isRandomMusic = true;
                } else {
                    mediaPlayer.setDataSource(selectedMusic.getLocal_url());
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // onComplete runs in finally, so the listener hears of every selection even when
            // preparing the track throws.
            if (FloatWindowProvider.getCurrent().getVideoListener() != null) {
                FloatWindowProvider.getCurrent().getVideoListener().onComplete(isRandomMusic, musicId);
            }
        }

        // Resumes the video when its state is 5 and restarts it when the state is 6; other states
        // are left unchanged.
        if (videoPlayer.state == 5) {
            FloatingVideoPlayer.goOnPlayOnResume();
        } else if (videoPlayer.state == 6) {
            videoPlayer.startVideo();
        }
    }
}
