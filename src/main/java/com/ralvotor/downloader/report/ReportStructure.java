package com.ralvotor.downloader.report;

import com.ralvotor.downloader.database.elements.Task;

/**
 * The status of one download, as DownloadManagerPro.singleDownloadStatus reports it.
 */
public class ReportStructure {
    public int state;

    public ReportStructure(Task task) {
        state = task.state;
    }
}
