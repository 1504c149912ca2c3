package com.ralvotor.downloader.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.ralvotor.downloader.database.elements.Task;
import com.ralvotor.downloader.report.listener.DownloadManagerListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The downloader the way the audio download screens drive it through AudioPlayerInterface (initDownloader,
 * prepareDownload, startDownload, pause and cancel, OnDownloadCompleted, onNetworkStateChange, delete), against
 * an HTTP server on this machine.
 */
@RunWith(NewProcessTestRunner.class)
@Config(application = Application.class) // the downloader needs only a Context
public class DownloadManagerProTest {

    private static final byte[] TRACK = new byte[100_000];

    static {
        for (int i = 0; i < TRACK.length; i++) {
            TRACK[i] = (byte) (i * 31 + i / 256);
        }
    }

    private HttpServer server;
    private DownloadManagerPro downloader;
    private final Events events = new Events();

    @Before
    public void initDownloader() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // the singleton outlives a test's Application: one an earlier test left (AppLauncherActivity) goes first
        DownloadManager.getDoownloadManager(context).closeDb();
        downloader = DownloadManager.getDoownloadManager(context).getDMPro();
        // as BaseFragment.initDownloder calls AudioPlayerInterface.initDownloader
        downloader.init(context.getString(R.string.file_name_for_audio_download), 1, events);
    }

    @After
    public void close() {
        server.stop(0);
        DownloadManager.getDoownloadManager(RuntimeEnvironment.getApplication()).closeDb();
    }

    @Test
    public void anAudioTrackIsDownloadedForOfflineUse() throws Exception {
        String url = serve("/audio/42.mp3", TRACK, null);
        // AudioPlayerInterface.prepareDownload(item, audio url, "", "mp3", AUDIO), then BaseFragment.startDownload
        int token = downloader.addTask("42", url, false, false, "42", "mp3");
        assertEquals(DownloadManagerPro.STATE_INIT, downloader.singleDownloadStatus(token).state);
        assertEquals(1, downloader.maintainQueue(token, false));
        events.await(token, "completed");

        assertEquals("started, process, finished, rebuild start, rebuild finished, completed", events.of(token));
        assertEquals(TRACK.length, events.lastLength);
        Task task = downloader.getTaskFromCardId("42");
        assertEquals(DownloadManagerPro.STATE_END, task.state);
        assertEquals(TRACK.length, task.size);
        assertEquals(100, task.percent);
        assertEquals("mp3", task.extension);
        // the path AudioPlayerInterface.updateDownloadedItemInPlayer gives the player
        File file = new File(task.save_address + "/42.mp3");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ObvoMex/Audio/42.mp3").getAbsolutePath(), file.getAbsolutePath());
        assertArrayEquals(TRACK, Files.readAllBytes(file.toPath()));

        // AudioPlayerInterface.delete(cardId, true): the task and its file go
        assertTrue(downloader.delete(task.id, true));
        assertFalse(file.exists());
        assertNull(downloader.getTaskFromCardId("42"));
        assertNull(downloader.singleDownloadStatus(token));
    }

    @Test
    public void oneTrackDownloadsAtATimeAndTheQueueGoesOnPriorityFirst() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        String slow = serve("/slow.mp3", TRACK, release);
        String url = serve("/audio.mp3", TRACK, null);
        int first = downloader.addTask("1", slow, false, false, "1", "mp3");
        int second = downloader.addTask("2", url, false, false, "2", "mp3");
        int urgent = downloader.addTask("3", url, false, true, "3", "mp3");
        int cancelled = downloader.addTask("4", url, false, false, "4", "mp3");

        assertEquals(1, downloader.maintainQueue(first, false));
        assertEquals(0, downloader.maintainQueue(second, false));
        assertEquals(0, downloader.maintainQueue(urgent, false));
        assertEquals(0, downloader.maintainQueue(cancelled, false));
        assertEquals(DownloadManagerPro.STATE_READY, downloader.singleDownloadStatus(second).state);
        // cancelled on the screen (BaseFragment): pauseDownload, then out of the queue
        downloader.pauseDownload(cancelled);
        assertEquals(-1, downloader.maintainQueue(cancelled, true));
        assertEquals(DownloadManagerPro.STATE_PAUSED, downloader.singleDownloadStatus(cancelled).state);

        release.countDown();
        events.await(second, "completed");
        assertEquals("1 started, 1 completed, 3 started, 3 completed, 2 started, 2 completed", events.startsAndEnds());
        assertEquals("paused", events.of(cancelled));
        assertEquals(DownloadManagerPro.STATE_PAUSED, downloader.singleDownloadStatus(cancelled).state);
    }

    @Test
    public void aBrokenDownloadGoesOnFromTheBytesWritten() throws Exception {
        List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        AtomicBoolean cut = new AtomicBoolean(true);
        String url = url("/audio/7.mp3");
        server.createContext("/audio/7.mp3", exchange -> {
            ranges.add(exchange.getRequestHeaders().getFirst("Range"));
            if (cut.getAndSet(false)) {
                // the connection breaks after 40,000 bytes
                exchange.sendResponseHeaders(200, TRACK.length);
                OutputStream body = exchange.getResponseBody();
                body.write(TRACK, 0, 40_000);
                body.flush();
                throw new IOException("connection cut");
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            send(exchange, TRACK, Integer.parseInt(range.substring("bytes=".length(), range.length() - 1)));
        });
        int token = downloader.addTask("7", url, false, false, "7", "mp3");
        assertEquals(1, downloader.maintainQueue(token, false));
        events.await(token, "paused");
        assertEquals("started, process, connection lost, paused", events.of(token));
        // it stays in the queue with what it has
        assertEquals(DownloadManagerPro.STATE_READY, downloader.singleDownloadStatus(token).state);
        File file = new File(Environment.getExternalStorageDirectory(), "ObvoMex/Audio/7.mp3");
        assertEquals(40_000, file.length());

        // back online: AudioPlayerInterface.onNetworkStateChange(true)
        downloader.checkForQueuedTasks();
        events.await(token, "completed");
        assertEquals(Arrays.asList(null, "bytes=40000-"), ranges);
        assertArrayEquals(TRACK, Files.readAllBytes(file.toPath()));
        assertEquals(TRACK.length, downloader.getTaskFromCardId("7").size);

        // a server that ignores the range sends the whole track again: the file starts over
        List<String> fullRanges = Collections.synchronizedList(new ArrayList<>());
        String full = serve("/full.mp3", TRACK, null, fullRanges);
        File left = new File(Environment.getExternalStorageDirectory(), "ObvoMex/Audio/8.mp3");
        Files.write(left.toPath(), new byte[1000]);
        int again = downloader.addTask("8", full, false, false, "8", "mp3");
        assertEquals(1, downloader.maintainQueue(again, false));
        events.await(again, "completed");
        assertEquals(Collections.singletonList("bytes=1000-"), fullRanges);
        assertArrayEquals(TRACK, Files.readAllBytes(left.toPath()));
    }

    @Test
    public void aTrackPausedAndQueuedAgainGoesOnFromTheBytesWritten() throws Exception {
        CountDownLatch stalled = new CountDownLatch(1);
        AtomicBoolean first = new AtomicBoolean(true);
        server.createContext("/audio/9.mp3", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (!first.getAndSet(false)) {
                send(exchange, TRACK, from);
                return;
            }
            // 20,000 bytes, then the connection stalls until the test lets it go on
            exchange.sendResponseHeaders(206, TRACK.length - from);
            OutputStream body = exchange.getResponseBody();
            body.write(TRACK, from, 20_000);
            body.flush();
            new Thread(() -> {
                try (OutputStream rest = body) {
                    stalled.await();
                    rest.write(TRACK, from + 20_000, TRACK.length - from - 20_000);
                } catch (IOException | InterruptedException ignored) {
                }
            }).start();
        });
        File file = new File(Environment.getExternalStorageDirectory(), "ObvoMex/Audio/9.mp3");
        Files.write(file.toPath(), Arrays.copyOf(TRACK, 1000)); // what an earlier try left
        int token = downloader.addTask("9", url("/audio/9.mp3"), false, false, "9", "mp3");
        assertEquals(1, downloader.maintainQueue(token, false));
        for (long end = System.currentTimeMillis() + 20_000; file.length() < 21_000 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }

        // paused on the screen and at once resumed, while the first connection waits for bytes
        downloader.pauseDownload(token);
        assertEquals(1, downloader.maintainQueue(token, false));
        events.await(token, "completed");
        stalled.countDown(); // the first connection's bytes come in after all
        Thread.sleep(500);
        assertArrayEquals(TRACK, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFailingAddressIsReportedToTheListenerAndTheTaskStaysQueued() throws Exception {
        server.createContext("/missing.mp3", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        int missing = downloader.addTask("5", url("/missing.mp3"), false, false, "5", "mp3");
        assertEquals(1, downloader.maintainQueue(missing, false));
        events.await(missing, "paused");
        assertEquals("started, connection lost, paused", events.of(missing));
        assertEquals(DownloadManagerPro.STATE_READY, downloader.singleDownloadStatus(missing).state);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ObvoMex/Audio/5.mp3").exists());

        // nothing listens there
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        int refused = downloader.addTask("6", "http://" + host + ":" + port + "/6.mp3", false, false, "6", "mp3");
        assertEquals(1, downloader.maintainQueue(refused, false));
        events.await(refused, "paused");
        assertEquals("started, connection lost, paused", events.of(refused));
        assertEquals(DownloadManagerPro.STATE_READY, downloader.singleDownloadStatus(refused).state);

        // a task that is not there
        assertEquals(-1, downloader.maintainQueue(9999, false));
        assertFalse(downloader.delete(9999, true));
    }

    private String url(String path) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    private String serve(String path, byte[] body, CountDownLatch release) {
        return serve(path, body, release, new ArrayList<>());
    }

    /** Serves body at path once release is open, ignoring any Range header; each request's Range goes to ranges. */
    private String serve(String path, byte[] body, CountDownLatch release, List<String> ranges) {
        server.createContext(path, exchange -> {
            ranges.add(exchange.getRequestHeaders().getFirst("Range"));
            try {
                if (release != null) {
                    release.await();
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            send(exchange, body, 0);
        });
        return url(path);
    }

    /** The body from the given offset: 206 with the rest, or 200 with all of it. */
    private static void send(HttpExchange exchange, byte[] body, int from) throws IOException {
        if (from > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, body.length - from);
        }
    }

    /** The listener's calls in order; AudioPlayerInterface's OnDownloadCompleted starts the next waiting task. */
    private class Events implements DownloadManagerListener {
        private final List<String> log = new ArrayList<>();
        volatile long lastLength;

        private synchronized void add(long taskId, String event) {
            log.add(taskId + " " + event);
            notifyAll();
        }

        synchronized void await(long taskId, String event) throws InterruptedException {
            long end = System.currentTimeMillis() + 20_000;
            while (!log.contains(taskId + " " + event)) {
                long left = end - System.currentTimeMillis();
                assertTrue("no " + taskId + " " + event + " in " + log, left > 0);
                wait(left);
            }
        }

        /** The task's events, a run of progress calls as one "process". */
        synchronized String of(long taskId) {
            List<String> events = new ArrayList<>();
            for (String entry : log) {
                String event = entry.substring(entry.indexOf(' ') + 1);
                boolean repeated = event.equals("process") && !events.isEmpty() && events.get(events.size() - 1).equals("process");
                if (entry.startsWith(taskId + " ") && !repeated) {
                    events.add(event);
                }
            }
            return String.join(", ", events);
        }

        synchronized String startsAndEnds() {
            List<String> events = new ArrayList<>();
            for (String entry : log) {
                if (entry.endsWith(" started") || entry.endsWith(" completed")) {
                    events.add(entry);
                }
            }
            return String.join(", ", events);
        }

        @Override
        public void OnDownloadStarted(long taskId) {
            add(taskId, "started");
        }

        @Override
        public void OnDownloadPaused(long taskId, boolean isDownload) {
            add(taskId, "paused");
        }

        @Override
        public void onDownloadProcess(long taskId, double percent, long downloadedLength) {
            lastLength = downloadedLength;
            add(taskId, "process");
        }

        @Override
        public void OnDownloadFinished(long taskId) {
            add(taskId, "finished");
        }

        @Override
        public void OnDownloadRebuildStart(long taskId) {
            add(taskId, "rebuild start");
        }

        @Override
        public void OnDownloadRebuildFinished(long taskId) {
            add(taskId, "rebuild finished");
        }

        @Override
        public void OnDownloadCompleted(long taskId) {
            add(taskId, "completed");
            downloader.checkForQueuedTasks();
        }

        @Override
        public void connectionLost(long taskId) {
            add(taskId, "connection lost");
        }
    }
}
