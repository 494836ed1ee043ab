/*
 * Path helper that extracts file names.
 */
package com.garsario.capture_uploader.util;

import android.text.TextUtils;

/**
 * 図片操作工具类
 */
public class PathUtils {

    /**
     * 从完整路图中获取图片名字
     * @return 没有,分割符,返回原来的图片路径.
     */
    public static String getFileName(String path) {
        // Null or empty input yields the fixed text "undefine".
        if (TextUtils.isEmpty(path)) return "undefine";
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        // Needs both a slash and a dot: "/a/b.png" gives "b.png", but "/a/b" returns unchanged.
        if (start != -1 && end != -1) {
            return path.substring(start + 1);
        } else {
            return path;
        }
    }


}
