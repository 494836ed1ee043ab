package material.com.base;

/**
 * Holds its view between attachView and detachView; the hosting activity or fragment calls both.
 */
public class MvpPresenter<V extends BaseView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
