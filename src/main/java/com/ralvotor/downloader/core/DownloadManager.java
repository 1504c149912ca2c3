/*
 * Keeps one process-wide DownloadManager that owns a DownloadManagerPro built from the Context
 * passed when the instance is created. closeDb disposes that store and clears the instance, so the
 * next getDoownloadManager call builds a fresh one.
 */
package com.ralvotor.downloader.core;

import android.content.Context;
import android.util.Log;

public class DownloadManager {

  private static DownloadManager downloadManager;

  //database storages
  private DownloadManagerPro dm;

  public static DownloadManager getDoownloadManager(Context context) {
    // Once an instance exists, the Context argument of later calls is ignored.
    if (downloadManager == null) {
            /*if there is no instance of downloadManager
            we are creating new instance
             */


      downloadManager = new DownloadManager(context);

    }
    return downloadManager;
  }


  private DownloadManager(Context context) {
    dm = new DownloadManagerPro(context);
  }

  public DownloadManagerPro getDMPro() {
    return dm;
  }

  public void closeDb() {
    dm.dispose();
    downloadManager = null;
  }

  public void clearUnSpecifiedDownloads(){
    try {
      if(dm!=null) {
        dm.clearUspecifiedDownloads();
      }
    } catch (Exception e) {
      Log.d("Exception",e.getMessage());
    }
  }
}
