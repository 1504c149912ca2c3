/*
 * Lists the group downloads held by the GroupDownloader singleton, shows a message when there are
 * none, and lets the user cancel a group. onCreateView fills the adapter from the singleton's list
 * and registers this fragment as its finish listener, and onDestroyView unregisters it. Whenever a
 * group finishes or fails, onDownloadFinish rebuilds the adapter from that same list on the UI
 * thread. A tap asks for confirmation, then deleteItem cancels the group's tracks on a worker
 * thread, removes the group and refreshes through onDownloadFinish. The toolbar back button
 * finishes the activity with RESULT_OK.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.VrConstant;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.adapter.DownloadingAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves three roles: the click listener for the toolbar back button, the finish callback for
 * GroupDownloader and the item click listener for the adapter.
 */
public class DownloadingFragment extends BaseFragment implements  View
                                                                   .OnClickListener,
        GroupDownloader.DownloadingStateFinish, DownloadingAdapter.OnItemClickListener{

    private TextView tvEmptyList;
    private RecyclerView mRecyclerView;
    private DownloadingAdapter mDownloadingAdapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses a layout that supplies recyclerView and tvEmptyList, and replaces the empty text
        // with the no-downloads-in-progress message.
        View v = inflater.inflate(R.layout.aap_search_fragment, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        tvEmptyList = (TextView) v.findViewById(R.id.tvEmptyList);
        tvEmptyList.setText(getString(R.string.no_downloads_in_progress));

        mDownloadingAdapter = new DownloadingAdapter(getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mDownloadingAdapter);
        // Registers before reading the list, so a group that finishes after this point still
        // triggers a refresh.
        GroupDownloader.getInstance(getContext()).setDownloadingStateFinishListener(this);

        // getGroupDownloadingIems returns the singleton's own ArrayList, so this is the same list
        // that download callbacks and deleteItem change.
        ArrayList<GroupDownloader.GroupDownloadingIem> list = GroupDownloader.getInstance(getContext()).getGroupDownloadingIems();
        mDownloadingAdapter.addAll(list);
        emptyTextVisibility(list);
        mDownloadingAdapter.setItemClickListener(this);

        setCustomActionBar();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener before the view goes, so later download callbacks no longer reach
        // this fragment's adapter.
        GroupDownloader.getInstance(getContext()).setDownloadingStateFinishListener(null);
        super.onDestroyView();
    }

    /**
     * Shows the message when the list has size zero and hides it otherwise; it runs after every
     * load of the adapter.
     */
    private void emptyTextVisibility(List<GroupDownloader.GroupDownloadingIem> list) {
        if (list.size() == 0)
            showEmptyTextVisibility();
        else
            removeEmptyTextVisibility();
    }

    private void removeEmptyTextVisibility() {
        tvEmptyList.setVisibility(View.GONE);
    }

    private void showEmptyTextVisibility() {
        tvEmptyList.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates with a null root, hands the view to the action bar, and zeroes the content insets
     * of the Toolbar that ends up holding it so the custom view can span the full width. The cast
     * relies on the custom view being placed directly in a Toolbar. The empty title leaves only
     * the custom view visible.
     */
    private void setCustomActionBar() {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout
                .custom_action_bar_downloading, null);
        ActionBarUtils.setCustomView(getBaseActivity(), customView);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), true);
        Toolbar parent = (Toolbar) customView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(getBaseActivity(), "");
        customView.findViewById(R.id.toolbar_btn_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_btn_back:
                if (getActivity() != null) {
                    // The result is set before finish so the caller receives RESULT_OK; afterwards
                    // the download-screen flag on the MusicBar instance is set to true.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    MusicBar.getMusicBarInstance(getApplicationContext()).setDownloadScreenFlag
                            (true);
                }
                break;
        }
    }

    /**
     * Download callbacks and deleteItem both call this. Work is posted to the UI thread, and the
     * method does nothing once the activity is gone. It clears the adapter, reloads it from the
     * singleton's list, updates the empty message and then redraws.
     */
    @Override
    public void onDownloadFinish() {
        if (mDownloadingAdapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownloadingAdapter.removeAll();
                    ArrayList<GroupDownloader.GroupDownloadingIem> list =
                            GroupDownloader.getInstance(getContext())
                            .getGroupDownloadingIems();
                    mDownloadingAdapter.addAll(list);
                    emptyTextVisibility(list);
                    mDownloadingAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passes only the position; the group itself is resolved in askUserBeforeCancel.
        askUserBeforeCancel(position);
    }

    /**
     * Cancels every track of the group, off the UI thread, and then drops the group. The group is
     * the one the user clicked, taken from the list shown, so a group that finishes or goes
     * meanwhile does not shift the choice to another.
     */
    private void deleteItem(final GroupDownloader.GroupDownloadingIem group) {
        // The wait dialog stays up until the UI runnable at the end of the worker has refreshed
        // the list.
        showProgressDialog(R.string.dialog_msg_wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioPlayerInterface api = AudioPlayerInterface.getInstance
                        (getApplicationContext());
                ArrayList<GroupDownloader.GroupDownloadingIem> list =
                        GroupDownloader.getInstance(getContext())
                                .getGroupDownloadingIems();
                // For every track in the group, it cancels the download and removes the track from
                // the AudioPlayerInterface queue. For example, a group of 3 tracks makes 3 cancel
                // calls and 3 removal calls before the group itself is dropped.
                for (int i = 0; i < group.audioTracks.size(); i++) {
                    NewsFeedItem item = group.audioTracks.get(i);
                    cancelDownload(item);
                    api.removeDownloadedQueueItem(item);
                }
                GroupDownloader downloader = GroupDownloader.getInstance
                        (getContext());
                // A download callback may already have removed groups meanwhile, so the group is
                // removed by identity rather than by index.
                downloader.getGroupDownloadingIems().remove(group);
                // Back on the UI thread, onDownloadFinish reloads the adapter without the removed
                // group, and then the wait dialog is closed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadFinish();
                        dismissProgressDialog();
                    }
                });
            }
        }).start();
    }

    private void askUserBeforeCancel(final int position) {
        // Returns early when the isAlive check fails, so getActivity is used below only while that
        // check passes.
        if(!isAlive()) return;
        final GroupDownloader.GroupDownloadingIem group = mDownloadingAdapter.getItem(position);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());

                // "Yes" sits on the negative button and cancels the download
                builder.setNegativeButton(getResources().getString(R.string.button_yes), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteItem(group);
                            }
                        });

                // The "No" label sits on the positive button, and it only closes the dialog.
                builder.setPositiveButton(getResources().getString(R.string.button_no), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // With both of these settings, the back key and a touch outside cannot close the
                // dialog, so the user has to press one of the two buttons.
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.download_cancel_message));
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                // The buttons are read after show(), because AlertDialog creates its buttons only
                // when the dialog is shown.
                Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button btnNeutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                // Each button gets the primary colour. When the VrConstant flag is set, each also
                // gets a fixed text size in dip.
                if (btnPositive != null) {
                    btnPositive.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

                    if (VrConstant.fixedFontSizeForDialogue) {
                        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                VrConstant.DIALOGUE_FONT_SIZE);
                    }
                }

                if (btnNeutral != null) {
                    btnNeutral.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

                    if (VrConstant.fixedFontSizeForDialogue) {
                        btnNeutral.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                VrConstant.DIALOGUE_FONT_SIZE);
                    }
                }

                if (btnNegative != null) {
                    btnNegative.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

                    if (VrConstant.fixedFontSizeForDialogue) {
                        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                VrConstant.DIALOGUE_FONT_SIZE);
                    }
                }

                // Turns off all-caps so the labels keep the casing of their string resources.
                btnPositive.setAllCaps(false);
                btnNegative.setAllCaps(false);
                btnNeutral.setAllCaps(false);
            }
        });
    }
}
