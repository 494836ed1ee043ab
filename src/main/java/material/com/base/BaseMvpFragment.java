package material.com.base;

import android.content.Context;
import android.os.Bundle;

/**
 * hostContext is set on attach. The presenter is created in onCreate, after the subclass's
 * onAttach has run, and detached in onDestroy.
 */
public abstract class BaseMvpFragment extends BaseFragment implements BaseView {

    protected MvpPresenter mPresenter;
    protected Context hostContext;

    public abstract MvpPresenter createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
