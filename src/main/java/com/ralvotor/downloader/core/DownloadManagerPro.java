package com.ralvotor.downloader.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.ralvotor.downloader.Utils.helper.FileUtils;
import com.ralvotor.downloader.database.elements.Task;
import com.ralvotor.downloader.report.ReportStructure;
import com.ralvotor.downloader.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files over HTTP into a folder of the external storage, a few at a time, and keeps
 * the tasks in a database so they survive the app. A task's file is save_address/name.extension;
 * a paused or broken download goes on from the bytes already written (HTTP Range).
 * Task states: 0 added, 1 waiting in the queue, 2 downloading, 3 paused, 4 downloaded, 5 done.
 */
public class DownloadManagerPro {

    public static final int STATE_INIT = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DOWNLOAD_FINISHED = 4;
    public static final int STATE_END = 5;

    private static final String TABLE = "tasks";
    private static final int BUFFER_SIZE = 8192;

    // The settings given to init belong to the process: DownloadManager builds a new manager
    // after dispose(), and that one goes on with them.
    private static String saveFolder;
    private static int maxDownloads = 1;
    private static DownloadManagerListener listener;

    private final DatabaseHelper dbHelper;
    private final Map<Integer, DownloadThread> running = new HashMap<>();
    private boolean connectionRetryShown;

    public DownloadManagerPro(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * @param saveFolder   folder under the external storage that new tasks save into
     * @param maxDownloads how many tasks download at the same time
     * @param listener     receives the events of every task
     */
    public void init(String saveFolder, int maxDownloads, DownloadManagerListener listener) {
        File folder = new File(Environment.getExternalStorageDirectory(), saveFolder);
        folder.mkdirs();
        DownloadManagerPro.saveFolder = folder.getAbsolutePath();
        DownloadManagerPro.maxDownloads = Math.max(1, maxDownloads);
        DownloadManagerPro.listener = listener;
    }

    /**
     * Adds a task (not yet queued; see maintainQueue) and returns its id.
     *
     * @param overwrite drop earlier tasks (and files) saving to the same file first
     * @param priority  start this task before the other waiting ones
     */
    public int addTask(String saveName, String url, boolean overwrite, boolean priority, String cardId, String extension) {
        if (saveFolder == null) {
            throw new IllegalStateException("DownloadManagerPro.init was not called");
        }
        if (overwrite) {
            for (Task task : queryTasks("name = ? AND extension = ? AND save_address = ?", saveName, extension, saveFolder)) {
                delete(task.id, true);
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", saveName);
        values.put("url", url);
        values.put("size", 0L);
        values.put("state", STATE_INIT);
        values.put("percent", 0);
        values.put("save_address", saveFolder);
        values.put("extension", extension);
        values.put("card_id", cardId);
        values.put("priority", priority ? 1 : 0);
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id == -1) {
            throw new IllegalStateException("Unable to store the download task");
        }
        return (int) id;
    }

    /**
     * With remove false the task joins the queue and starts when a place is free; with remove
     * true it leaves the queue (a paused task stays paused) and the next waiting task may start.
     *
     * @return 1 when the task is downloading now, 0 when it waits in the queue, -1 otherwise
     */
    public synchronized int maintainQueue(int taskId, boolean remove) {
        Task task = getTask(taskId);
        if (task == null) {
            return -1;
        }
        if (remove || task.state == STATE_DOWNLOAD_FINISHED || task.state == STATE_END) {
            if (task.state == STATE_READY || task.state == STATE_INIT) {
                updateState(taskId, STATE_PAUSED);
            }
            checkForQueuedTasks();
            return -1;
        }
        if (running.containsKey(taskId)) {
            return 1;
        }
        updateState(taskId, STATE_READY);
        if (running.size() < maxDownloads) {
            start(getTask(taskId));
            return 1;
        }
        return 0;
    }

    /**
     * Starts waiting tasks (priority first, then oldest) while fewer than the maximum download.
     */
    public synchronized void checkForQueuedTasks() {
        while (running.size() < maxDownloads) {
            Task next = null;
            for (Task task : queryTasks("state = ?", String.valueOf(STATE_READY))) {
                if (!running.containsKey(task.id) && (next == null || (task.priority && !next.priority))) {
                    next = task;
                }
            }
            if (next == null) {
                return;
            }
            start(next);
        }
    }

    public void pauseDownload(int taskId) {
        DownloadThread thread;
        synchronized (this) {
            thread = running.remove(taskId);
            if (thread != null) {
                thread.cancelled = true;
            }
        }
        Task task = getTask(taskId);
        if (task == null || task.state == STATE_DOWNLOAD_FINISHED || task.state == STATE_END) {
            return;
        }
        updateState(taskId, STATE_PAUSED);
        if (listener != null) {
            listener.OnDownloadPaused(taskId, thread != null);
        }
    }

    /**
     * Removes the task (stopping it first) and, when deleteFile is set, its file.
     *
     * @return whether there was such a task
     */
    public boolean delete(int taskId, boolean deleteFile) {
        synchronized (this) {
            DownloadThread thread = running.remove(taskId);
            if (thread != null) {
                thread.cancelled = true;
            }
        }
        Task task = getTask(taskId);
        if (task == null) {
            return false;
        }
        dbHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(taskId)});
        if (deleteFile) {
            FileUtils.delete(task.save_address, task.name + "." + task.extension);
        }
        return true;
    }

