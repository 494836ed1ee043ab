package com.dornezo.permission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornezo.permission.PermissionFlow;
import com.dornezo.permission.R;
import com.dornezo.permission.request.PermissionManager;

import material.com.base.util.ToastUtil;

public class PermissionExplainActivity extends AbsPermissionActivity {
    private static final String EXPLAIN_TAG = PermissionExplainActivity.class.getSimpleName();
    TextView titleText;
    ImageView closeView;
    View grantView;
    ImageView floatingView;
    ImageView screenshotView;
    ImageView symbolView;
    private static String SCREENSHOT_MESSAGE = "You need \"Screenshot Permission\" to use important features, please authorize.";
    private static String FLOAT_MESSAGE = "You need \"Floating Window Permission\" to use important features, please authorize.";
    private static String BOTH_MESSAGE = "The following features require \"Screenshot Capture and Floating Window Permissions\". please authorize.";
    private SpannableStringBuilder message;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionExplainActivity.class);
        // NEW_TASK lets non-activity contexts start this screen. EXCLUDE_FROM_RECENTS keeps it out
        // of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premission_explain_layout);
        screenshotView = (ImageView) findViewById(R.id.screenshot_view);
        symbolView = (ImageView) findViewById(R.id.symbol_and_view);
        floatingView = (ImageView) findViewById(R.id.floatingwindow_view);
        grantView = findViewById(R.id.grant_view);
        grantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the grant button reports done. Close and Back finish without notifying the
                // flow service.
                sendDone(400, 1);
                finishOnce();
            }
        });
        closeView = (ImageView) findViewById(R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(getApplicationContext(), "Failed to get permission, bigfoot important features can not be used, please try again.", Toast.LENGTH_SHORT);
                finishOnce();
            }
        });
        titleText = (TextView) findViewById(R.id.title_text);

        // Without a pending capture intent and with checkPermission() false, both images and the
        // combined text are shown.
        if (!PermissionManager.getInstance().hasPendingIntent() && !PermissionManager.getInstance().checkPermission()) {
            screenshotView.setVisibility(View.VISIBLE);
            symbolView.setVisibility(View.VISIBLE);
            floatingView.setVisibility(View.VISIBLE);
            message = new SpannableStringBuilder(BOTH_MESSAGE);
            // Span offsets are hard-coded to the quoted phrases, quotes excluded. "Screenshot
            // Capture" is 32..50 and "Floating Window Permissions" is 55..82. Editing the message
            // text requires recounting them.
            message.setSpan(new ForegroundColorSpan(0xFF0092FF),
                    32,
                    50,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            message.setSpan(new ForegroundColorSpan(0xFF0092FF),
                    55,
                    82,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!PermissionManager.getInstance().checkPermission()) {
            screenshotView.setVisibility(View.GONE);
            symbolView.setVisibility(View.GONE);
            floatingView.setVisibility(View.VISIBLE);
            message = new SpannableStringBuilder(FLOAT_MESSAGE);
            // 10..36 covers "Floating Window Permission", 26 chars after the 9-char "You need "
            // and the quote.
            message.setSpan(new ForegroundColorSpan(0xFF0092FF),
                    10,
                    36,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            screenshotView.setVisibility(View.VISIBLE);
            symbolView.setVisibility(View.GONE);
            floatingView.setVisibility(View.GONE);
            message = new SpannableStringBuilder(SCREENSHOT_MESSAGE);
            // 10..31 covers "Screenshot Permission" (21 chars).
            message.setSpan(new ForegroundColorSpan(0xFF0092FF),
                    10,
                    31,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        titleText.setText(message);

        // Slides in from the right. The overridden finishOnce plays the mirror slide on exit.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackKey() {
        finishOnce();
    }

    @Override
    protected boolean finishOnce() {
        if (finished.get()) {
            return false;
        }
        PermissionFlow.getInstance().appendLog("finished-" + getClass().getSimpleName() + " :" + currentItem);
        finished.set(true);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        return true;
    }
}
