/*
 * Previews a just-recorded video full screen, lets the user pick background music, and saves or
 * shares the result. onCreate starts the video player, builds a music list headed by None and
 * Random entries, and plays the chosen track in a looping MediaPlayer beside the video. Share and
 * Save first run a write-permission flow. They then either report the raw video path or hand it,
 * with the track path, to MergeRunner, whose callbacks report to the FloatWindowProvider's
 * auto-recorder listener and close the screen on success. The video player's pause, resume and
 * completion events drive the music player, and the provider's captureShowing flag is true from
 * onCreate until onDestroy.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.manager.DataManager;
import com.garsario.data.util.RecorderUtils;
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
import material.com.floating_window.R;
import material.com.floating_window.adapter.MusicAdapter;
import material.com.floating_window.util.LoadingDialog;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.component.FloatingVideoPlayer;
import material.com.floating_window.permission.PermissionFlow;
import material.com.floating_window.permission.PermissionFlowManager;

public class AutoRecorderVideoActivity extends Activity implements MusicAdapter.MusicSelectListener, FloatingVideoPlayer.PlayerListener {
    /**
     * True only when the current track came from the Random entry; it is sent alongside musicId in
     * every listener call.
     */
    boolean isRandom = false;
    List<MusicInfoEntity> musicList;
    List<MusicInfoEntity> localMusicList;
    /**
     * Entry whose local_url is passed to the merge; for Random its local_url is overwritten with
     * the drawn track's path, so the merge uses that track.
     */
    public MusicInfoEntity selectedMusic;
    FloatingVideoPlayer videoPlayer;

    View saveView;
    TextView titleText;
    TextView saveText;
    RecyclerView musicRecycler;
    /**
     * Text colors that saveText switches between as saveView is enabled or disabled.
     */
    static int enabledSaveColor = 0xCCF5FF8F;
    static int disabledSaveColor = 0x19FFFFFF;
    /**
     * Id of the picked entry: 0 is None and 1 is Random. After a random pick in onMusicSelected it
     * holds the drawn track's id instead.
     */
    int musicId;

    public String videoPath;
    MusicAdapter musicAdapter;
    MediaPlayer mediaPlayer;

    public MergeRunner videoSaver;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as a service;
     * the video path travels in the "path" extra.
     */
    public static void start(Context context, String videoPath) {
        Intent intent = new Intent(context, AutoRecorderVideoActivity.class);
        intent.putExtra("path", videoPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.view_video_preview);
        // Paired with the reset in onDestroy, so the provider can tell whether this preview is on
        // screen.
        FloatWindowProvider.getCurrent().captureShowing = true;

        videoSaver = new MergeRunner(this);
        videoPlayer = (FloatingVideoPlayer) findViewById(R.id.video_player);
        videoPlayer.setUp(getIntent().getStringExtra("path"), "", 0);
        videoPlayer.setAutoCompletionListener( this);

        // Grabs the sync frame nearest 1 microsecond as the thumbnail. Any failure is only logged,
        // and the retriever is released either way.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            videoPath = getIntent().getStringExtra("path");
            media.setDataSource(videoPath);
            Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            Glide.with(this).load(bitmap).into(videoPlayer.thumbImageView);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        videoPlayer.startVideo();

        setFinishOnTouchOutside(false);

        // Tells the listener the flow ended without a save or share, then releases both players
        // and finishes.
        findViewById(R.id.close_view).setOnClickListener(view -> {
            if (FloatWindowProvider.getCurrent().getAutoRecorderListener() != null) {
                FloatWindowProvider.getCurrent().getAutoRecorderListener().onCompletion();
            }
            closeActivity();
        });

        // Share outcome after a merge. Success reports, toasts and closes; failure reports and
        // toasts but keeps the screen open, so the user can retry.
        MergeRunner.Callback onGallerySvaedSuccess = new MergeRunner.Callback() {
            @Override
            public void onResult(int type, String paths) {
                if (FloatWindowProvider.getCurrent().getAutoRecorderListener() != null) {
                    FloatWindowProvider.getCurrent().getAutoRecorderListener().onShareResult(isRandom, musicId, paths);
                }
                ToastUtil.show(AutoRecorderVideoActivity.this, "Video has been saved to gallery.", Toast.LENGTH_SHORT);
                LoadingDialog.dismiss();
                AutoRecorderVideoActivity.this.closeActivity();
            }
        };
        MergeRunner.Callback onGallerySvaedFailure = new MergeRunner.Callback() {
            @Override
            public void onResult(int type, String paths) {
                if (FloatWindowProvider.getCurrent().getAutoRecorderListener() != null) {
                    FloatWindowProvider.getCurrent().getAutoRecorderListener().onShareResult(isRandom, musicId, paths);
                }
                ToastUtil.show(AutoRecorderVideoActivity.this, "Failed save video, please try again.", Toast.LENGTH_SHORT);
                LoadingDialog.dismiss();
            }
        };
        findViewById(R.id.share_view).setOnClickListener(view -> {
            // Pauses the video so it is not running behind the permission flow and the merge.
            if (videoPlayer != null && videoPlayer.state == Jzvd.STATE_PLAYING) {
                videoPlayer.onStatePause();
            }
            withPermission(new PermissionFlow.DoneCallback() {
                @Override
                public void onDone(boolean result) {
                    if (result) {
                        // Id 0 is the None entry: nothing is merged, and the original recording
                        // path is reported as the share result.
                        if (selectedMusic.getId() == 0) {
                            if (FloatWindowProvider.getCurrent().getAutoRecorderListener() != null) {
                                FloatWindowProvider.getCurrent().getAutoRecorderListener().onShareResult(false, 0, videoPath);
                            }
                            ToastUtil.show(AutoRecorderVideoActivity.this, "Video has been saved to gallery.", Toast.LENGTH_SHORT);
                            AutoRecorderVideoActivity.this.closeActivity();
                        } else {
                            LoadingDialog.show(AutoRecorderVideoActivity.this);
                            // The loading dialog stays up until one of the two callbacks dismisses
                            // it, or until onPause does.
                            videoSaver.startMerge(videoPath, selectedMusic.local_url, onGallerySvaedSuccess, onGallerySvaedFailure);
                        }
                    } else {
                        ToastUtil.show(AutoRecorderVideoActivity.this, "Failed save video, please try again.", Toast.LENGTH_SHORT);
                    }
                }
            });
        });

        // Same pattern as the share callbacks, but reported through onSaveResult.
        MergeRunner.Callback onSvaed = new MergeRunner.Callback() {
            @Override
            public void onResult(int type, String paths) {
                if (FloatWindowProvider.getCurrent().getAutoRecorderListener() != null) {
                    FloatWindowProvider.getCurrent().getAutoRecorderListener().onSaveResult(isRandom, musicId, paths);
                }
                ToastUtil.show(AutoRecorderVideoActivity.this, "Video has been saved to gallery.", Toast.LENGTH_SHORT);
                AutoRecorderVideoActivity.this.closeActivity();
                LoadingDialog.dismiss();
            }
        };

        MergeRunner.Callback failSvaed = new MergeRunner.Callback() {
            @Override
            public void onResult(int type, String paths) {
                if (FloatWindowProvider.getCurrent().getAutoRecorderListener() != null) {
                    FloatWindowProvider.getCurrent().getAutoRecorderListener().onSaveResult(isRandom, musicId, paths);
                }
                ToastUtil.show(AutoRecorderVideoActivity.this, "Failed save video, please try again.", Toast.LENGTH_SHORT);
                LoadingDialog.dismiss();
            }
        };
        titleText = findViewById(R.id.fw_vp_tv_title);
        saveText = findViewById(R.id.tv_fw_vp_save);
        // Save starts disabled and is enabled only when the stored music id matches an entry in
        // the list, or when the user picks one.
        saveText.setTextColor(disabledSaveColor);
        saveText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save_uncheck), null, null, null);
        saveView = findViewById(R.id.save_view);
        saveView.setEnabled(false);
        saveView.setOnClickListener(view -> {
            if (videoPlayer != null && videoPlayer.state == Jzvd.STATE_PLAYING) {
                videoPlayer.onStatePause();
            }
            withPermission(new PermissionFlow.DoneCallback() {
                @Override
                public void onDone(boolean result) {
                    if (result) {
                        // The None entry carries "none" as its local_url. The raw video goes
                        // straight to the gallery without a merge.
                        if ("none".equals(selectedMusic.local_url)) {
                            RecorderUtils.sendSaveToGallery(videoPath);
                            closeActivity();
                            ToastUtil.show(AutoRecorderVideoActivity.this, "Video has been saved to gallery.", Toast.LENGTH_SHORT);
                        } else {
                            LoadingDialog.show(AutoRecorderVideoActivity.this);
                            videoSaver.startMerge(videoPath, selectedMusic.local_url, onSvaed, failSvaed);
                        }
                    } else {
                        ToastUtil.show(AutoRecorderVideoActivity.this, "Failed save video, please try again.", Toast.LENGTH_SHORT);
                    }
                }
            });
        });
        musicId = PrefsHelper.getInt(this, "current_music_id", 1);
        musicRecycler = (RecyclerView) findViewById(R.id.recycler_fw_vp);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        musicRecycler.setLayoutManager(manager);
        musicList = DataManager.getInstance().getAllMusic();
        // With no stored music, the bundled track is copied out and inserted, then the list is
        // reloaded from DataManager.
        if (musicList.size() == 0) {
            addGhostMusic(this);
            musicList = DataManager.getInstance().getAllMusic();
        }
        localMusicList = new ArrayList<>();
        // Keeps only entries that have a local file path, since only those can be played or
        // merged.
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).getLocal_url() != null) {
                localMusicList.add(musicList.get(i));
            }
        }
        // Fallback entry, so at least one track follows None and Random. That keeps the random
        // draw's bound, size minus 2, at 1 or more.
        if (localMusicList.size() == 0) {
            MusicInfoEntity ghost = new MusicInfoEntity();
            ghost.setName("Ghost");
            ghost.setLocal_url("local url");
            ghost.setId(2);
            localMusicList.add(ghost);
        }
        MusicInfoEntity random = new MusicInfoEntity();
        random.setName("Random");
        random.setId(1);
        random.setLocal_url("random");
        // Inserting Random and then None at index 0 gives the order None, Random, tracks. The list
        // indexes 0 and 1 thus match ids 0 and 1.
        localMusicList.add(0, random);

        MusicInfoEntity none = new MusicInfoEntity();
        none.setName("None");
        none.setId(0);
        none.setLocal_url("none");
        localMusicList.add(0, none);

        // From here on only localMusicList is used; it is what the adapter shows.
        musicList.clear();
        selectedMusic = none;
        int preSetId = musicId;
        // The stored id is searched for in the list. If no entry carries it, it falls back to 0
        // (None) and Save stays disabled.
        MusicInfoEntity currentMusic = null;
        for (int i = 0; i < localMusicList.size(); i++) {
            if (musicId == localMusicList.get(i).getId()) {
                currentMusic = localMusicList.get(i);
                break;
            }
        }
        if (currentMusic != null) {
            titleText.setText("Video Preview");
            saveView.setEnabled(true);
            saveText.setTextColor(enabledSaveColor);
            saveText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save), null, null, null);
            // onStop releases the player and nulls this field, so it is recreated here when
            // needed.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();

            if (currentMusic != null) {
                selectedMusic = currentMusic;
                try {
                    // Example: with None, Random, Ghost and X, the size is 4, so nextInt(2) plus 2
                    // picks index 2 or 3, never None or Random.
                    if (musicId == 1) {
                        isRandom = true;
                        // skip the "None" and "Random" entries at the head of the list
                        int nextMusicId = new Random().nextInt(localMusicList.size() - 2) + 2;
                        preSetId = nextMusicId;
                        selectedMusic.setLocal_url(localMusicList.get(nextMusicId).getLocal_url());
                        mediaPlayer.setDataSource(selectedMusic.getLocal_url());
                    } else {
                        mediaPlayer.setDataSource(currentMusic.getLocal_url());
                    }
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                } catch (Exception ignored) {
                }
            }
        } else {
            musicId = 0;
            preSetId = musicId;
            saveText.setTextColor(disabledSaveColor);
            saveText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save_uncheck), null, null, null);
            saveView.setEnabled(false);
        }
        // The adapter receives musicId, which is 0 here when the stored id was not found.
        musicAdapter = new MusicAdapter(this, musicId);
        musicAdapter.setClickListener(this);
        musicAdapter.setMusicList(localMusicList);
        musicRecycler.setAdapter(musicAdapter);

        // Analytics event for the preview: type is random or music, and musicid carries preSetId.
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg", getPackageName());
        if (isRandom) {
            params.put("type", "random");
        } else {
            params.put("type", "music");
        }
        params.put("musicid", String.valueOf(preSetId));
        FirstStartStats.logEventMap("main_video_preview_show", params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance. Only the video is swapped; the music selection and
        // the music player stay as they are.
        videoPath = intent.getStringExtra("path");
        videoPlayer.setUp(intent.getStringExtra("path"), "", 0);
        videoPlayer.startVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning the device to portrait closes the preview entirely.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the player consume back first; only if it declines does the activity handle it.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the static loading dialog from outliving the visible activity.
        LoadingDialog.dismiss();
        try {
            // Pauses both the video and the background music together; exceptions are only logged.
            JzvdStd.goOnPlayOnPause();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate.
        FloatWindowProvider.getCurrent().captureShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JzvdStd.goOnPlayOnResume();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Releasing in onStop frees the audio player once the screen is hidden; onResumed and the
        // pause handlers guard against the null this leaves.
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and consumed: the listener is told the flow completed, and the
        // screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (FloatWindowProvider.getCurrent().getAutoRecorderListener() != null) {
                FloatWindowProvider.getCurrent().getAutoRecorderListener().onCompletion();
            }
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Playback events from FloatingVideoPlayer keep the music in step with the video: it pauses on
     * completion and pause, and restarts on resume.
     */
    @Override
    public void onCompletion() {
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
     * Both players are released and their fields nulled before finish, so the lifecycle methods
     * that run afterwards skip them through their null checks.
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

    /**
     * Seeds the music store with one bundled track, id 2, named Ghost, and points its local_url at
     * a copy in external cache storage.
     */
    private void addGhostMusic(Context context) {
        InputStream in = null;
        MusicInfoEntity musicInfoEntity = null;
        try {
            musicInfoEntity = new MusicInfoEntity();
            musicInfoEntity.setId(2);
            musicInfoEntity.setSort(1);
            musicInfoEntity.setName("Ghost");
            musicInfoEntity.setUrl("");
            in = context.getClass().getResourceAsStream("/assets/Ghost.m4a");
            // requireNonNull throws NullPointerException when external storage is unavailable; the
            // catch below handles only IOException.
            String baseStoragePath = Objects.requireNonNull(context.getExternalCacheDir()).getPath()
                    + File.separator + "musicDownload"
                    + File.separator + PathUtils.getFileName("/assets/Ghost.m4a");

            File target = new File(baseStoragePath);
            FileUtils.copyToFile(in, target);
            musicInfoEntity.setLocal_url(baseStoragePath);
        } catch (IOException e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        // Clears any existing music before inserting, so the store ends up with this single entry.
        DataManager.getInstance().clearMusic();
        DataManager.getInstance().insertMusic(musicInfoEntity);
    }

    @Override
    public void onMusicSelected(View v, MusicInfoEntity music) {
        selectedMusic = music;
        musicId = selectedMusic.getId();
        isRandom = false;
        // Real tracks keep the preview title; None (id 0) shows the album title instead.
        if (selectedMusic.getId() > 0) {
            titleText.setText("Video Preview");
            saveView.setEnabled(true);
            saveText.setTextColor(enabledSaveColor);
            saveText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save), null, null, null);
        } else {
            titleText.setText("Saved to Album");
            saveView.setEnabled(true);
            saveText.setTextColor(enabledSaveColor);
            saveText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fw_view_record_preview_save), null, null, null);
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            if (music.getId() == 0) {
                // no music to play
            } else if (music.getId() == 1) {
                // Same draw as in onCreate. musicId then becomes the drawn track's real id: with
                // None, Random, Ghost (2) and X (7), a draw of 1 gives index 3 and musicId 7.
                int nextMusicId = new Random().nextInt(localMusicList.size() - 2) + 2;
                mediaPlayer.setDataSource(localMusicList.get(nextMusicId).getLocal_url());
                selectedMusic.setLocal_url(localMusicList.get(nextMusicId).getLocal_url());
                musicId = localMusicList.get(nextMusicId).getId();
                isRandom = true;
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            } else {
                mediaPlayer.setDataSource(music.getLocal_url());
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when preparing the track throws, so the listener always learns of the
            // pick.
            if (FloatWindowProvider.getCurrent().getAutoRecorderListener() != null) {
                FloatWindowProvider.getCurrent().getAutoRecorderListener().onMusicPicked(isRandom, musicId);
            }
        }
        // Only player states 5 and 6 are acted on; any other state leaves the video as it is.
        if (videoPlayer.state == 5) {
            FloatingVideoPlayer.goOnPlayOnResume();
        } else if (videoPlayer.state == 6) {
            videoPlayer.startVideo();
        }
    }

    /**
     * Sets the provider's mapShowing flag, then asks for the "write" permission with code 1; the
     * callback's boolean decides between saving and the failure toast.
     */
    void withPermission(PermissionFlow.DoneCallback callback) {
        FloatWindowProvider.getCurrent().mapShowing = true;
        PermissionFlowManager.getInstance();
        PermissionFlow.PermissionFlowBuilder builder = new PermissionFlow.PermissionFlowBuilder(this);
        builder.addPermission("write", 1);
        builder.setDoneCallback(callback);
        PermissionFlowManager.start(null, builder.build());
    }


    /**
     * Receives this screen's outcomes: the music pick, share and save results with the file path,
     * and plain completion. The int parameter is passed musicId values.
     */
    public interface PreviewListener {
        void onMusicPicked(boolean isRandom, int music_position);

        void onShareResult(boolean isRandom, int music_position, String path);

        void onSaveResult(boolean isRandom, int music_position, String path);

        void onCompletion();
    }
}
