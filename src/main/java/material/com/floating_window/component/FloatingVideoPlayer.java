/*
 * Wraps the JzvdStd video player for a floating window: it hides the fullscreen button after each
 * setUp and forwards pause, play and auto-completion state changes to one PlayerListener.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

public class FloatingVideoPlayer extends JzvdStd {

    public FloatingVideoPlayer(Context context) {
        super(context);
    }

    public FloatingVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(JZDataSource screenType, int jzVideoPlayerVisibility) {
        super.setUp(screenType, jzVideoPlayerVisibility);
        fullscreenButton.setVisibility(GONE);
        // NORMAL_ORIENTATION is a static field, so this -1 applies to every JzvdStd instance, not
        // just this one.
        JzvdStd.NORMAL_ORIENTATION = -1;
    }

    public interface PlayerListener {
        void onPaused();

        void onResumed();

        void onCompletion();
    }

    private PlayerListener autoCompletionListener;

    /**
     * The state callbacks below call this listener without a null check, so it must be set before
     * playback changes state.
     */
    public void setAutoCompletionListener(PlayerListener listener) {
        this.autoCompletionListener = listener;
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        autoCompletionListener.onPaused();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        autoCompletionListener.onResumed();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        autoCompletionListener.onCompletion();
    }
}
