/*
 * Copies the first video track of one file and the first audio track of another into a new MP4
 * without re-encoding, returning true on success. All video samples are written first. Audio is
 * then written from the start, looping with timestamps shifted by the last written time each time
 * it runs out, and is cut at the video's duration. A missing track or any exception yields false,
 * and the finally block releases whatever muxer and extractors exist.
 */
package com.dornezo.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 视频和音频合成
 */

public class VideoAudioMerger {


    /**
     *
     * @param videoPath 视频路径
     * @param audioPath 音频路径
     * @param combinePath 合成路径
     * @return 是否合成成功?
     */
    public static boolean merge(String videoPath, String audioPath, String combinePath) {

        // Declared before the try so the finally block can release them on every exit path.
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer mediaMuxer = null;
        try {


            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(videoPath);

            //获取视频轨道总数
            int videoTrackIndex = -1;
            int videoTrackCount = videoExtractor.getTrackCount();
            int videoTrackFps = 0;
            long videoDuration = 0;
            long videoStartTime = System.currentTimeMillis();
            MediaFormat videoTrackFormat = null;

            // Takes the first track whose MIME type starts with "video/"; reading frame rate and
            // duration throws if that format lacks them, which sends control to the catch.
            for (int i = 0; i < videoTrackCount; i++) {
                videoTrackFormat = videoExtractor.getTrackFormat(i);
                if (videoTrackFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoTrackIndex = i;
                    videoTrackFps = videoTrackFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // Duration is in microseconds, the same unit as sample times, and later caps
                    // the audio.
                    videoDuration = videoTrackFormat.getLong(MediaFormat.KEY_DURATION);
                    break;
                }
            }
            if (videoTrackIndex < 0) {
                Log.e("MediaMuxerUtils", "Error input file:: No Vedio track");
                return false;
            }
            Log.i("MediaMuxerUtils", "Video: rate = " + videoTrackFps + " , duration = " + videoDuration);

            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audioPath);

            //获取音频轨道总数
            int audioTrackIndex = -1;
            int audioTrackCount = audioExtractor.getTrackCount();
            MediaFormat audioTrackFormat = null;
            //找到音频轨道
            for (int i = 0; i < audioTrackCount; i++) {
                audioTrackFormat = audioExtractor.getTrackFormat(i);
                if (audioTrackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioTrackIndex = i;
                    break;
                }
            }


            if (audioTrackIndex < 0) {
                Log.e("MediaMuxerUtils", "Error input file:: No Audio track");
                return false;
            }


            //创建合成器
            mediaMuxer = new MediaMuxer(combinePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Tracks must be added before start; the returned indices route samples in
            // writeSampleData.
            int muxerVideoTrackIndex = mediaMuxer.addTrack(videoTrackFormat);
            int muxerAudioTrackIndex = mediaMuxer.addTrack(audioTrackFormat);
            //每一帧视频的信息
            MediaCodec.BufferInfo muxerInfo = new MediaCodec.BufferInfo();
            //开始写入数据到合成器
            mediaMuxer.start();
            // 2 MiB per buffer, which bounds the largest sample readSampleData can copy into it.
            ByteBuffer videoBuffer = ByteBuffer.allocate(2097152);
            videoExtractor.selectTrack(videoTrackIndex);
            int sampleSize;
            // readSampleData returns a negative count at the end of the track, which ends the
            // loop; each sample keeps its own time and flags, such as key frame.
            while ((sampleSize = (videoExtractor.readSampleData(videoBuffer, 0))) >= 0) {
                long sampleTime = videoExtractor.getSampleTime();
                muxerInfo.size = sampleSize;
                muxerInfo.presentationTimeUs = sampleTime;
                long re = muxerInfo.presentationTimeUs;
                muxerInfo.offset = 0;
                muxerInfo.flags = videoExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(muxerVideoTrackIndex,videoBuffer,muxerInfo);
                videoExtractor.advance();
            }
            videoExtractor.unselectTrack(videoTrackIndex);


            ByteBuffer audioBuffer = ByteBuffer.allocate(2097152);
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            audioExtractor.selectTrack(audioTrackIndex);

            // tmpPts is the last audio time written, -1 before any; pts is the shift added to
            // sample times during the current pass over the audio.
            long tmpPts = -1;
            long pts = 0;
            while (true) {
                sampleSize = audioExtractor.readSampleData(audioBuffer, 0);
                // While the last written time is below the video duration, the audio restarts from
                // its first sync sample with the next pass shifted by tmpPts. With 3 s of audio
                // under 10 s of video, passes begin near 0, 3, 6 and 9 s, and the cap cuts the
                // last one.
                if (sampleSize < 0) {
                    audioExtractor.unselectTrack(audioTrackIndex);
                    if (tmpPts < videoDuration) {
                        // Audio ended before the video: replay it from the start, shifted by the last written time
                        audioExtractor.selectTrack(audioTrackIndex);
                        audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
                        ((Buffer) audioBuffer).rewind();
                        pts = tmpPts;
                        continue;
                    }
                    break;
                }
                long sampleTime = audioExtractor.getSampleTime();
                audioBufferInfo.size = sampleSize;
                audioBufferInfo.presentationTimeUs = sampleTime+pts;

                // Audio at or past the video's end stops the loop, so the audio never outlasts the
                // video.
                if (audioBufferInfo.presentationTimeUs >= videoDuration) {
                    audioExtractor.unselectTrack(audioTrackIndex);
                    break;
                }
                // Skips samples not later than the last one written, such as the first sample of a
                // repeat pass, whose time 0 plus the shift equals tmpPts; this keeps audio times
                // strictly rising.
                if (audioBufferInfo.presentationTimeUs <= tmpPts) {
                    audioExtractor.advance();
                    continue;
                }
                tmpPts = audioBufferInfo.presentationTimeUs;
                audioBufferInfo.offset = 0;
                audioBufferInfo.flags = audioExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(muxerAudioTrackIndex, audioBuffer, audioBufferInfo);
                audioExtractor.advance();
            }

            Log.d("MediaMuxerUtils"," Merge time::"+(System.currentTimeMillis()-videoStartTime)+"   duration:"+videoDuration);

            // On success the muxer is stopped, released and nulled, so the finally block does not
            // stop it again; the extractors are still released there.
            mediaMuxer.stop();
            mediaMuxer.release();
            mediaMuxer = null;
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached on failure with a muxer created; stop throws if the muxer never started, so
            // each call has its own guard and release still runs.
            if (null != mediaMuxer) {
                try {
                    mediaMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mediaMuxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != videoExtractor) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != audioExtractor) {
                try {
                    audioExtractor.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was caught.
        return false;
    }


}
