package com.renvilin.downloader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvilin.downloader.db.DownloadDataDao;
import com.renvilin.downloader.db.DownloadInfo;
import com.renvilin.downloader.support.DefaultSource;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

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
    private static final byte[] PAYLOAD = new byte[3000];
    private HttpServer server;
    private String base;
    private Application app;
    private ServiceRun service;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < PAYLOAD.length; i++) PAYLOAD[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/files/one.apk")) {
                exchange.sendResponseHeaders(200, PAYLOAD.length);
                if (!exchange.getRequestMethod().equals("HEAD")) exchange.getResponseBody().write(PAYLOAD);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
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
        server.stop(0);
    }

    private Map<String, DownloadInfo> storedRecords() {
        Map<String, DownloadInfo> result = new HashMap<>();
        synchronized (DownloadManager.LOCK) {
            DownloadDataDao dao = new DownloadDataDao(app, app.getPackageName());
            dao.upgradeTable();
            LinkedList<DownloadInfo> all = dao.loadAll();
            dao.close();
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

        service.restart();
        shadowOf(app).clearBroadcastIntents();
        DownloadService.startAll(app);
        service.deliver();

        Intent list = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getIntExtra("type", -1) == 66) list = sent;
        }
        assertEquals(2, list.getIntExtra("size", 0));
        Map<String, Integer> states = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            states.put(list.getStringExtra("url" + i), list.getIntExtra("status" + i, -1));
            assertEquals(list.getStringExtra("url" + i).equals(served) ? "Game One" : "Game Two",
                    list.getStringExtra("title" + i));
        }
        assertEquals(Integer.valueOf(6), states.get(served));
        assertEquals(Integer.valueOf(5), states.get(missing));
        assertEquals("100", list.getStringExtra("process_progress" + (list.getStringExtra("url0").equals(served) ? 0 : 1)));
        assertTrue(saved.isFile());
    }
}