    public ReportStructure singleDownloadStatus(int taskId) {
        Task task = getTask(taskId);
        return task == null ? null : new ReportStructure(task);
    }

    public Task getTaskFromCardId(String cardId) {
        List<Task> tasks = getAllTaskFromCardId(cardId);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public ArrayList<Task> getAllTaskFromCardId(String cardId) {
        if (cardId == null) {
            return new ArrayList<>();
        }
        return queryTasks("card_id = ?", cardId);
    }

    public List<Task> getCompletedVideoTask() {
        return queryTasks("state = ? AND extension = ?", String.valueOf(STATE_END), "mp4");
    }

    public boolean isConnectionRetryShown() {
        return connectionRetryShown;
    }

    public void setConnectionRetryShown(boolean connectionRetryShown) {
        this.connectionRetryShown = connectionRetryShown;
    }

    /**
     * Tidies what an earlier run left: tasks added but never queued are removed with their files,
     * and tasks that were downloading when the app ended are marked paused.
     */
    public void clearUspecifiedDownloads() {
        for (Task task : queryTasks("state = ?", String.valueOf(STATE_INIT))) {
            delete(task.id, true);
        }
        for (Task task : queryTasks("state = ?", String.valueOf(STATE_DOWNLOADING))) {
            synchronized (this) {
                if (running.containsKey(task.id)) {
                    continue;
                }
            }
            updateState(task.id, STATE_PAUSED);
        }
    }

    /**
     * Stops the downloads and closes the database.
     */
    public synchronized void dispose() {
        for (DownloadThread thread : running.values()) {
            thread.cancelled = true;
            updateState(thread.task.id, STATE_PAUSED);
        }
        running.clear();
        dbHelper.close();
    }

    private void start(Task task) {
        DownloadThread thread = new DownloadThread(task);
        running.put(task.id, thread);
        updateState(task.id, STATE_DOWNLOADING);
        thread.start();
    }

    private Task getTask(int taskId) {
        List<Task> tasks = queryTasks("id = ?", String.valueOf(taskId));
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    private ArrayList<Task> queryTasks(String selection, String... args) {
        ArrayList<Task> tasks = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                Task task = new Task();
                task.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                task.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                task.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                task.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
                task.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                task.percent = cursor.getInt(cursor.getColumnIndexOrThrow("percent"));
                task.save_address = cursor.getString(cursor.getColumnIndexOrThrow("save_address"));
                task.extension = cursor.getString(cursor.getColumnIndexOrThrow("extension"));
                task.cardId = cursor.getString(cursor.getColumnIndexOrThrow("card_id"));
                task.priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority")) == 1;
                tasks.add(task);
            }
        } finally {
            cursor.close();
        }
        return tasks;
    }

