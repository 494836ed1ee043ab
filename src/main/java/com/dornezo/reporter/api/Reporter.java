package com.dornezo.reporter.api;

import java.util.HashMap;

import android.content.Context;

public class Reporter {
    /**
     * @param mContext
     * @param appKey   重点项目,用于记录每个项目的日志上报
     */
    public static void init(Context mContext, String appKey) {
        ReporterImpl.init(mContext, appKey);
    }

    /**
     * @param cid  设置默认用户属性
     * @param pid  每个项目的用户默认属性
     * @param campaign 每个项目独有的属性
     */
    public static void setUserInfo(String cid, String pid, String campaign) {
        ReporterImpl.setUserInfo(cid, pid, campaign);
    }

    /**
     * @param eventName 上报事件名称
     * @param params    上报事件参数
     */
    public static void reportEvent(String eventName, HashMap<String, String> params) {
        ReporterImpl.reportEvent(eventName, params);
    }
}
