/*
 * Wraps Firebase Remote Config in one lazily created, process-wide instance. The constructor turns
 * developer mode off and registers defaults from an XML resource. fetchConfig then pulls server
 * values and activates them only when the fetch succeeds. Each getter reads one named key from
 * whatever values are active at that moment, so before the first successful activation callers see
 * the XML defaults.
 */
package com.garsario.data.remoteconfig;

import android.support.annotation.NonNull;
import android.util.Log;

import com.garsario.data.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * 远程配置管理器
 */
public class RemoteConfigManager {
    /**
     * volatile is what makes the double-checked locking below work: another thread can never see a
     * non-null reference to an instance whose constructor has not finished.
     */
    private static volatile RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance(){
        if(instance==null){
            synchronized (RemoteConfigManager.class){
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each building an instance.
                if(instance==null){
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    private RemoteConfigManager(){
        remoteConfig  = FirebaseRemoteConfig.getInstance();
        // With developer mode off, the cache expiration computed in fetchConfig is one hour rather
        // than zero.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(settings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

    }

    public void fetchConfig(){
        // 60 * 60 = 3600 seconds, which is what the settings from the constructor give. A fetch
        // within an hour of the last one is served from the cache instead of the server.
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 60 * 60;
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){
                            Log.d("RemoteConfig", "Fetch Succeeded");
                            // Fetched values stay invisible to the getters until this activation.
                            // A getter called right after fetchConfig returns may therefore still
                            // see the old values.
                            remoteConfig.activateFetched();
                        }else{
                            // On failure nothing is activated, so the previously active values or
                            // the defaults stay in effect.
                            Log.d("RemoteConfig", "Fetch Failed");
                        }
                    }
                });
    }

    // 是否开启小地图数据上传
    public boolean isSmallMapUpload(){
        return remoteConfig.getBoolean("small_map_upload");
    }

    // 小地图上传次数
    public long getSmallMapUploadCount(){
        return remoteConfig.getLong("small_map_upload_count");
    }

    // 小地图上传时间间隔
    public long getSmallMapUploadFreq(){
        return remoteConfig.getLong("small_map_upload_freq");
    }

    // PUBG 地图测试运行时间
    public long getRunTestMapPubgTime(){
        return remoteConfig.getLong("run_test_map_pubg_time");
    }

    // 是否首次触发游戏大厅后更新标记点
    public boolean isFirstLobbyUploadOpen(){
        return remoteConfig.getBoolean("first_lobby_upload_open");
    }

    // 首次触发游戏大厅等待时间
    public long getFirstLobbyWaitTime(){
        return remoteConfig.getLong("first_lobby_wait_time");
    }

    // 首次触发游戏大厅更新地图间隔时间
    public long getFirstLobbyIntervals(){
        return remoteConfig.getLong("first_lobby_intervals");
    }

    // 首次触发游戏大厅最多更新次数
    public long getFirstLobbyMaxUpload(){
        return remoteConfig.getLong("first_lobby_max_upload");
    }

    // 首次启动等待时间
    public long getFirstStartWaitTime(){
        return remoteConfig.getLong("first_start_wait_time");
    }

    // 首次启动更新地图间隔时间
    public long getFirstStartIntervals(){
        return remoteConfig.getLong("first_start_intervals");
    }

    // 首次启动最多更新次数
    public long getFirstStartMaxUpload(){
        return remoteConfig.getLong("first_start_max_upload");
    }

    /**
     * Same pattern as the other getters: it falls back to the XML default when the server has not
     * supplied this key.
     */
    public boolean isVoiceBroadcastSwitch(){
        return remoteConfig.getBoolean("voice_broadcast_switch");
    }
}
