/*
 * Holds process-wide saved-game state in one lazily built instance: the list of saved games, load,
 * pending and saved counters, the current entry, a LiveData holder, a settings map and two flags
 * read from AppPrefs. MainThreadRecCallback relays ApiCallbacks events to a RecCallback by posting
 * each one to the manager's main-looper Handler, so the RecCallback runs on the main thread
 * whichever thread raised the event. Fields are plain and unsynchronized, and setters swap
 * references.
 */
package com.garsario.data.manager;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.garsario.data.bean.GameRecBean;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.repository.cloud.ApiCallbacks;
import com.garsario.data.repository.cloud.GameMeApiException;
import com.garsario.data.source.GameRecSource.RecCallback;
import com.dornezo.keepalive2.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveGameManager {

    /**
     * Created on the first getSavedGamesLiveData call, not at construction.
     */
    private MutableLiveData<List<SaveGameEntity>> savedGamesLiveData;
    private List<SaveGameEntity> savedGames = new ArrayList<>();
    private int loadedCount;
    private int pendingCount;
    private int savedCount;
    private SaveGameEntity currentSaveGame;

    /**
     * Returns true for every argument, null included.
     */
    public static boolean isSupportedPackage(String pkg) {
        return true;
    }

    private static ArrayList<String> gamePackages = new ArrayList<>(Arrays.asList(
            "com.epicgames.fortnite",
            "com.tencent.ig",
            "cn.jzvd.demo"
    ));

    /**
     * Public mutable map shared by all users of the singleton. HashMap is not synchronized, so use
     * from several threads needs outside locking.
     */
    public Map<String, String> settings = new HashMap<>();

    /**
     * Field initializers run before the constructor body, which then replaces both values with
     * AppPrefs.getFlag results, so these literal values never last past construction.
     */
    public boolean radarEnabled = false;
    public boolean allDetectEnabled = true;

    /**
     * Private, so the only instance is the one the holder builds. AppPrefs must be readable by the
     * time getInstance is first called.
     */
    private SaveGameManager() {
        this.radarEnabled = AppPrefs.getFlag("trigger_radar", true);
        this.allDetectEnabled = AppPrefs.getFlag("trigger_all_detect", true);
    }

    /**
     * The JVM initializes this holder class on the first getInstance call and does so once, so the
     * instance is built lazily, and without explicit locking only one is made.
     */
    private static final class SingletonHolder {
        private static final SaveGameManager instance = new SaveGameManager();
    }

    public static SaveGameManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * LiveData.setValue throws when not called on the main thread, so the first call of this
     * getter has to come from the main thread. Later calls only return the existing object.
     */
    public MutableLiveData<List<SaveGameEntity>> getSavedGamesLiveData() {
        if (savedGamesLiveData == null) {
            savedGamesLiveData = new MutableLiveData<>();
            savedGamesLiveData.setValue(null);
        }
        return savedGamesLiveData;
    }

    public List<SaveGameEntity> getSavedGames() {
        return savedGames;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getSavedGames.
     */
    public void setSavedGames(List<SaveGameEntity> savedGames) {
        this.savedGames = savedGames;
    }

    public int getSavedCount() {
        return savedCount;
    }

    public void setSavedCount(int savedCount) {
        this.savedCount = savedCount;
    }

    public SaveGameEntity getCurrentSaveGame() {
        return currentSaveGame;
    }

    public void setCurrentSaveGame(SaveGameEntity currentSaveGame) {
        this.currentSaveGame = currentSaveGame;
    }

    /**
     * Bound to the main looper at construction, so runnables posted through it run on the main
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    /**
     * Has no constructor; both fields are package-private and must be set before any event
     * arrives, because each posted runnable dereferences manager and callback.
     */
    static class MainThreadRecCallback implements ApiCallbacks.Callback<GameRecBean> {
        RecCallback callback;
        SaveGameManager manager;

        @Override
        public void onStart() {
            // Posting always defers the call, even from the main thread. Runnables posted to the
            // same Handler with no delay run in posting order, so onStart, onSuccess and onError
            // reach the RecCallback in the order they were raised.
            this.manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadRecCallback.this.callback.onStart();
                }
            });
        }

        @Override
        public void onSuccess(final GameRecBean record) {
            this.manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadRecCallback.this.callback.onSuccess(record);
                }
            });
        }

        @Override
        public void onError(final GameMeApiException e) {
            this.manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadRecCallback.this.callback.onError(e);
                }
            });
        }
    }
}
