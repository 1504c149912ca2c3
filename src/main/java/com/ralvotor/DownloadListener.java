/*
 * Relays download-manager progress events to the VrDetailsActivity most recently passed to
 * getDownloadListener, through one shared instance and static fields. Every callback is dropped
 * while no activity is set. On completion it first asks the download manager's DMPro object to
 * maintainQueue for the task id narrowed to int, then notifies the activity.
 */
package com.ralvotor;

import com.ralvotor.activities.VrDetailsActivity;
import com.ralvotor.downloader.core.DownloadManager;
import com.ralvotor.downloader.report.listener.DownloadManagerListener;

public class DownloadListener implements DownloadManagerListener {


    private static DownloadListener downloadListener;
    /**
     * Static and shared by the single instance, so the activity passed last replaces any earlier
     * one; nothing in this class clears it.
     */
    private static VrDetailsActivity vrDetailsActivity;

    public static DownloadListener getDownloadListener(VrDetailsActivity listener){
        if(downloadListener == null) {
            downloadListener = new DownloadListener();
        }
        // Assigned on every call, not only the first, so each caller re-targets the shared
        // listener to itself.
        vrDetailsActivity = listener;
        return downloadListener;
    }

    private DownloadListener() {
    }

    @Override
    public void OnDownloadStarted(long taskId) {
        if(vrDetailsActivity != null)
            vrDetailsActivity.OnDownloadStarted(taskId);
    }

    @Override
    public void OnDownloadPaused(long taskId, boolean isDownload) {
        // The isDownload flag is not passed on to the activity.
        if(vrDetailsActivity != null)
            vrDetailsActivity.OnDownloadPaused(taskId);
    }

    @Override
    public void onDownloadProcess(long taskId, double percent, long downloadedLength) {
        if(vrDetailsActivity != null)
            vrDetailsActivity.onDownloadProcess(taskId, percent, downloadedLength);
    }

    @Override
    public void OnDownloadFinished(long taskId) {
        if(vrDetailsActivity != null)
            vrDetailsActivity.OnDownloadFinished(taskId);
    }

    @Override
    public void OnDownloadRebuildStart(long taskId) {
        if(vrDetailsActivity != null)
            vrDetailsActivity.OnDownloadRebuildStart(taskId);
    }

    @Override
    public void OnDownloadRebuildFinished(long taskId) {
        if(vrDetailsActivity != null)
            vrDetailsActivity.OnDownloadRebuildFinished(taskId);
    }

    @Override
    public void OnDownloadCompleted(long taskId) {
        if(vrDetailsActivity != null) {
            // Runs before the activity callback; if safeLongToInt throws for an out-of-range id,
            // the activity is never notified of completion.
            DownloadManager.getDoownloadManager(vrDetailsActivity).getDMPro().maintainQueue(safeLongToInt(taskId), false);
            vrDetailsActivity.OnDownloadCompleted(taskId);
        }
    }

    @Override
    public void connectionLost(long taskId) {
        if(vrDetailsActivity != null)
            vrDetailsActivity.connectionLost(taskId);
    }

    /**
     * Range-checks before the cast instead of letting it wrap: 5L returns 5, while 3000000000L
     * throws IllegalArgumentException rather than becoming a negative int.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }
}
