/*
 * Finds where a recorded file overlaps a date range and crops its video or audio track to that
 * part. getOverlapType classifies the overlap, and clipTimeRange turns it into millisecond offsets
 * from the file's start. cutTrack opens the file, evens out the chosen track's sample durations
 * over the file's recorded span and crops at sample indexes found by summing those durations.
 * Video crops are moved to key frames; audio crops use the sample indexes directly.
 */
package com.dornezo.screencapture.recorder.clip;

import android.util.Log;
import android.util.Pair;

import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.IOException;
import java.util.Date;

public class TrackCutter {
    private static final String TAG = TrackCutter.class.getSimpleName();

    enum TrackType{VIDEO,AUDIO}

    /**
     * Converts timescale units to microseconds through a double, truncating: 500 units at a
     * timescale of 1000 give 500000 µs.
     */
    private static long toMicros(long timeUnits, long timescale)  {
        return (long)(((double)timeUnits / timescale) * 1E06);
    }


    /**
     * True for types 2, 4 and -3, where the file continues past the range's end and may still
     * overlap a later range.
     */
    protected static boolean isCuttable(int overlapType){
        return overlapType == 2 || overlapType == 4 || overlapType == -3;
    }

    protected static boolean isOverlapping(int overlapType){
        return overlapType > 0;
    }


    /**
     * Codes: -2 file ends at or before the range start; -3 file starts at or after the range end;
     * 4 file extends past both ends; 1 file lies inside; 2 file starts inside and ends after; 3
     * file starts before and ends inside. Touching edges count as no overlap. For a non-null file
     * and range these cases cover every combination, so the closing -1 comes only from null input.
     */
    protected static int getOverlapType(RecorderFileEntity videoClip, Pair<Date, Date> range) {
        if (videoClip == null || range == null) return -1;

        Date cliStart = videoClip.getStartDate();
        Date clipEnd = videoClip.getEndDate();

        Date timeStart = range.first;
        Date timeEnd = range.second;

        if (clipEnd.getTime() <= timeStart.getTime()) {
            return -2;
        }
        if (cliStart.getTime() >= timeEnd.getTime()) {
            return -3;
        }

        if (cliStart.getTime() < timeStart.getTime() && clipEnd.getTime() > timeEnd.getTime()) {
            return 4;
        }

        if (cliStart.getTime() >= timeStart.getTime() && clipEnd.getTime() <= timeEnd.getTime()) {
            return 1;
        }

        if (cliStart.getTime() >= timeStart.getTime() && cliStart.getTime() < timeEnd.getTime()) {
            return 2;
        }

        if (clipEnd.getTime() > timeStart.getTime() && clipEnd.getTime() <= timeEnd.getTime()) {
            return 3;
        }

        return -1;
    }

    /**
     * Returns start and end offsets in milliseconds from the file's start, wrapped in Date, or
     * null when there is no overlap. Example: a file from 0 s to 60 s and a range from 20 s to 50
     * s is type 4, giving (20000, 50000); a file from 30 s to 90 s and a range from 0 s to 60 s is
     * type 2, giving (0, 30000).
     */
    protected static Pair<Date, Date> clipTimeRange(RecorderFileEntity videoClip,Pair<Date, Date> range,TrackType type){
        int overlapType = getOverlapType(videoClip, range);

        if (overlapType < 0) return null;

        Date cliStart = videoClip.getStartDate();
        Date clipEnd = videoClip.getEndDate();

        // The overlap type always comes from the start and end dates, but audio offsets are
        // measured from getDeleteDate(), with getUploadDate() as the end.
        if (type == TrackType.AUDIO){
            cliStart = videoClip.getDeleteDate();
            clipEnd = videoClip.getUploadDate();
        }

        long vc_start = -1;
        long vc_end = -1;

        if (overlapType == 1) {
            vc_start = 0;
            vc_end = clipEnd.getTime() - cliStart.getTime();
        } else if (overlapType == 2) {
            vc_start = 0;
            vc_end = range.second.getTime() - cliStart.getTime();
        } else if (overlapType == 3) {
            vc_start = range.first.getTime()-cliStart.getTime();
            vc_end = clipEnd.getTime() - cliStart.getTime();
        } else if (overlapType == 4) {
            vc_start = range.first.getTime()-cliStart.getTime();
            vc_end = range.second.getTime() - cliStart.getTime();
        }

        if (vc_start == -1 || vc_end == -1) return null;



        return Pair.create(new Date(vc_start),new Date(vc_end));
    }

