/*
 * A title-less dialog showing a spinner and a message, both tinted with the colour given to the
 * constructor; touching outside does not close it.
 */
package com.ralvotor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvotor.R;

public class MyProgressDialog extends Dialog implements View.OnClickListener {

    public Dialog d;
    public Button yes, no;
    public Activity activity;
    public String msg;
    int color;

    /**
     * msg and color are only stored here and applied in onCreate, when the dialog is first shown.
     */
    public MyProgressDialog(Activity a, String msg, int color) {
        super(a);
        this.activity = a;
        this.msg = msg;
        this.color = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_layout);
        setCanceledOnTouchOutside(false);
        ProgressBar progressBar = findViewById(R.id.progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                color,
                PorterDuff.Mode.SRC_IN);
        TextView tvText = findViewById(R.id.tvResumeText);
        tvText.setText(msg);
        tvText.setTextColor(color);

    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so a click on any view dismisses the dialog.
        switch (v.getId()) {
            default:
                break;
        }
        dismiss();
    }
}
