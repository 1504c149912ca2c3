/*
 * Lists completed video downloads and lets the user delete them all. onCreate reads the finished
 * tasks from the download manager, parses an optional feed JSON extra with Gson and hands both,
 * with the theme colour, to DownloadListAdapter. The remove-all link asks for confirmation,
 * deletes each task, empties the list and then shows the no-downloads dialog, whose OK button
 * finishes the activity. The same dialog appears at start when nothing has been downloaded.
 */
package com.ralvotor.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.R;
import com.ralvotor.VrConstant;
import com.ralvotor.VrUtil;
import com.ralvotor.adapter.DownloadListAdapter;
import com.ralvotor.downloader.core.DownloadManager;
import com.ralvotor.downloader.database.elements.Task;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.google.gson.Gson;

import java.util.List;

public class DownloadListActivity extends VRBaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * Completed tasks shown in the list and walked by deleteAllVideos; onCreate and the confirm
     * step check it for null or empty before use.
     */
    private List<Task> mTaskList;
    private DownloadListAdapter downloadListAdapter;
    private String appThemeColor;
    /**
     * Parsed from the extra_main_feed_object JSON; stays null when that extra is absent or empty.
     */
    private FeaturedFeedsMain featuredFeedsMain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        mRecyclerView = findViewById(R.id.download_recycler_view);
        // Lets RecyclerView skip re-measuring itself when item contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTaskList = DownloadManager.getDoownloadManager(this).getDMPro().getCompletedVideoTask();
        if (getIntent() != null) {
            appThemeColor = getIntent().getStringExtra("app_theme_color");
            String mainFeedString = getIntent().getStringExtra("extra_main_feed_object");
            Gson gson = new Gson();
            // Skips parsing when the extra is null or empty, leaving featuredFeedsMain null for
            // the adapter.
            if(!TextUtils.isEmpty(mainFeedString))
                featuredFeedsMain = gson.fromJson(mainFeedString, FeaturedFeedsMain.class);
        }
        downloadListAdapter = new DownloadListAdapter(this, mTaskList, appThemeColor, featuredFeedsMain);
        mRecyclerView.setAdapter(downloadListAdapter);

        // Title, remove-all text and back icon all take the colour chosen by isBlackHeaderText
        // from the base activity.
        VrUtil.setTextColorAsToggle(this, isBlackHeaderText(), (TextView) findViewById(R.id.toolbar_title));
        VrUtil.setTextColorAsToggle(this, isBlackHeaderText(), (TextView) findViewById(R.id.remove_all_tv));
        VrUtil.changeHeaderImageViewTintColor(this, isBlackHeaderText(), (ImageView) findViewById(R.id.toolbar_back_btn));

        ((TextView)findViewById(R.id.remove_all_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmBeforeDeletingAllVideos();
            }
        });


        ((ImageButton)findViewById(R.id.toolbar_back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Log.e("VR", "Setting toolbar color " + getIntent().getStringExtra("primary_color"));
        // Color.parseColor throws on a malformed string, so this extra must be a valid colour such
        // as #RRGGBB.
        if (getIntent().getStringExtra("primary_color") != null) {
            (findViewById(R.id.download_toolbar)).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("primary_color")));
        }

        // Nothing to show: the dialog's OK button finishes the activity.
        if (mTaskList == null || mTaskList.size() == 0) {
            closeActivityOnNoDowloads();
        }
    }

    /**
     * The dialog can't be dismissed with Back or an outside touch, so OK is the only way out and
     * it always closes the activity.
     */
    private void closeActivityOnNoDowloads() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog b;
        builder.setPositiveButton(getString(R.string.vr_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();

            }
        });
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.download_alert_title));
        builder.setMessage(getString(R.string.download_alert_des));
        b = builder.create();
        b.setCanceledOnTouchOutside(false);
        b.show();

        // AlertDialog.getButton returns the button only after the dialog is shown, so styling
        // comes after show().
        Button btnRetry = b.getButton(DialogInterface.BUTTON_POSITIVE);
        btnRetry.setAllCaps(false);
        if (VrConstant.fixedFontSizeForDialogue == true) {
            btnRetry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
        }
    }

    private void confirmBeforeDeletingAllVideos() {
        // Nothing to delete, so no dialog is shown.
        if (mTaskList == null || mTaskList.size() == 0) {

            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog b;
        builder.setNegativeButton(getString(R.string.vr_no_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.vr_yes_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteAllVideos();
                dialogInterface.dismiss();

            }
        });

        builder.setCancelable(false);
        builder.setTitle(getString(R.string.remove_all_videos_title));
        builder.setMessage(getString(R.string.remove_all_video_des));
        b = builder.create();
        b.setCanceledOnTouchOutside(false);
        b.show();

        Button btnNo = b.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setAllCaps(false);
        if (VrConstant.fixedFontSizeForDialogue == true) {
            btnNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
        }
        Button btnYes = b.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYes.setAllCaps(false);
        if (VrConstant.fixedFontSizeForDialogue == true) {
            btnYes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
        }
    }

    /**
     * Deletes every task by its id through the download manager, passing true each time, then
     * clears the list and refreshes the adapter. It reuses the no-downloads dialog, so OK leaves
     * the screen.
     */
    private void deleteAllVideos(){
        for(Task task: mTaskList) {
            DownloadManager.getDoownloadManager(this).getDMPro().delete(task.id, true);
        }
        mTaskList.clear();
        downloadListAdapter.notifyDataSetChanged();

        closeActivityOnNoDowloads();
    }
}
