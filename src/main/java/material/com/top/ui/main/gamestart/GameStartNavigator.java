/*
 * Swaps the game start screen into the activity's main frame container: showGameStartFragment
 * builds a new screen fragment on each call and hands it to replaceFragment, which replaces
 * whatever occupies that container.
 */
package material.com.top.ui.main.gamestart;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import material.com.base.BaseActivity;
import material.com.base.MvpPresenter;
import material.com.top.R;
import material.com.top.ui.main.MainPresenter;
import material.com.top.ui.main.fragment.GameStartMainFragment;

public class GameStartNavigator extends MvpPresenter<MainPresenter> {

    private BaseActivity activity;
    private GameStartMainFragment mainFragment;
    private FragmentTransaction transaction;

    public GameStartNavigator(BaseActivity activity) {
        this.activity = activity;
    }

    public void showGameStartFragment() {
        mainFragment = new GameStartMainFragment();
        replaceFragment(activity.getSupportFragmentManager(), mainFragment);
    }

    /**
     * Uses commitAllowingStateLoss, so a call after the activity has saved its state does not
     * throw, but the replacement may be lost if that saved state is later restored.
     */
    public void replaceFragment(FragmentManager fm, Fragment fragment) {
        transaction = fm.beginTransaction();
        transaction.replace(R.id.main_frame, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
