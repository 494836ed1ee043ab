package material.com.base;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;

/**
 * Creates its presenter in onCreate, before the subclass body runs, and detaches it in onDestroy.
 * Activity results are handed to shareContent, so Facebook share dialogs opened from here or from
 * a hosted fragment get their callbacks.
 */
public abstract class BaseMvpActivity extends BaseActivity implements BaseView {

    protected MvpPresenter presenter;
    public CallbackManager shareContent = CallbackManager.Factory.create();

    public abstract MvpPresenter createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareContent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The activity shows no loading indicator of its own.
     */
    @Override
    public void hideLoading() {
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
