package com.dornezo.keepalive;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class ReviveInfo {
    @Expose
    public int initPid = -1;
    @Expose
    public int lastPid = -1;
    @Expose
    public int reviveCount = 0;
    @Expose
    public long lastReviveTime;
    @Expose
    public long liveTime = 0;

    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().toJson(this);
    }

    public static ReviveInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ReviveInfo();
        }
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().fromJson(json, ReviveInfo.class);
    }

    @Override
    public String toString() {
        return "ReviveInfo{" +
                "initPid=" + initPid +
                ", lastPid=" + lastPid +
                ", reviveCount=" + reviveCount +
                ", lastReviveTime=" + lastReviveTime +
                ", liveTime=" + liveTime +
                '}';
    }
}
