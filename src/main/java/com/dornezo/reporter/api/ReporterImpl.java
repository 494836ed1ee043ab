/*
 * Records analytics events by serializing each one to JSON, saving it locally, posting it, and
 * deleting the saved row once the server answers with success. Rows whose post fails stay in the
 * store and are re-posted on a later start. initWithConfig must run first: it sets up the
 * database, the config singleton and the project key, then starts a background thread that
 * re-posts stored rows. reportEvent does nothing until the config singleton exists. Stored rows
 * are matched for deletion by createTime, which is kept strictly increasing.
 */
package com.dornezo.reporter.api;

import android.content.Context;

import com.dornezo.reporter.model.ReportEvent;
import com.dornezo.reporter.config.ReporterConfig;
import com.dornezo.reporter.database.base.AppDatabase;
import com.dornezo.reporter.database.entity.ReporterEntity;
import com.dornezo.reporter.database.manager.ProviderPreferences;
import com.dornezo.reporter.database.manager.ReporterSettings;
import com.dornezo.reporter.network.ReporterApi;

import java.util.HashMap;
import java.util.List;

class ReporterImpl {
    /**
     * Last createTime given out; only read and written inside the synchronized reportEvent, so
     * each event gets a distinct key.
     */
    private static long sLastCreateTime;

    static void init(Context context, String appKey){
         initWithConfig(new ReporterConfig(context,appKey));
    }

    static void initWithConfig(ReporterConfig reporterConfig) {
        // Order matters: the database and the config singleton must exist before postLastEvents
        // reads stored rows and serverUrl.
        AppDatabase.initialize(reporterConfig.getContext());
        ReporterConfig.init(reporterConfig);
        //项目
        ReporterSettings.setProject(reporterConfig.getAppKey());
        postLastEvents();
    }

    ///////////////////////////
    // API functions
    ///////////////////////////

    static void setUserInfo(String cid, String pid, String campaigh) {
        //更新用户、项目
        ReporterSettings.setCid(cid);
        ReporterSettings.setPid(pid);
        ReporterSettings.setCampaign(campaigh);
        ReporterSettings.setNeedInit(true);
    }

    static synchronized void reportEvent(String eventName, HashMap<String, String> params) {
        // Before init the event is dropped without being stored, so it is never retried.
        if (ReporterConfig.getInstance() == null){
            return;
        }
        String eventJson = ReportEvent.buildJson(eventName, params);
        final ReporterEntity entity = new ReporterEntity();
        long createTime = System.currentTimeMillis();
        // Makes the key unique even if two events share a millisecond or the clock goes back:
        // events at 1000 and 1000 get 1000 and 1001.
        if (createTime <= sLastCreateTime) {
            createTime = sLastCreateTime + 1;
        }
        sLastCreateTime = createTime;
        entity.createTime = createTime;
        entity.reporterJson = eventJson;

        ReporterApi.postJson(ReporterConfig.getInstance().serverUrl, eventJson, new ReporterApi.ApiCallback<String>() {
            @Override
            public void onStart() {
                // postJson calls onStart on this thread before queuing the request, so the row is
                // saved before any outcome arrives; onError leaves it in place for the next
                // postLastEvents.
                ProviderPreferences.getInstance().insert(entity);
            }

            @Override
            public void onError(Exception exception) {

            }

            // The row is found by the same createTime, as a string, that was stored before
            // posting.
            @Override
            public void onSuccess(String response) {
                //删除成功上报的记录
                ProviderPreferences.getInstance().deleteByCreateTime(
                        entity.createTime + ""
                );
            }
        });
    }

    static void postLastEvents() {
        //上报上一次未能成功的请求
        new Thread("postLastEventList") {
            @Override
            public void run() {
                // Runs off the calling thread; the current time, as a string, is passed as the
                // query bound.
                List<ReporterEntity> entityList = ProviderPreferences.getInstance().getLessList(
                        System.currentTimeMillis() + "");
                // Each row goes through postJsonNoDelay, which ignores the env delay; a failed
                // post leaves its row for the next start.
                for (int i = 0; i < entityList.size(); i++) {
                    final ReporterEntity entity = entityList.get(i);
                    //添加上次未能上报成功的日志
                    ReporterApi.postJsonNoDelay(
                            ReporterConfig.getInstance().serverUrl, entity.reporterJson, new ReporterApi.ApiCallback<String>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onError(Exception exception) {

                                }

                                @Override
                                public void onSuccess(String response) {
                                    //删除成功上报的记录
                                    ProviderPreferences.getInstance().deleteByCreateTime(
                                            entity.createTime + ""
                                    );
                                }
                            });
                }
            }
        }.start();
    }
}
