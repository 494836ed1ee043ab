/*
 * Presents a wrapped track with every sample duration multiplied by a fixed factor, leaving
 * samples, key frames and metadata as they are. MediaClipper uses it to stretch or shrink a
 * concatenated video track so its length matches the audio track recorded alongside it.
 */
package com.dornezo.screencapture.recorder.clip;

import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SubSampleInformationBox;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;

import java.io.IOException;
import java.util.List;

/**
 * Wraps a track and rescales only the values from getSampleDurations(). Every other member passes through
 * unchanged to the wrapped track.
 */
public class ScaledTrack extends AbstractTrack {
    Track track;
    /**
     * Multiplier for each sample duration; values above 1 lengthen the track, values below 1
     * shorten it.
     */
    private double scaleFactor;

    public ScaledTrack(Track track, double scaleFactor) {
        super("ScaleTrack(" + track.getName() + ")");
        this.track = track;
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void close() throws IOException {
        track.close();
    }

    @Override
    public List<Sample> getSamples() {
        return track.getSamples();
    }

    @Override
    public SampleDescriptionBox getSampleDescriptionBox() {
        return track.getSampleDescriptionBox();
    }

    @Override
    public synchronized long[] getSampleDurations() {
        // Builds a new array on each call, so the wrapped track's durations stay unscaled. Each
        // product is truncated toward zero: 3600 × 1.05 gives 3780, and 3601 × 1.05 = 3781.05
        // gives 3781, so the total can fall slightly short of the exact scaled length.
        long[] sampleDurations = new long[track.getSampleDurations().length];
        for (int i = 0; i < sampleDurations.length; i++) {
            sampleDurations[i] = (long) (track.getSampleDurations()[i] * scaleFactor);
            long scaled = sampleDurations[i];
            long original = track.getSampleDurations()[i];
        }
        return sampleDurations;
    }


    @Override
    public List<CompositionTimeToSample.Entry> getCompositionTimeEntries() {
        return track.getCompositionTimeEntries();
    }

    @Override
    public synchronized long[] getSyncSamples() {
        return track.getSyncSamples();
    }
    @Override
    public TrackMetaData getTrackMetaData() {
        return track.getTrackMetaData();
    }

    @Override
    public String getHandler() {
        return track.getHandler();
    }

    @Override
    public SubSampleInformationBox getSubsampleInformationBox() {
        return track.getSubsampleInformationBox();
    }
}
