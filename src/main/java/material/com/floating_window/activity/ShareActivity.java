/*
 * Shows a Facebook share screen for a given package and, once sharing succeeds, unlocks that
 * package's content. onCreate builds a ShareView around a ShareDialog and a CallbackManager. It
 * attaches the view only when the intent action is "showShareView". The view's listener closes the
 * screen on close. On a completed share it also clears the lock on the package's supply groups and
 * asks FloatWindowProvider to unlock supplies. Activity results are forwarded to the
 * CallbackManager so the share outcome can reach the view's callbacks.
 */
package material.com.floating_window.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.DataManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.component.ShareView;

/**
 * 分享页
 *
 */
public class ShareActivity extends Activity {
    /**
     * Receives Facebook activity results forwarded from onActivityResult; the same instance is
     * handed to ShareView.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareButton;

    private ShareView shareView;
    private RelativeLayout shareContainer;
    /**
     * Read from the "packageName" extra; it is passed to ShareView and picks which supply groups
     * unlockSupplyGroups opens.
     */
    private String packageName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The SDK is initialised before the ShareDialog below is constructed.
        FacebookSdk.sdkInitialize(getApplicationContext());
        shareContainer = findViewById(R.id.share_view);
        packageName = getIntent().getStringExtra("packageName");
        callbackManager = CallbackManager.Factory.create();

        try {
            shareButton = new ShareDialog(this);
        } catch (Throwable th) {
            th.printStackTrace();
            finishActivity();
        }

        shareView = new ShareView(this, callbackManager, shareButton);
        shareView.initView();
        shareView.setGame(packageName);
        shareView.setShareClickListener(new ShareView.ShareListener() {
            @Override
            public void onClose() {
                finishActivity();
            }

            @Override
            public void onShared() {
                finishActivity();
                unlockSupplyGroups();
                FloatWindowProvider.getCurrent().unlockSupplies();
            }
        });

        // With any other action the ShareView is built but never attached, so only the empty
        // container shows.
        if ("showShareView".equals(getIntent().getAction())) {//是否要显示分享界面
            if (shareView != null) {
                shareContainer.addView(shareView);
            }
        }
    }

    public void hideShareView() {
        if (shareView == null) return;
        shareView.setVisibility(View.GONE);
    }

    //  解锁文案库
    private void unlockSupplyGroups() {
        // Only groups whose locked flag is 1 are changed to 0 and written back; other groups are
        // not written.
        List<SupplyGroupEntity> list = DataManager.getInstance().getSupplyGroups(packageName);
        for (SupplyGroupEntity entity : list
        ) {
            if (entity.getLocked() == 1) {
                entity.setLocked(0);
                DataManager.getInstance().updateSupplyGroup(entity);
            }
        }
    }

    public void finishActivity() {
        finish();
        // Zero animations, so the screen disappears without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        hideShareView();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what lets the share dialog's result reach callbacks registered on
        // callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
