/*
 * Runs DownloadService against a local HTTP server with one behaviour per path: a whole file, a
 * file answered only after many silent attempts, a slow trickle, a stall halfway until a range is
 * asked for, and a 404. storedRecords reads the service's database directly, and lastTaskList
 * picks the last task-list broadcast, so tests can compare what was stored with what the service
 * reports. The tests cover a restart, stopping every download, retries, a resumed stalled read,
 * and another package's older database.
 */
package com.renvilin.downloader.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.renvilin.downloader.db.DownloadDataDao;
import com.renvilin.downloader.db.DownloadInfo;
import com.renvilin.downloader.support.DefaultSource;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The download service keeps its task list in its database: after the process dies and the
 * service starts again, the list it broadcasts holds the same tasks in the states they reached.
 * The downloader stands on its own, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceRestartTest {
    /**
     * setUp fills it with i cast to byte, so the 3000 bytes repeat 0 to 255 and any offset mistake
     * changes the comparison.
     */
    private static final byte[] PAYLOAD = new byte[3000];
    private HttpServer server;
    private String base;
    private Application app;
    private ServiceRun service;
    private final AtomicInteger flakyRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < PAYLOAD.length; i++) PAYLOAD[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A growing pool keeps a slow or stalling handler from holding up other requests, such as
        // the two slow downloads that must run at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (exchange.getRequestURI().getPath().equals("/files/one.apk")) {
                exchange.sendResponseHeaders(200, PAYLOAD.length);
                // A HEAD request gets only the headers.
                if (!exchange.getRequestMethod().equals("HEAD")) exchange.getResponseBody().write(PAYLOAD);
            } else if (exchange.getRequestURI().getPath().equals("/files/flaky.apk")) {
                // After the size request, nine attempts get no answer; the client sends each four times.
                int request = flakyRequests.incrementAndGet();
                // Request 1 is the size request and is answered. Requests 2 to 37 (1 + 9 * 4) are
                // closed with no headers, and from request 38 on the file is served.
                if (request == 1 || request > 1 + 9 * 4) {
                    exchange.sendResponseHeaders(200, PAYLOAD.length);
                    exchange.getResponseBody().write(PAYLOAD);
                }
            } else if (exchange.getRequestURI().getPath().startsWith("/files/slow")) {
                // 100 bytes every 50 ms
                exchange.sendResponseHeaders(200, PAYLOAD.length);
                try {
                    // Thirty chunks of 100 bytes with a 50 ms pause each take about 1.5 s, long
                    // enough to see both downloads running and to stop them.
                    for (int i = 0; i < PAYLOAD.length; i += 100) {
                        exchange.getResponseBody().write(PAYLOAD, i, 100);
                        exchange.getResponseBody().flush();
                        Thread.sleep(50);
                    }
                } catch (IOException | InterruptedException e) {
                    // the client went away
                }
            } else if (exchange.getRequestURI().getPath().equals("/files/stalls.apk")) {
                // Without a range: half the bytes, then nothing for longer than the reader waits.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                // For a header "bytes=1500-" the regex yields 1500, which gives a 206 with 1500
                // bytes. Without a range header, 3000 bytes are announced but only 1500 are
                // written.
                exchange.sendResponseHeaders(range == null ? 200 : 206, PAYLOAD.length - from);
                exchange.getResponseBody().write(PAYLOAD, from, range == null ? PAYLOAD.length / 2 : PAYLOAD.length - from);
                exchange.getResponseBody().flush();
                // Only the first, unranged request sleeps 6 s, so the retry with a range is
                // answered at once.
                if (range == null) {
                    try {
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the catch cleared.
                        Thread.currentThread().interrupt();
                    }
                }
            } else {
                // -1 sends no body; two.apk ends up here and fails.
                exchange.sendResponseHeaders(404, -1);
            }
            // Closing also ends the flaky requests that got no headers.
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/files/";
        app = RuntimeEnvironment.getApplication();
        DefaultSource.prepareStorage();
        service = new ServiceRun(app);
    }

    @After
    public void tearDown() throws Exception {
        service.stop();
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    private Map<String, DownloadInfo> storedRecords() {
        Map<String, DownloadInfo> result = new HashMap<>();
        // The read holds DownloadManager.LOCK while it opens, reads and closes the DAO, so it does
        // not interleave with other code that takes that lock.
        synchronized (DownloadManager.LOCK) {
            DownloadDataDao dao = new DownloadDataDao(app, app.getPackageName());
            dao.upgradeTable();
            LinkedList<DownloadInfo> all = dao.loadAll();
            dao.close();
            // Records are keyed by URL; a later record with the same URL replaces an earlier one.
            for (DownloadInfo info : all) result.put(info.downloadUrl, info);
        }
        return result;
    }

    @Test
    public void taskListSurvivesRestart() throws Exception {
        String served = base + "one.apk";
        String missing = base + "two.apk";
        DownloadService.startAll(app);
        DownloadService.addTask(app, served, 65535, "Game One");
        DownloadService.addTask(app, missing, 65535, "Game Two");
        service.deliver();

        // The served file must reach status 6 and the 404 one status 5; both are read from the
        // database, not from broadcasts.
        service.waitFor("one task finished and one failed", () -> {
            Map<String, DownloadInfo> stored = storedRecords();
            return stored.size() == 2 && stored.get(served).status == 6 && stored.get(missing).status == 5;
        });
        Map<String, DownloadInfo> records = storedRecords();
        assertEquals(2, records.size());
        assertEquals(6, records.get(served).status);
        assertEquals(PAYLOAD.length, records.get(served).totalSize);
        assertEquals(5, records.get(missing).status);
        assertEquals(4, records.get(missing).errCode);
        File saved = new File(DefaultSource.DEFAULT, "Game One.apk");
        assertTrue(saved.isFile());
        assertEquals(PAYLOAD.length, saved.length());
        // The file is no APK, so opening it finds nothing to launch.
        DownloadService.openFile(app, served);
        service.deliver();

        // After the restart, clearing the broadcasts leaves lastTaskList only what the new service
        // sends.
        service.restart();
        shadowOf(app).clearBroadcastIntents();
        DownloadService.startAll(app);
        service.deliver();

        Intent list = lastTaskList();
        assertEquals(2, list.getIntExtra("size", 0));
        Map<String, Integer> states = new HashMap<>();
        // Entries are numbered url0, url1 and so on, in an order the test does not fix, so each
        // one is matched by its URL.
        for (int i = 0; i < 2; i++) {
            states.put(list.getStringExtra("url" + i), list.getIntExtra("status" + i, -1));
            assertEquals(list.getStringExtra("url" + i).equals(served) ? "Game One" : "Game Two",
                    list.getStringExtra("title" + i));
        }
        assertEquals(Integer.valueOf(6), states.get(served));
        assertEquals(Integer.valueOf(5), states.get(missing));
        // The progress at whichever index holds the served URL must read "100".
        assertEquals("100", list.getStringExtra("process_progress" + (list.getStringExtra("url0").equals(served) ? 0 : 1)));
        assertTrue(saved.isFile());
    }

    /** Stopping all downloads pauses every running one, and a new start lists each once. */
    @Test
    public void stopAllPausesEveryRunningDownload() throws Exception {
        String first = base + "slow1.apk";
        String second = base + "slow2.apk";
        DownloadService.startAll(app);
        DownloadService.addTask(app, first, 65535, "Slow One");
        DownloadService.addTask(app, second, 65535, "Slow Two");
        // Both downloads must be running at once before the stop; the slow server keeps either
        // from finishing first.
        service.waitFor("both running", () -> service.manager().runningTasks.size() == 2);
        // An intent of type 7 for this package is the stop-all request; after it, both records are
        // expected at status 4.
        app.startService(new Intent("com.renvilin.downloader.services.IDownloadService").putExtra("type", 7)
                .putExtra("package_name", app.getPackageName()));
        service.waitFor("both paused", () -> {
            DownloadInfo one = storedRecords().get(first);
            DownloadInfo two = storedRecords().get(second);
            return one != null && two != null && one.status == 4 && two.status == 4;
        });

        // Starting again lists the two tasks once each.
        shadowOf(app).clearBroadcastIntents();
        DownloadService.startAll(app);
        service.deliver();
        Intent list = lastTaskList();
        assertEquals(2, list.getIntExtra("size", 0));
    }

    /** The last task list the service broadcast (type 66). */
    private Intent lastTaskList() {
        Intent list = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Later matches overwrite earlier ones, so the last type-66 broadcast wins; the result
            // is null when there is none.
            if (sent.getIntExtra("type", -1) == 66) list = sent;
        }
        return list;
    }

    /** Starts the service, adds one download and waits until its stored record shows it finished. */
    private void downloadToTheEnd(String url, String title) throws Exception {
        DownloadService.startAll(app);
        DownloadService.addTask(app, url, 65535, title);
        service.waitFor("the download finished", () -> {
            // A missing record counts as not finished.
            DownloadInfo record = storedRecords().get(url);
            return record != null && record.status == 6;
        });
    }

    /** A download whose tenth attempt is answered completes. */
    @Test
    public void tenthAttemptAnsweredCompletes() throws Exception {
        downloadToTheEnd(base + "flaky.apk", "Game Four");
    }

    /** A read that times out halfway asks for the rest, and the download completes. */
    @Test
    public void downloadThatStallsHalfwayCompletes() throws Exception {
        downloadToTheEnd(base + "stalls.apk", "Game Three");
        assertArrayEquals(PAYLOAD, Files.readAllBytes(new File(DefaultSource.DEFAULT, "Game Three.apk").toPath()));
    }

    /** Another package's database from before allowNetType and errCode existed is read after the app's own. */
    @Test
    public void olderDatabaseOfAnotherPackageGainsItsColumns() throws Exception {
        DownloadService.startAll(app);
        // The app's own list is produced first, before the other package's database exists.
        service.deliver();
        String other = "com.example.other";
        // The file is named after the other package and holds a table without the allowNetType and
        // errCode columns.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(DefaultSource.basePath, other + "_DownloadData.db"), null);
        old.execSQL("create table DownloadData(downloadDataId integer primary key, status integer, downloadurl nvarchar(80),"
                + " logoUrl nvarchar(80), progress integer, downSize integer, totalSize integer, title nvarchar(80))");
        old.execSQL("insert into DownloadData(status, downloadurl, title) values (5, ?, 'Old Game')", new Object[] {base + "old.apk"});
        old.close();
        shadowOf(app).clearBroadcastIntents();
        // Type 2 with the other package's name asks for that package's list, which must hold the
        // one old row with status 5.
        app.startService(new Intent("com.renvilin.downloader.services.IDownloadService").putExtra("type", 2).putExtra("package_name", other));
        service.deliver();

        Intent list = lastTaskList();
        assertEquals(1, list.getIntExtra("size", 0));
        assertEquals(base + "old.apk", list.getStringExtra("url0"));
        assertEquals(5, list.getIntExtra("status0", -1));
    }
}
