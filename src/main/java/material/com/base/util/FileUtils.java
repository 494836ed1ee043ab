package material.com.base.util;

import android.text.format.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import material.com.base.app.BaseApplication;

public class FileUtils {

    /**
     * Writes the stream to the file, creating its folders, and closes the stream.
     */
    public static void copyToFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * The file's size in readable form, e.g. "12.34 MB"; "0 B" when it does not exist.
     */
    public static String getFileSizeText(String path) {
        long size = path != null ? new File(path).length() : 0;
        return Formatter.formatFileSize(BaseApplication.getInstance(), size);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
