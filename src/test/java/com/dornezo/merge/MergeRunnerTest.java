package com.dornezo.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.app.BaseApplication;

/**
 * Android's MediaExtractor and MediaMuxer are native and cannot read or write an mp4 on the JVM
 * (Robolectric's shadows hand out raw bytes with no sample times and write raw bytes), so the
 * two stand-ins below give timed samples and record what is muxed: one sample each 100 ms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class,
      shadows = {MergeRunnerTest.TimedExtractor.class, MergeRunnerTest.RecordingMuxer.class})
public class MergeRunnerTest {

   static final long STEP = 100_000;

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * A 0.3 s music under a 1 s video is repeated and cut, so the merged sound ends with the video.
    */
   @Test
   public void mergedMusicLastsAsLongAsTheVideo() throws Exception {
      File video = folder.newFile("v.mp4");
      File music = folder.newFile("m.m4a");
      MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", 64, 64);
      videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
      videoFormat.setLong(MediaFormat.KEY_DURATION, 1_000_000);
      MediaFormat musicFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1);
      musicFormat.setLong(MediaFormat.KEY_DURATION, 300_000);
      TimedExtractor.formats.put(video.getPath(), videoFormat);
      TimedExtractor.formats.put(music.getPath(), musicFormat);
      RecordingMuxer.samples.clear();

      String[] result = new String[2];
      new MergeRunner(RuntimeEnvironment.getApplication()).startMerge(video.getPath(), music.getPath(),
            (status, file) -> { result[0] = "ok " + status; result[1] = file; },
            (status, file) -> result[0] = "failed " + status);
      for (int i = 0; i < 500 && result[0] == null; i++) {
         Thread.sleep(10);
         shadowOf(Looper.getMainLooper()).idle();
      }

      assertEquals("ok 1", result[0]);
      assertTrue(result[1], new File(result[1]).getName().startsWith("muxer_v.mp4_m.m4a_"));
      long lastVideo = -1;
      long lastMusic = -1;
      for (long[] sample : RecordingMuxer.samples) {
         if (sample[0] == 0) {
            lastVideo = sample[1];
         } else {
            assertTrue("music time goes forward", sample[1] > lastMusic);
            lastMusic = sample[1];
         }
      }
      assertEquals(900_000, lastVideo);
      assertEquals(lastVideo, lastMusic);
   }

   @Implements(MediaExtractor.class)
   public static class TimedExtractor {
      static final Map<String, MediaFormat> formats = new HashMap<>();
      private MediaFormat format;
      private int sample;

      @Implementation
      protected void setDataSource(String path) {
         format = formats.get(path);
      }

      @Implementation
      protected int getTrackCount() {
         return 1;
      }

      @Implementation
      protected MediaFormat getTrackFormat(int index) {
         return format;
      }

      @Implementation
      protected int readSampleData(ByteBuffer buffer, int offset) {
         return getSampleTime() < format.getLong(MediaFormat.KEY_DURATION) ? 16 : -1;
      }

      @Implementation
      protected long getSampleTime() {
         return sample * STEP;
      }

      @Implementation
      protected boolean advance() {
         sample++;
         return true;
      }

      @Implementation
      protected void seekTo(long timeUs, int mode) {
         sample = (int) (timeUs / STEP);
      }
   }

   @Implements(MediaMuxer.class)
   public static class RecordingMuxer {
      /** {track, presentation time} of each written sample. */
      static final List<long[]> samples = new ArrayList<>();
      private int tracks;

      @Implementation
      protected void __constructor__(String path, int format) {
      }

      @Implementation
      protected int addTrack(MediaFormat format) {
         return tracks++;
      }

      @Implementation
      protected void start() {
      }

      @Implementation
      protected void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
         samples.add(new long[] {track, info.presentationTimeUs});
      }

      @Implementation
      protected void stop() {
      }

      @Implementation
      protected void release() {
      }
   }
}
