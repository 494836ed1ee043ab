package material.com.base;

/**
 * The view side of a presenter: an activity or fragment.
 */
public interface BaseView {

    void hideLoading();
}
