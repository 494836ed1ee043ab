package com.dornezo.screencapture;

/**
 * Option tables of the recorder settings.
 */
public class CaptureConstants {

    public static class CaptureSettings {
        public static final int[] sampleRates = {44100, 48000, 22050, 16000};
        public static final int[] frameRates = {15, 24, 30, 60};
        /**
         * Seconds between key frames.
         */
        public static final int[] intervals = {1, 2, 5, 10};
        public static final int[] bitrates = {64000, 128000, 256000, 512000, 768000, 1000000, 1500000,
                2000000, 2500000, 3000000, 4000000, 6000000, 8000000};
        /**
         * Landscape sizes by quality level: 0 is the screen itself, 1 to 4 go from low to high.
         */
        public static final String[] resolutions = {"WxH", "640x360", "854x480", "1280x720", "1920x1080"};
    }
}
