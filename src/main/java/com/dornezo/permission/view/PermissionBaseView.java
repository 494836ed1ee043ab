/*
 * Base for the permission guide views. Each constructor stores the context, inflates the
 * subclass's layout into this RelativeLayout, then calls onViewCreated so the subclass can find
 * its child views. Subclasses stop any running work in release.
 */
package com.dornezo.permission.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class PermissionBaseView extends RelativeLayout {
    protected Context context;

    public PermissionBaseView(Context context) {
        super(context);
        init(context);
    }

    public PermissionBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // getLayoutRes and onViewCreated run inside the super constructor, before the subclass's
        // own field initializers have run.
        inflate(context, getLayoutRes(), this);
        onViewCreated();
    }

    // True when there is no live, non-finishing activity behind this view.
    protected boolean isContextValid() {
        return this.context == null || !(this.context instanceof Activity) || ((Activity)this.context).isFinishing();
    }

    abstract void onViewCreated();
    abstract @LayoutRes int getLayoutRes();
    public abstract void release();

}
