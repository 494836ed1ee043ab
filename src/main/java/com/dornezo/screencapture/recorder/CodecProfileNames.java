/*
 * Turns MediaCodecInfo.CodecProfileLevel profile and level numbers into the names of the matching
 * public constants. The tables are filled by reflection on the first describeProfileLevel call
 * that finds either AVC table empty.
 */
package com.dornezo.screencapture.recorder;

import android.media.MediaCodecInfo;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 将MediaCodecInfo的profile/level常量转换为名称
 */
public class CodecProfileNames {
    static SparseArray<String> aacObjectNames = new SparseArray<>();
    static SparseArray<String> avcProfileNames = new SparseArray<>();
    static SparseArray<String> avcLevelNames = new SparseArray<>();
    static SparseArray<String> codecNames = new SparseArray<>();

    public static String describeProfileLevel(MediaCodecInfo.CodecProfileLevel v) {
        if (avcProfileNames.size() == 0 || avcLevelNames.size() == 0) {
            populateNames();
        }

        int index = avcProfileNames.indexOfKey(v.profile);
        String profile = index >= 0 ? avcProfileNames.valueAt(index) : null;
        index = avcLevelNames.indexOfKey(v.level);
        String level = index >= 0 ? avcLevelNames.valueAt(index) : null;
        // The result is "profile-level"; a value with no matching constant prints as its decimal
        // number instead of a name.
        return (profile == null ? String.valueOf(v.profile) : profile) + "-" + (level == null ? String.valueOf(v.level) : level);
    }

    private static void populateNames() {
        // getFields returns only public fields, inherited ones included. A field with either the
        // static or the final modifier passes, and getInt(null) reads its static value. The prefix
        // routes each name to a table, and other names are skipped. When constants share a value,
        // the last one put wins.
        for (Field field : MediaCodecInfo.CodecProfileLevel.class.getFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) {
                String name = field.getName();
                SparseArray<String> table = name.startsWith("AVCProfile") ? avcProfileNames
                        : name.startsWith("AVCLevel") ? avcLevelNames
                        : name.startsWith("AACObject") ? aacObjectNames : null;
                if (table != null) {
                    try {
                        table.put(field.getInt(null), name);
                    } catch (IllegalAccessException e) {
                    }
                }
            }
        }
    }
}