    /**
     * Parses the file at getPath() and crops its first track of the requested kind; when the crop
     * yields null, every track of the parsed movie is closed.
     */
    protected static Track cutTrack(RecorderFileEntity fileEntity, Pair<Long, Long> timeRange, TrackType type) throws IOException {
        Movie movie = MovieCreator.build(fileEntity.getPath());

        if (movie == null) {
            return null;
        }

        Track  track = null;

        if (type == TrackType.VIDEO){
            track = cutVideoTrack(fileEntity,movie,timeRange);
        }else if (type == TrackType.AUDIO){
            track = cutAudioTrack(fileEntity,movie,timeRange);
        }

        if (track == null) {
            for (Track trc : movie.getTracks()) {
                trc.close();
            }
        }

        return track;
    }

    private static Track cutVideoTrack(RecorderFileEntity fileEntity, Movie movie, Pair<Long, Long> timeRange) {
        Track videoClip = null;

        // Only the first track whose getHandler() is "vide" is used. Its durations are stretched to
        // the file's dates first, so the millisecond offsets line up with the summed sample times.
        for (Track trc : movie.getTracks()) {
            if (trc.getHandler().equals("vide")) {
                stretchSampleDurations(trc,fileEntity.getStartDate().getTime(),fileEntity.getEndDate().getTime());
                videoClip = cutVideoSamples(trc,timeRange.first,timeRange.second);
                break;
            }
        }

        return videoClip;
    }

    private static Track cutVideoSamples(Track trc,long startTime,long endTime) {
        long[] sampleDurations = trc.getSampleDurations();

        if (sampleDurations == null || sampleDurations.length == 0) {
            Log.e(TAG,"the video track not SampleDurations");
            return null;
        }

        long currentTime = 0;

        long startSample = -1;
        long endSample = -1;

        // Times arrive as milliseconds and are compared in microseconds with the running sum of
        // sample durations.
        startTime = startTime*1000;

        endTime = endTime*1000;

        // startSample is one before the first sample whose running end reaches startTime;
        // endSample is one after the last whose end is within endTime, capped at the final index.
        // Example: 40000 µs samples, start 100 ms, end 200 ms: ends 40, 80, 120 ms put startSample
        // at 1, and the 200 ms end of sample 4 puts endSample at 5. A start past the track's end,
        // or an end before the first sample's end, leaves -1 and returns null.
        for (int i = 0; i < sampleDurations.length; i++) {

            currentTime += toMicros(sampleDurations[i], trc.getTrackMetaData().getTimescale());

            if (startSample == -1 && currentTime >= startTime){
                if (i > 0){
                    startSample = i-1;
                }else {
                    startSample = i;
                }
            }

            if (currentTime <= endTime) {
                if (i < sampleDurations.length-1){
                    endSample = i+1;
                }else {
                    endSample = i;
                }
            }
        }

        if (startSample == -1 || endSample == -1) {
            Log.e(TAG,"get fail video start index : "+startSample+",or end index : "+endSample);
            return null;
        }

        long[] syncSamples = trc.getSyncSamples();

        if (syncSamples == null || syncSamples.length == 0) {
            Log.e(TAG,"the video track not key frame");
            return null;
        }

        long vc_start = -1;
        long vc_end = -1;
        long minSyncStart = Long.MAX_VALUE;

        // start at the key frame closest to the start sample
        for (int i = 0; i < syncSamples.length; i++) {

            if (Math.abs((syncSamples[i]-1)-startSample) < minSyncStart){
                vc_start = syncSamples[i]-1;
                minSyncStart = Math.abs((syncSamples[i]-1)-startSample);
            }
        }

        if (vc_start == -1){
            vc_start = startSample;
        }

        // end just before the first key frame after the end sample
        vc_end = sampleDurations.length - 1;

        // vc_end becomes the zero-based index of the first key frame whose number exceeds
        // endSample, or stays at the last sample; with key frames 1, 31, 61 and endSample 45 it is
        // 60.
        for (int i = 0; i < syncSamples.length; i++) {
            if (syncSamples[i] > endSample) {
                vc_end = syncSamples[i]-1;
                break;
            }
        }

        if (vc_end == -1) {
            vc_end = sampleDurations.length - 1;
        }

        // CroppedTrack's end index is exclusive, so the +1 keeps sample vc_end in the crop.
        return new CroppedTrack(trc,vc_start,vc_end+1);
    }


