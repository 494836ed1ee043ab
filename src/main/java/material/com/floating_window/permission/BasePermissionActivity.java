/*
 * Base for full-screen permission activities that report into the shared permission flow. onCreate
 * binds the activity to the flow item named by the "permission_name" extra. onResume and
 * onActivityResult advance that item's step counter, and sendDone starts the flow service with the
 * outcome. All flow tracking applies only when the "inflow" extra is true, which is also its
 * default.
 */
package material.com.floating_window.permission;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dornezo.permission.activity.AbsPermissionActivity;
import com.dornezo.permission.model.PermissionFlowItem;

public abstract class BasePermissionActivity extends AbsPermissionActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inFlow = getIntent().getBooleanExtra("inflow", true);
        if (inFlow) {
            String name = getIntent().getStringExtra("permission_name");
            // Reuses the item the factory registered in the manager's shared map under this name;
            // a null name is looked up as "".
            currentItem = PermissionFlowManager.getInstance().items.get(name == null ? "" : name);
            if (currentItem != null) {
                currentItem.step = 0;
            } else {
                // With no registered item, a local one is made with 1 as its first argument so
                // that step tracking still works; the manager's map never receives it.
                currentItem = new  PermissionFlowItem(1,name== null?"": name);
                currentItem.step = 0;
            }
        }
    }

    @Override
    protected boolean finishOnce(){
        // Subclasses call finishOnce from several callbacks; only the first call logs and
        // finishes, and later calls return false.
        if (finished.get()){
            return false;
        }
        PermissionFlowManager.getInstance().appendLog("finished-"+getClass().getSimpleName()+" :"+currentItem);
        finished.set(true);
        this.finish();
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        onPermissionResume();
        if (inFlow) {
            // step 0 -> 1 on first resume, any other state marks an unexpected resume
            if (currentItem.step == 0) {
                currentItem.step = 1;
            } else {
                currentItem.step = -1;
            }
        }
    }

    @Override
    protected void sendDone(int request, int result) {
        // Only the first call per activity can report, even when inFlow is false and nothing is
        // sent.
        if (doneSent.get()){
            return;
        }
        doneSent.set(true);
        if (inFlow) {

            PermissionFlowManager.getInstance().appendLog("act-done-"+getClass().getSimpleName()+" :"+currentItem);
            String pkg = getPackageName();
            // The explicit component in the app's own package targets the flow service directly;
            // the extras carry the request code, the outcome type and the item name.
            ComponentName cn = new ComponentName(pkg, "material.com.floating_window.service.AutoRecorderPermissionFlowService");
            Intent done = new Intent("permission_flow_done");
            done.putExtra("code", request);
            done.setComponent(cn);
            done.putExtra("type", result);
            done.putExtra("permission_name",currentItem.name);
            startService(done);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode);
        if (inFlow) {
            // Step 2 is reached only when the first resume has already set step 1; a result
            // arriving in any other order marks -2.
            if (currentItem.step == 1) {
                currentItem.step = 2;
            } else {
                currentItem.step = -2;
            }

        }
    }

    @Override
    public void onBackKey() {
        //nothing to do
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back is consumed and passed to onBackKey, which does nothing, so the user cannot leave
        // before a result is sent.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            onBackKey();
            return true
           ;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
