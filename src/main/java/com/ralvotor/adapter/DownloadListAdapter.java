/*
 * Lists downloaded tasks in a RecyclerView and lets the user play or delete each one.
 * onBindViewHolder writes a task's name and size into a row and stores the row position as a tag
 * on the play and delete icons. The click listeners, attached once per ViewHolder, read that tag
 * back to find the Task in the shared mTaskList. Playing builds a local file path and starts
 * CardBoardInfoActivity with extras copied from the hosting activity's intent. Deleting first asks
 * for confirmation, then removes the download through the DownloadManager singleton and, only if
 * that succeeds, drops the task from the list.
 */
package com.ralvotor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.R;
import com.ralvotor.VrConstant;
import com.ralvotor.VrUtil;
import com.ralvotor.activities.CardBoardInfoActivity;
import com.ralvotor.activities.DownloadListActivity;
import com.ralvotor.downloader.core.DownloadManager;
import com.ralvotor.downloader.database.elements.Task;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.google.vr.cardboard.ThreadUtils;

import java.io.File;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> {

    /**
     * Held as the same list object the caller passed in, so removals in deleteFile also change the
     * caller's list.
     */
    private List<Task> mTaskList;
    private DownloadListActivity mDownloadListActivity;
    /**
     * Colour string for Color.parseColor; when it is null or empty the play icon keeps its own
     * colour.
     */
    private String mAppThemeColor;
    /**
     * Used with a task's cardId to look up an avatar URL when playing.
     */
    private FeaturedFeedsMain featuredFeedsMain;

    public DownloadListAdapter(DownloadListActivity downloadListActivity, List<Task> VrTestListModelList, String appThemeColor, FeaturedFeedsMain featuredFeedsMain) {
        this.mDownloadListActivity = downloadListActivity;
        this.mTaskList = VrTestListModelList;
        this.mAppThemeColor = appThemeColor;
        this.featuredFeedsMain = featuredFeedsMain;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.item_download, parent, false);
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Task model = mTaskList.get(position);
        viewHolder.videoTitleTV.setText(model.name);
        // 1048576 is 1024 × 1024, so the figure is in mebibytes; if size is a whole-number type
        // the division truncates, e.g. 5,767,168 bytes shows as "5 MB" and anything under
        // 1,048,576 as "0 MB".
        viewHolder.videoSizeTv.setText(((model.size / 1048576L)) + " MB");
        // Holders are recycled and their listeners are set only once, so the position is stored
        // here and read at click time rather than captured.
        viewHolder.playButton.setTag(position);
        viewHolder.deleteButton.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mTaskList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView videoTitleTV, videoSizeTv;
        private ImageView playButton, deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            videoTitleTV = (TextView) itemView.findViewById(R.id.video_name_tv);
            videoSizeTv = (TextView) itemView.findViewById(R.id.video_details_tv);
            playButton = (ImageView) itemView.findViewById(R.id.play_download_list);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_download_list);
            // The tint is applied once when the holder is created, not on each bind; a non-empty
            // string that parseColor cannot read throws here.
            if (!TextUtils.isEmpty(mAppThemeColor))
                playButton.setColorFilter(Color.parseColor(mAppThemeColor));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playButton.getTag() != null) {
                        // The tag holds the Integer set in onBindViewHolder; after a deletion,
                        // notifyDataSetChanged rebinds every row so tags match the shortened list.
                        Integer position = Integer.parseInt(playButton.getTag().toString());
                        playVideo(mTaskList.get(position));
                    }

                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteButton.getTag() != null) {
                        Integer position = Integer.parseInt(deleteButton.getTag().toString());
                        confirmBeforeDeleteFile(mTaskList.get(position));
                    }

                }
            });

        }
    }

    /**
     * This method is used to play video from local storage.
     */
    private void playVideo(final Task task) {
        Intent intent = new Intent(mDownloadListActivity, CardBoardInfoActivity.class);
        // The path is relative to the external storage root: a prefix from resources, the task
        // name, then ".mp4". This relative form, not the full File path, is what goes into
        // extra_vr_video_url.
        final String fileNameWithPath = mDownloadListActivity.getResources().getString(R.string.file_name_for_vr_download) + task.name + ".mp4";
        File file = new File(Environment.getExternalStorageDirectory(), fileNameWithPath);
        // A missing file gets a toast, and its download record is removed through deleteFile so
        // the row disappears instead of failing again on the next tap.
        if (!file.exists()) {
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mDownloadListActivity, mDownloadListActivity.getString(R.string.vide_file_not_available), Toast.LENGTH_LONG).show();
                    deleteFile(task);
                }
            });

            return;
        }

        // The avatar extra is added only when a non-empty URL comes back.
        String avtarUrl = VrUtil.getFeetTopicLogoUrl(mDownloadListActivity, task.cardId, featuredFeedsMain);
        if(!TextUtils.isEmpty(avtarUrl))
            intent.putExtra("extra_app_avtar_icon", avtarUrl);
        intent.putExtra("extra_vr_video_url", fileNameWithPath);
        intent.putExtra("play_downloaded_video", true);
        intent.putExtra("vr_video_file_title", task.name);
        // These extras are passed through unchanged from the intent that opened
        // DownloadListActivity; any that were absent arrive as null.
        intent.putExtra("vr_alert_icon", mDownloadListActivity.getIntent().getStringExtra("vr_alert_icon"));
        intent.putExtra("vr_alert_description", mDownloadListActivity.getIntent().getStringExtra("vr_alert_description"));
        intent.putExtra("app_theme_color", mDownloadListActivity.getIntent().getStringExtra("app_theme_color"));
        intent.putExtra("extra_avtar_image_shape", mDownloadListActivity.getIntent().getStringExtra("extra_avtar_image_shape"));
        intent.putExtra("country_code", mDownloadListActivity.getIntent().getStringExtra("country_code"));
        intent.putExtra("language_code", mDownloadListActivity.getIntent().getStringExtra("language_code"));

        mDownloadListActivity.startActivity(intent);
    }

    /**
     * This method shows confirmation dialog before delete VR video.
     */
    private void confirmBeforeDeleteFile(final Task task) {
        // A null task shows no dialog.
        if (task == null)
            return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mDownloadListActivity);
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile(task);
                        dialog.dismiss();
                    }
                });
        // Together with setCanceledOnTouchOutside(false), this means the dialog closes only
        // through Yes or No.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Remove \"" + task.name + "\"?");

        alertDialogBuilder.setMessage(mDownloadListActivity.getString(R.string.delete_video_dialog_msg));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // show it
        alertDialog.show();
        // The dialog's buttons exist only once it has been shown, so this styling has to come
        // after show().
        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setAllCaps(false);
        // When the flag is set, the size is given in dip, which does not follow the user's
        // font-scale setting.
        if (VrConstant.fixedFontSizeForDialogue) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
        }
        button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setAllCaps(false);
        if (VrConstant.fixedFontSizeForDialogue) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
        }

    }

    /**
     * This method deletes video file from local storage.
     */
    private void deleteFile(final Task task) {

        // The list, the refresh and the toast happen only when the download manager reports
        // success; on false nothing visible changes. List.remove(Object) removes the first element
        // equal to task.
        if (DownloadManager.getDoownloadManager(mDownloadListActivity).getDMPro().delete(task.id, true)) {
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mTaskList.remove(task);
                    notifyDataSetChanged();
                    Toast.makeText(mDownloadListActivity, "File deleted successfully.", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
}
