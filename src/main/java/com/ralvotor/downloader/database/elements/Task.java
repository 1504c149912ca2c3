package com.ralvotor.downloader.database.elements;

/**
 * One download as stored by DownloadManagerPro. The file is save_address/name.extension;
 * state is one of DownloadManagerPro's states (5 = done); size is in bytes; percent is 0..100.
 */
public class Task {
    public int id;
    public String name;
    public String url;
    public long size;
    public int state;
    public int percent;
    public String save_address;
    public String extension;
    public String cardId;
    public boolean priority;
}
