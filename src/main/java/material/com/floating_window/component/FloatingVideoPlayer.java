package material.com.floating_window.component;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Video player that passes three of its callbacks on to a PlayerListener. Each override calls
 * super first.
 */
public class FloatingVideoPlayer extends JzvdStd {

    public FloatingVideoPlayer(Context context) {
        super(context);
    }

    public FloatingVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void O000000o(cn.jzvd.O000000o_2 screenType, int jzVideoPlayerVisibility) {
        super.O000000o(screenType, jzVideoPlayerVisibility);
        O0000oO0.setVisibility(GONE);
        JzvdStd.O00000o = -1;
    }

    public interface PlayerListener {
        void onPaused();

        void onResumed();

        void onCompletion();
    }

    private PlayerListener autoCompletionListener;

    /**
     * The listener must be set before playback starts. The overrides call it without a null check,
     * so a null listener throws NullPointerException.
     */
    public void setAutoCompletionListener(PlayerListener listener) {
        this.autoCompletionListener = listener;
    }

    @Override
    public void O0000Ooo() {
        super.O0000Ooo();
        autoCompletionListener.onPaused();
    }

    @Override
    public void O0000OoO() {
        super.O0000OoO();
        autoCompletionListener.onResumed();
    }

    @Override
    public void O0000o0O() {
        super.O0000o0O();
        autoCompletionListener.onCompletion();
    }
}