    private static Track cutAudioTrack(RecorderFileEntity fileEntity, Movie movie, Pair<Long, Long> timeRange) {
        Track audioClip = null;

        for (Track trc : movie.getTracks()) {
            if (trc.getHandler().equals("soun")) {
                stretchSampleDurations(trc,fileEntity.getDeleteDate().getTime(),fileEntity.getUploadDate().getTime());
                audioClip = cutAudioSamples(trc,timeRange.first,timeRange.second);
                break;
            }
        }

        return audioClip;
    }

    /**
     * Same index search as cutVideoSamples, without the move to key frames.
     */
    private static Track cutAudioSamples(Track trc,long startTime,long endTime) {
        long[] sampleDurations = trc.getSampleDurations();

        if (sampleDurations == null || sampleDurations.length == 0) {
            Log.e(TAG,"the audio track not SampleDurations");
            return null;
        }

        long currentTime = 0;

        long startSample = -1;
        long endSample = -1;

        startTime = startTime*1000;

        endTime = endTime*1000;

        for (int i = 0; i < sampleDurations.length; i++) {

            currentTime += toMicros(sampleDurations[i], trc.getTrackMetaData().getTimescale());

            if (startSample == -1 && currentTime >= startTime){
                if (i > 0){
                    startSample = i-1;
                }else {
                    startSample = i;
                }
            }

            if (currentTime <= endTime) {
                if (i < sampleDurations.length-1){
                    endSample = i+1;
                }else {
                    endSample = i;
                }
            }
        }

        if (startSample == -1 || endSample == -1) {

            Log.e(TAG,"get fail audio start index : "+startSample+",or end index : "+endSample);
            return null;
        }

        return new CroppedTrack(trc,startSample,endSample+1);
    }


    // spreads the recorded wall-clock duration evenly over all samples
    private static void stretchSampleDurations(Track trc,long startTime,long endTime){
        // Writes into the array returned by getSampleDurations(). A null array leaves the track unchanged.
        long[] sampleDurations = trc.getSampleDurations();

        if (sampleDurations == null) return;

        getDurationUs(trc);

        startTime = startTime*1000;

        endTime = endTime*1000;

        long duration = endTime - startTime;

        // The span in microseconds is divided by n - 1 and converted back to timescale units, so n
        // samples add up to n/(n-1) of the span. Example: 60000 ms over 1501 samples gives 40000
        // µs each, which at a timescale of 1000 is 40 units.
        long newSampleDurations = (long) ((long) ((double) duration / (sampleDurations.length - 1)) / (1E06 / trc.getTrackMetaData().getTimescale()));

        for (int i=0;i<sampleDurations.length;i++){
            sampleDurations[i] = newSampleDurations;
        }
    }

    /**
     * Converts the track's summed duration from timescale units to microseconds; any exception
     * while reading it gives 0.
     */
    protected static long getDurationUs(Track  track) {
        double duration;
        long timescale;
        try {
            duration = track.getDuration();
            timescale = track.getTrackMetaData().getTimescale();
        }catch (Exception e){
            e.printStackTrace();
            return 0L;
        }

        return (long) (duration / timescale * 1E06);
    }


}
