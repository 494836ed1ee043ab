/*
 * Loads and serves the app's JSON configuration and seeds local database tables. loadConfigs fills
 * the top-game table and the config preference from bundled assets when they are empty. It then,
 * on a background thread, seeds supply map data and calls refreshRemote, which downloads a new
 * top-game list and config text and stores them. getCards and getShares parse the "card" and
 * "share" arrays out of the stored config with Gson. cachedConfig is an in-memory copy of the
 * preference; saveConfig keeps it in step and the getters fill it lazily.
 */
package com.garsario.data.config;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.bean.CardBean;
import com.garsario.data.bean.ShareBean;
import com.garsario.data.entity.TopGameEntity;
import com.garsario.data.util.DataBaseUtils;
import com.dornezo.report.user.UserIdProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import material.com.base.util.AppInstallChecker;
import material.com.base.util.ChannelUtil;
import material.com.base.util.NetworkUtil;
import material.com.base.util.SharedPrefs;
import material.com.base.app.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigManager {

    private static volatile OnlineConfigManager instance;
    /**
     * Stays null until a getter or saveConfig sets it. An empty preference leaves "" here, so the
     * getters reread preferences on each call until a config is saved.
     */
    private String cachedConfig;
    /**
     * Stops remote refreshes from overlapping; only refreshRemote sets it.
     */
    private boolean loading = false;

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns null if no config is stored, the config is not valid JSON, the "card" array is
     * missing or empty, or Gson fails. Otherwise it returns one CardBean per array element.
     */
    public List<CardBean> getCards() {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(cachedConfig)) {
            cachedConfig = SharedPrefs.getString(BaseApplication.getInstance(), "appsp", "key_bigfoot_config", "");
        }
        String result = cachedConfig;
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONArray cardListJsonArr = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            cardListJsonArr = jsonObject.optJSONArray("card");
        } catch (JSONException e) {
            return null;
        }
        if (cardListJsonArr == null || cardListJsonArr.length() == 0) {
            return null;
        }
        List<CardBean> retBeanList = null;
        try {
            Gson gson = new Gson();
            // The array is turned back into text for Gson. The anonymous TypeToken subclass keeps
            // the generic List<CardBean> type despite erasure.
            retBeanList = gson.fromJson(cardListJsonArr.toString(), new TypeToken<List<CardBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retBeanList;
    }

    /**
     * Follows the same steps and null cases as getCards, but reads the "share" array into
     * ShareBean objects.
     */
    public List<ShareBean> getShares() {
        if (TextUtils.isEmpty(cachedConfig)) {
            cachedConfig = SharedPrefs.getString(BaseApplication.getInstance(), "appsp", "key_bigfoot_config", "");
        }
        String result = cachedConfig;

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONArray cardListJsonArr = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            cardListJsonArr = jsonObject.optJSONArray("share");
        } catch (JSONException e) {
            return null;
        }
        if (cardListJsonArr == null || cardListJsonArr.length() == 0) {
            return null;
        }
        List<ShareBean> retBeanList = null;
        try {
            Gson gson = new Gson();
            retBeanList = gson.fromJson(cardListJsonArr.toString(), new TypeToken<List<ShareBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retBeanList;
    }


    /**
     * 加载配置  包括动态 cache
     */
    public synchronized void loadConfigs() {
        // The asset list is used only while the table is empty. Once rows exist, only
        // refreshRemote replaces them.
        int gameTops = AppDatabase.getInstance().topGameDao().getCount();
        Log.d("OnlineConfig", "loadConfigs: " + "---->" + gameTops);
        if (gameTops == 0) {
            JSONObject gameTopsConfig = loadGameTopsConfig();
            saveGameTops(gameTopsConfig);
        }

        String mBigfootConfig = SharedPrefs.getString(BaseApplication.getInstance(), "appsp", "key_bigfoot_config", "");
        if (TextUtils.isEmpty(mBigfootConfig)) {
            // A stored config is never overwritten here, so the asset default only fills an empty
            // preference.
            String bigfootConfig = loadDefaultConfig();
            saveConfig(bigfootConfig);
        }

        BaseApplication.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                //添加第三方地图数据
                if (AppDatabase.getInstance().supplyDao().getFortniteCount() == 0 || AppDatabase.getInstance().supplyDao().getPubgCount() == 0) {
                    JSONObject fortniteAssets = readJsonAsset("supply_fortnite.txt");
                    DataBaseUtils.syncMapData(fortniteAssets);
                    //追加PUBG数据
                    JSONObject pngAssets = readJsonAsset("supply_pubg.txt");
                    DataBaseUtils.syncMapData(pngAssets);
                }
                // Runs after asset seeding on the same background thread, so the network requests
                // never block the caller of loadConfigs.
                refreshRemote();
            }
        });
    }

    private void refreshRemote() {
        // When offline, it only makes sure some config is stored and then returns without any
        // request.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance())) {
            if (TextUtils.isEmpty(SharedPrefs.getString(BaseApplication.getInstance(), "appsp", "key_bigfoot_config", ""))) {
                String defaultConfig = loadDefaultConfig();
                saveConfig(defaultConfig);
            }
            return;
        }
        // A call made while a refresh is running returns at once. The finally block clears the
        // flag even if a fetch throws.
        if (loading) {
            return;
        }
        loading = true;

        try {
            JSONObject topGames = fetchJson("http://top-game-list.example/games1.json");
            // A failed fetch yields null, and saveGameTops and saveConfig ignore null, so the
            // previous table and config remain.
            saveGameTops(topGames);
            String bigfootConfig = fetchRemoteText("http://cfg.example/json?%s", "bigfoot_config");
            saveConfig(bigfootConfig);
        } finally {
            loading = false;
        }
    }

    /**
     * Returns null for an empty response or a body that is not a JSON object.
     */
    private JSONObject fetchJson(String s) {
        String request = HttpUtil.get(s, null);
        if (!TextUtils.isEmpty(request)) {
            try {
                return new JSONObject(request);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private String fetchRemoteText(String urlFmt, String filename) {
        // The query from buildQuery replaces the single %s in urlFmt.
        String url = String.format(urlFmt, buildQuery(filename));
        String request = HttpUtil.get(url, null);
        if (!TextUtils.isEmpty(request)) {
            return request;
        }
        return null;
    }

    /**
     * Inserts filename, pid, channel, version code and user id in that order, without URL-encoding
     * them.
     */
    private String buildQuery(String filename) {
        return String.format("filename=%s&pid=%s&channel=%s&versioncode=%s&uid=%s", filename,
                AppInstallChecker.getPid(),
                ChannelUtil.getChannel(BaseApplication.getInstance()),
                AppInstallChecker.getVersionCode(BaseApplication.getInstance()),
                UserIdProvider.getUserId(BaseApplication.getInstance()));
    }

    private void saveConfig(String config) {
        if (config == null) {
            return;
        }
        // The memory copy and the preference are updated together, so the getters see the new
        // config without rereading preferences.
        cachedConfig = config;
        SharedPrefs.putString(BaseApplication.getInstance(), "appsp", "key_bigfoot_config", config);
    }

    private String loadDefaultConfig() {
        return readAssetText("appConfigs.txt");
    }

    /**
     * Replaces the whole table with the "game_tops" array. rankNum is the element's index in that
     * array, so a non-object element leaves a gap: for [A, 5, B], A gets 0 and B gets 2. A missing
     * or empty array returns before deleteAll, so the old rows stay.
     */
    private void saveGameTops(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONArray arr = jsonObject.optJSONArray("game_tops");
        if (arr == null || arr.length() <= 0) {
            return;
        }
        List<TopGameEntity> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = arr.optJSONObject(i);
            if (json != null) {
                TopGameEntity entity = new TopGameEntity();
                entity.name = json.optString("name");
                entity.pkg = json.optString("packageName");
                entity.rankNum = i;
                list.add(entity);
            }
        }
        //清空-新插
        AppDatabase.getInstance().topGameDao().deleteAll();
        AppDatabase.getInstance().topGameDao().insertAll(list);

    }

    /**
     * A missing or unreadable asset gives "", which makes new JSONObject throw JSONException. The
     * method then returns null, and saveGameTops skips it.
     */
    private JSONObject loadGameTopsConfig() {
        String assetText = readAssetText("gameTopsConfig.txt");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(assetText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Behaves the same way for any asset name and returns null when the text is not a JSON object.
     */
    private JSONObject readJsonAsset(String filename) {
        String assetText = readAssetText(filename);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(assetText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Public access to the same asset reader, returning "" on failure.
     */
    public String readAsset(String fileName) {
        return readAssetText(fileName);
    }

    /**
     * readLine strips line ends, so lines are joined with no separator: the lines "{\"a\":" and
     * "1}" become {"a":1}. On IOException any partial text is discarded and "" is returned. The
     * result is trimmed.
     */
    private String readAssetText(String filename) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = BaseApplication.getInstance().getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(filename)))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
        }

        return sb.toString().trim();
    }
}