    private void updateState(int taskId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        update(taskId, values);
    }

    private void update(int taskId, ContentValues values) {
        dbHelper.getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(taskId)});
    }

    private class DownloadThread extends Thread {
        final Task task;
        volatile boolean cancelled;

        DownloadThread(Task task) {
            this.task = task;
        }

        @Override
        public void run() {
            File folder = new File(task.save_address);
            folder.mkdirs();
            File file = new File(folder, task.name + "." + task.extension);
            long downloaded = file.exists() ? file.length() : 0;
            HttpURLConnection connection = null;
            try {
                if (listener != null) {
                    listener.OnDownloadStarted(task.id);
                }
                connection = (HttpURLConnection) new URL(task.url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (downloaded > 0) {
                    connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        // The server sends the whole file again.
                        downloaded = 0;
                    }
                    String length = connection.getHeaderField("Content-Length");
                    long total = length == null ? -1 : downloaded + Long.parseLong(length);
                    if (total > 0) {
                        ContentValues values = new ContentValues();
                        values.put("size", total);
                        update(task.id, values);
                    }
                    downloaded = write(connection.getInputStream(), file, downloaded, total);
                    if (!cancelled && total > 0 && downloaded < total) {
                        // The server closed the connection early: the stream just ends.
                        throw new IOException("Connection closed at " + downloaded + " of " + total + " bytes");
                    }
                } else if (code != 416 || downloaded == 0) {
                    // 416 with bytes already written: nothing is left to fetch, the file is whole.
                    throw new IOException("HTTP " + code + " for " + task.url);
                }
                if (cancelled) {
                    return;
                }
                finish(downloaded);
            } catch (IOException | RuntimeException e) {
                if (!cancelled) {
                    synchronized (DownloadManagerPro.this) {
                        running.remove(task.id);
                    }
                    // It stays in the queue, to go on when checkForQueuedTasks is next called.
                    updateState(task.id, STATE_READY);
                    if (listener != null) {
                        listener.connectionLost(task.id);
                        listener.OnDownloadPaused(task.id, true);
                    }
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private long write(InputStream input, File file, long downloaded, long total) throws IOException {
            int lastPercent = -1;
            OutputStream output = new FileOutputStream(file, downloaded > 0);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while (!cancelled && (read = input.read(buffer)) != -1) {
                    synchronized (DownloadManagerPro.this) {
                        if (cancelled) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    downloaded += read;
                    if (total > 0) {
                        int percent = (int) (downloaded * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            ContentValues values = new ContentValues();
                            values.put("percent", percent);
                            update(task.id, values);
                            if (listener != null) {
                                listener.onDownloadProcess(task.id, downloaded * 100.0 / total, downloaded);
                            }
                        }
                    }
                }
            } finally {
                output.close();
                input.close();
            }
            return downloaded;
        }

        private void finish(long downloaded) {
            synchronized (DownloadManagerPro.this) {
                running.remove(task.id);
            }
            ContentValues values = new ContentValues();
            values.put("size", downloaded);
            values.put("percent", 100);
            values.put("state", STATE_DOWNLOAD_FINISHED);
            update(task.id, values);
            if (listener != null) {
                listener.OnDownloadFinished(task.id);
                listener.OnDownloadRebuildStart(task.id);
            }
            updateState(task.id, STATE_END);
            if (listener != null) {
                listener.OnDownloadRebuildFinished(task.id);
                listener.OnDownloadCompleted(task.id);
            }
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "download_manager.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, "
                    + "size INTEGER, state INTEGER, percent INTEGER, save_address TEXT, extension TEXT, "
                    + "card_id TEXT, priority INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
