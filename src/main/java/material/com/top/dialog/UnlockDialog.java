package material.com.top.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import material.com.top.R;
import material.com.top.share.ShareDialog;

/**
 * The share sheet that unlocks a strategy: ShareDialog's targets and share config (cid 900004,
 * whose clicks it reports as unlocks) under an unlock title.
 */
public class UnlockDialog extends ShareDialog {

    public UnlockDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    public void initViews() {
        View unlockView = getLayoutInflater().inflate(R.layout.dialog_unlock, null);
        unlockView.findViewById(R.id.rl_facebook).setOnClickListener(this);
        unlockView.findViewById(R.id.rl_twitter).setOnClickListener(this);
        unlockView.findViewById(R.id.rl_whatsapp).setOnClickListener(this);
        unlockView.findViewById(R.id.rl_discord).setOnClickListener(this);
        setContentView(unlockView);
    }
}
