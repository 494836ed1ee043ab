/*
 * Serializable record of one installed app: package, name, rank, click count, install and
 * last-open times, days since install, and flags for system app and popular app. Identity is the
 * package name alone. equals and hashCode ignore every other field, so two records for the same
 * package compare equal and collapse into one entry in hash-based collections.
 */
package com.garsario.data.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 游戏数据
 */
public class SaveGameEntity implements Serializable {

    /**
     * 包名
     */
    @NonNull
    public String packageName;

    /**
     * app排名
     */
    public int rankNum;

    /**
     * app名字
     */
    public String appName;

    /**
     * 是否为系统应用
     */
    public boolean isSystemApp;

    /***
     * 上次打开时间
     */
    public long lastTime;

    /**
     * 安裝時間
     */
    public long installTime;

    /**
     * 点击次数
     */
    public int clickNum;
    /**
     * 从开始安装到目前为止的天数
     */
    public int days;

    /**
     * 是否为更受欢迎的app
     */
    public boolean isLovePlay;

    /**
     * launcher应用名
     */
    private String launcherName;

    /**
     * Every field except launcherName is public, so both these accessors and direct field writes
     * reach the same state.
     */
    public boolean getIsSystemApp() {
        return isSystemApp;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getLauncherName() {
        return launcherName;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public boolean getIsLovePlay() {
        return isLovePlay;
    }

    public void setLovePlay(boolean lovePlay) {
        isLovePlay = lovePlay;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another SaveGameEntity, including a subclass instance, can be equal, and
        // packageName must be non-null here, as its annotation requires.
        if (obj instanceof SaveGameEntity) {
            return packageName.equals(((SaveGameEntity) obj).packageName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds 31 to the package hash, so equal package names give equal hashes, matching equals.
        // For example, a package hash of 100 gives 131, and int addition wraps on overflow.
        return 31 + packageName.hashCode();
    }

    @Override
    public String toString() {
        // launcherName is printed, while isLovePlay is left out of this text.
        return "SaveGameEntity{" +
                "packageName='" + packageName + '\'' +
                ", rankNum=" + rankNum +
                ", appName='" + appName + '\'' +
                ", isSystemApp=" + isSystemApp +
                ", lastTime=" + lastTime +
                ", installTime=" + installTime +
                ", clickNum=" + clickNum +
                ", days=" + days +
                ", launcherName='" + launcherName + '\'' +
                '}';
    }
}
