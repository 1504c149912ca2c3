package com.ralvotor.downloader.report.listener;

/**
 * Events of DownloadManagerPro, called on its download threads, in this order for one task:
 * started, process (repeated), finished, rebuild start, rebuild finished, completed. A stopped
 * task reports paused; a broken connection reports connectionLost, then paused.
 */
public interface DownloadManagerListener {
    void OnDownloadStarted(long taskId);

    void OnDownloadPaused(long taskId, boolean isDownload);

    void onDownloadProcess(long taskId, double percent, long downloadedLength);

    void OnDownloadFinished(long taskId);

    void OnDownloadRebuildStart(long taskId);

    void OnDownloadRebuildFinished(long taskId);

    void OnDownloadCompleted(long taskId);

    void connectionLost(long taskId);
}
