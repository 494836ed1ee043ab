package com.logging.core;

import android.util.Log;

/**
 * The app's log helper, writing through android.util.Log under the tag "Bigfoot" or one given by
 * withTag. A message with a % is a format for the arguments; without one the arguments are
 * appended, separated by spaces.
 */
public class Logger {

    private static final String TAG = "Bigfoot";

    public static Tagged withTag(String tag) {
        return new Tagged(tag);
    }

    public static void log(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        if (message != null && message.contains("%")) {
            return String.format(message, args);
        }
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    public static class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void log(String message, Object... args) {
            Log.i(tag, format(message, args));
        }
    }
}
