package material.com.base.util.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for callers that handle only the items and the completion. An error is logged.
 */
public abstract class Subscriber implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("Subscriber", "onError", e);
    }
}
