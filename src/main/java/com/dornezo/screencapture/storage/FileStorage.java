/*
 * Builds paths under the Bigfoot folders, saves bitmaps, and reports free space and file names.
 * The storage root is external storage when it is mounted and the data directory otherwise. The
 * directory getters create their folder with mkdirs and return a path ending in a separator, so
 * callers append file names directly. Free space comes from StatFs on the same choice of volume,
 * and SpaceInfo turns it into whole megabytes.
 */
package com.dornezo.screencapture.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import material.com.base.app.BaseApplication;

public class FileStorage {

    /**
     * BIGFOOT_DIR and BIGFOOT_DIR_EXTERNAL hold the same value, so getBigfootDir and
     * getBigfootRootDir return the same path.
     */
    final static String BIGFOOT_DIR = "Bigfoot" + File.separator;
    final static String BIGFOOT_DIR_EXTERNAL = "Bigfoot" + File.separator;
    /**
     * The leading dot gives a hidden folder such as <root>/Bigfoot/.auto/.
     */
    final static String AUTO_DIR = BIGFOOT_DIR + ".auto" + File.separator;
    final static String RECORD_DIR = "recorder" + File.separator;

    final static String BIGFOOT_CACHE_DIR = "Bigfoot" + File.separator;

    public static String getStorageRoot(Context context) {
        return isExternalStorageMounted() ?
                Environment.getExternalStorageDirectory().getAbsolutePath() :
                Environment.getDataDirectory().getAbsolutePath();
    }

    /**
     * Truncates to whole megabytes, so 1.5 MiB free reports 1.
     */
    public static long getAvailableSpace() {
        return isExternalStorageMounted() ?
                getExternalSpaceInfo().getMegabytes() :
                getDataSpaceInfo().getMegabytes();
    }

    static String getBigfootDir(Context context) {
        StringBuffer buffer = new StringBuffer(getStorageRoot(context));
        buffer.append(File.separator).append(BIGFOOT_DIR);
        File file = new File(buffer.toString());
        if (!file.exists()) {
            // The mkdirs result is not checked; the path is returned even if creation fails.
            file.mkdirs();
        }
        return buffer.toString();
    }

    public static String getBigfootRootDir(Context context) {
        StringBuffer buffer = new StringBuffer(getStorageRoot(context));
        buffer.append(File.separator).append(BIGFOOT_DIR_EXTERNAL);
        File file = new File(buffer.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return buffer.toString();
    }

    /**
     * Folder of the manual recordings, Bigfoot/recorder/ under the storage root; the recorder
     * creates it.
     */
    public static String getRecordRootDir(Context context) {
        return getBigfootRootDir(context) + RECORD_DIR;
    }

    public static String getAutoCacheDir(Context context) {
        StringBuffer buffer = new StringBuffer();
        // Without write permission the folder goes under the app cache dir, as
        // <cacheDir>/Bigfoot/.auto/. With permission it goes under the storage root, which is the
        // data directory when external storage isn't mounted.
        if (hasStoragePermission()) {
            buffer.append(getStorageRoot(context));
        } else {
            buffer.append(context.getCacheDir().getAbsolutePath());
        }
        buffer.append(File.separator)
                .append(AUTO_DIR);
        File file = new File(buffer.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return buffer.toString();
    }

    public static String createImageFilePath(Context context, String key) {
        // "HH" is a 24-hour clock, so 09:05:00 and 21:05:00 on the same day format as "09-05-00"
        // and "21-05-00". The default locale is used.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        // The directory already ends in a separator, giving
        // <root>/Bigfoot/<key>_yyyy-MM-dd-HH-mm-ss.png. Two calls with the same key in the same
        // second return the same path.
        StringBuffer buffer = new StringBuffer(getBigfootDir(context));
        buffer.append(key)
                .append("_")
                .append(timestamp)
                .append(".png");
        return buffer.toString();
    }

    public static String saveBitmap(File cacheDir, String fileName, Bitmap bitmap) {
        try {
            File file = new File(cacheDir, fileName);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }

            // Write failures are ignored; the path is returned regardless.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Written as JPEG at quality 100, whatever extension fileName has.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception ignored) {
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception escapes outside the write, for example while resolving or
        // creating the parent directory.
        return null;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static SpaceInfo getDataSpaceInfo() {
        File root = Environment.getDataDirectory();
        if (!TextUtils.isEmpty(root.getAbsolutePath()) && root.exists()) {
            /*返回内置存储空间信息*/
            StatFs stat = new StatFs(root.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // For example, 4096-byte blocks times 262144 available blocks gives 1073741824 bytes,
            // which getMegabytes reports as 1024.
            return new SpaceInfo(blockSize * availableBlocks);
        }
        // Zero when the directory path is empty or does not exist.
        return new SpaceInfo(0);
    }

    public static SpaceInfo getExternalSpaceInfo() {
        // Checked first, so an unmounted volume reports zero without calling StatFs.
        if (!isExternalStorageMounted()) {
            return new SpaceInfo(0);
        }

        File root = Environment.getExternalStorageDirectory();
        if(!TextUtils.isEmpty(root.getAbsolutePath()) && root.exists()) {
            /*返回外置存储空间信息*/
            StatFs stat = new StatFs(root.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return  new SpaceInfo(blockSize * availableBlocks);
        }
        return new SpaceInfo(0);
    }

    /**
     * 获取指定格式的文件名
     */
    public static String generateFileName(String... ele) {
        Random rand = new Random();
        StringBuilder name = new StringBuilder();
        name.append(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_");
        for (String e: ele) {
            name.append(e + "_");
        }
        // nextInt(999) adds a value from 0 to 998, so two names built from the same arguments on
        // the same day can collide.
        name.append(rand.nextInt(999));
        // Every dot in the name becomes a dash before the extension is added. ("a.b", "c") gives
        // yyyyMMdd_a-b_c_42.JPEG, and no arguments give yyyyMMdd_42.JPEG.
        return name.toString().replace(".", "-") + ".JPEG";
    }

    public static boolean hasStoragePermission() {
        // Checks against the application instance, so callers pass no context.
        int result = ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static class SpaceInfo {
        private long bytes;

        /**
         * Private, so only FileStorage's space methods create instances.
         */
        private SpaceInfo(long bytes) {
            this.bytes = bytes;
        }

        public long getMegabytes() {
            return bytes / (1024 * 1024);
        }
    }

    public static String getFileName(String path){
        String out = path;
        // "/a/b/c.png" gives "c.png", a path with no separator comes back unchanged, and a path
        // ending in a separator gives an empty string.
        int index = out.lastIndexOf(File.separator);
        if (index != -1) {
            out = out.substring(index + 1);
        }
        return out;
    }
}
