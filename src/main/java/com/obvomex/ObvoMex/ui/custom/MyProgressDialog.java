/*
 * Shows a modal progress dialog with no title bar. onCreate inflates the progress layout, tints
 * the indeterminate spinner, and puts the constructor's message into the text view in the app's
 * primary colour. The message is read once in onCreate, so it must be passed in before the dialog
 * is first shown.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

public class MyProgressDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public Button yes, no;
    public String msg;

    public MyProgressDialog(Activity activity, String msg) {
        super(activity);
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_layout);
        // Taps outside the dialog do not close it, so the caller must dismiss it.
        setCanceledOnTouchOutside(false);

        ProgressBar mProgress = findViewById(R.id.progressbar);
        AppUtils.changeIndeterminateProgressColor(activity, mProgress);
        TextView mTextView = (TextView) findViewById(R.id.tvResumeText);
        mTextView.setText(msg);
        mTextView.setTextColor(AppUtils.getObvomexPrimaryColorCms(activity));

    }

    @Override
    public void onClick(View v) {
        // Every view id falls to default, so any view that uses this as its listener dismisses the
        // dialog.
        switch (v.getId()) {
            default:
                dismiss();
                break;
        }
    }
}
