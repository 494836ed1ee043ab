package com.dornezo.libaws.s3;

public class S3Helper {

    /**
     * The storage key of a file in a folder, e.g. ("main_pubg_start_arg", "a.png") gives
     * "main_pubg_start_arg/a.png".
     */
    public static String buildPath(String folder, String fileName) {
        return folder + "/" + fileName;
    }
}
