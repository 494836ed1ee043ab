package com.dornezo.screencapture.recorder.O00000oO;

import com.O000000o.O000000o.O000000o.O00000o_2;
import com.O000000o.O000000o.O000000o.O000OOo;
import com.O000000o.O000000o.O000000o.oooOoO;
import com.O00000Oo.O000000o.O000000o.O000000o_2;
import com.O00000Oo.O000000o.O000000o.O0000Oo;

import java.io.IOException;
import java.util.List;

/**
 * Wraps a track and rescales only the values from O00000o0(). Every other member passes through
 * unchanged to the wrapped track.
 */
public class ScaledTrack extends O000000o_2 {
    com.O00000Oo.O000000o.O000000o.O0000Oo0 track;
    private double scaleFactor;

    public ScaledTrack(com.O00000Oo.O000000o.O000000o.O0000Oo0 track, double scaleFactor) {
        super("ScaleTrack(" + track.O0000OoO() + ")");
        this.track = track;
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapper also closes the wrapped track.
        track.close();
    }

    @Override
    public List<com.O00000Oo.O000000o.O000000o.O0000OOo> O000000o() {
        return track.O000000o();
    }

    @Override
    public O000OOo O00000Oo() {
        return track.O00000Oo();
    }

    @Override
    public synchronized long[] O00000o0() {
        // A new array is built on every call, and the wrapped array is only read. Example: 1000
        // with scaleFactor 1.05 gives 1050, and the cast truncates, so 999 gives 1048.
        long[] sampleDurations = new long[track.O00000o0().length];
        for (int i = 0; i < sampleDurations.length; i++) {
            sampleDurations[i] = (long) (track.O00000o0()[i] * scaleFactor);
            long scaled = sampleDurations[i];
            long original = track.O00000o0()[i];
        }
        return sampleDurations;
    }


    @Override
    public List<O00000o_2.O000000o_2> O00000o() {
        return track.O00000o();
    }

    @Override
    public synchronized long[] O00000oO() {
        return track.O00000oO();
    }
    @Override
    public O0000Oo O00000oo() {
        return track.O00000oo();
    }

    @Override
    public String O0000O0o() {
        return track.O0000O0o();
    }

    @Override
    public oooOoO O0000OOo() {
        return track.O0000OOo();
    }
}
