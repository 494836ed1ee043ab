/*
 * Cuts recorded MP4 files to a list of date ranges and joins the pieces into one output file.
 * saveClip checks its arguments, computeSegments walks the files and ranges together and has
 * TrackCutter crop each overlap, and writeTracks concatenates the crops and writes the result.
 * When the first file has audio channels, each range's video and audio crops are gathered in two
 * shared segment lists. appendSegment then joins them, fitting the video length to the audio or
 * dropping the range when the two differ by more than 10%.
 */
package com.dornezo.screencapture.recorder.clip;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.coremedia.iso.boxes.Container;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaClipper {
    private static final String TAG = MediaClipper.class.getSimpleName();

    /**
     * 合并截取片段
     *
     * @param videoList 日志切片列表
     * @param range     时间区域
     * @param fileName 文件名字
     * @return 是否写入成功
     */
    public static boolean saveClip(List<RecorderFileEntity> videoList,List<Pair<Date,Date>> range,String fileName) throws IOException {

        // Empty input returns false before any file is opened; an IOException from reading or
        // writing is not caught and reaches the caller.
        if (range == null || range.size() <= 0 || videoList == null || videoList.size() <= 0 || TextUtils.isEmpty(fileName)) return false;

        Pair<List<Track>, List<Track>> segments = computeSegments(videoList, range);
        if (segments!=null){
            return writeTracks(segments.first,segments.second,fileName);
        }
        return false;
    }

    /**
     * Returns the video tracks and, with audio, the matching audio tracks, or null when no video
     * crop was made. Both lists are walked once, forward, so they need ascending time order: a
     * file passed over for one range is not revisited for a later one.
     */
    private static Pair<List<Track>, List<Track>> computeSegments(List<RecorderFileEntity> videoList,List<Pair<Date,Date>> range) throws IOException {
        int initCapacity = range.size() * 3;
        List<Track> videoTracks = new ArrayList<>(initCapacity);
        List<Track> audioTracks = null;
        List<Track> videoSegments = null;
        List<Track> audioSegments = null;
        boolean withMusic = false;
        // Only the first file's channel count decides whether audio is cut for the whole list;
        // without it audioTracks stays null and crops go straight into videoTracks.
        if (videoList.get(0).getChannels()>0){
            withMusic = true;
            audioTracks = new ArrayList<>(initCapacity);
            videoSegments = new ArrayList<>(3);
            audioSegments = new ArrayList<>(3);
        }
        Iterator<RecorderFileEntity> itVideo = videoList.iterator();
        // set when the current file may still overlap the next time range, so it is kept instead of advancing
        AtomicBoolean mark = new AtomicBoolean(false);
        RecorderFileEntity currentFileEntity = null;
        for (Pair<Date, Date> timeRange : range) {
            while (mark.get() || itVideo.hasNext()) {
                if (!mark.get()) {
                    currentFileEntity = itVideo.next();
                }

                int overlapType = TrackCutter.getOverlapType(currentFileEntity, timeRange);

                // Types 2, 4 and -3 mean the file runs past this range's end, so it is held and
                // checked again against the next range. Example: a file covering 0–300 s with
                // ranges 60–120 s and 180–240 s is type 4 for the first range, then cut again for
                // the second.
                mark.set(TrackCutter.isCuttable(overlapType));

                // A held file ends this range's search; any other miss moves on to the next file.
                // Every failure below follows the same rule.
                if (!TrackCutter.isOverlapping(overlapType)) {
                    if (mark.get()){
                        break;
                    }else {
                        continue;
                    }
                }

                Pair<Date, Date> timeVideoClip = TrackCutter.clipTimeRange(currentFileEntity, timeRange, TrackCutter.TrackType.VIDEO);

                if (timeVideoClip == null) {
                    if (mark.get()){
                        break;
                    }else {
                        continue;
                    }
                }

                Track videoClip = TrackCutter.cutTrack(currentFileEntity, Pair.create(timeVideoClip.first.getTime(), timeVideoClip.second.getTime()), TrackCutter.TrackType.VIDEO);

                if (videoClip == null) {
                    if (mark.get()){
                        break;
                    }else {
                        continue;
                    }
                }
                // The video crop is kept only when the audio crop also succeeds, so both segment
                // lists stay the same length and in step.
                if (withMusic) {
                    Pair<Date, Date> timeAudioClip = TrackCutter.clipTimeRange(currentFileEntity, timeRange, TrackCutter.TrackType.AUDIO);
                    if (timeAudioClip == null){
                        if (mark.get()){
                            break;
                        }else {
                            continue;
                        }
                    }
                    Track audioClip = TrackCutter.cutTrack(currentFileEntity, Pair.create(timeAudioClip.first.getTime(), timeAudioClip.second.getTime()), TrackCutter.TrackType.AUDIO);

                    if (audioClip == null){
                        if (mark.get()){
                            break;
                        }else {
                            continue;
                        }
                    }
                    videoSegments.add(videoClip);
                    audioSegments.add(audioClip);

                } else {
                    videoTracks.add(videoClip);
                }

                if (mark.get()) {
                    break;
                }
            }

            if (withMusic){
                appendSegment(videoTracks, audioTracks, videoSegments, audioSegments);
            }
        }
        if (videoTracks.isEmpty()){
            return null;
        }
        return Pair.create(videoTracks, audioTracks);
    }

    /**
     * Concatenates one range's crops and appends them as a single entry to each output list; the
     * segment lists are emptied on normal return whether or not a pair was added.
     */
    private static void appendSegment(List<Track> videoTracks, List<Track> audioTracks, List<Track> videoSegments, List<Track> audioSegments) throws IOException {
        if (!videoSegments.isEmpty() && !audioSegments.isEmpty()) {
            AppendTrack v = new AppendTrack(videoSegments.toArray(new Track[videoSegments.size()]));
            AppendTrack a = new AppendTrack(audioSegments.toArray(new Track[audioSegments.size()]));

            long videoTrackTimeUs = TrackCutter.getDurationUs(v);

            long audioTrackTimeUs = TrackCutter.getDurationUs(a);

            // Example: 10.5 s of audio over 10 s of video gives 1.05, within the 0.1 limit, so
            // each video sample duration is scaled by 1.05; a ratio of 1.2 logs an error and the
            // range is dropped from both outputs.
            double v2aRatio = (double) audioTrackTimeUs / videoTrackTimeUs;

            videoSegments.clear();
            audioSegments.clear();

            if (Math.abs(v2aRatio-1) > 0.1) {
                Log.e(TAG,"videoTrack time and audioTrack time error : ratio : "+v2aRatio+",audioTrackTimeUs : "+audioTrackTimeUs+",videoTrackTimeUs : "+videoTrackTimeUs);
            } else {
                videoTracks.add(new ScaledTrack(v, v2aRatio));
                audioTracks.add(a);
            }
        }

        if (!videoSegments.isEmpty()){
            videoSegments.clear();
        }
        if (!audioSegments.isEmpty()){
            audioSegments.clear();
        }
    }

    /**
     * Returns false only for an empty video list; the audio track is added only when audio crops
     * exist.
     */
    private static boolean writeTracks(List<Track> videoTrackList,List<Track> audioTrackList,String fileName) throws IOException {

        if (videoTrackList == null || videoTrackList.size() <= 0){
            return false;
        }

        Movie outputMovie = new Movie();

        AppendTrack video = new AppendTrack(videoTrackList.toArray(new Track[videoTrackList.size()]));

        videoTrackList.clear();

        outputMovie.addTrack(video);

        if (audioTrackList != null && audioTrackList.size() > 0) {

            AppendTrack audio = new AppendTrack(audioTrackList.toArray(new Track[audioTrackList.size()]));

            audioTrackList.clear();

            outputMovie.addTrack(audio);
        }

        Container mp4File = new DefaultMp4Builder().build(outputMovie);

        FileChannel fc = new RandomAccessFile(fileName, "rw").getChannel();

        try {
            // Truncating drops bytes left from an older, longer file at this path, since "rw"
            // opens an existing file without clearing it.
            fc.truncate(0);
            mp4File.writeContainer(fc);
        } finally {
            fc.close();
        }

        return true;
    }

}
