package material.com.base;

import android.support.v7.app.AppCompatActivity;

/**
 * A support AppCompatActivity, so it is a LifecycleOwner for LiveData and hosts support
 * fragments.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Looks up the views after setContentView. Subclasses that have views call it themselves.
     */
    public void initViews() {
    }
}
