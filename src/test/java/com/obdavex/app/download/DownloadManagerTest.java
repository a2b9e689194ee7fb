/*
 * Robolectric tests that drive DownloadManager and DownloadSerivce end to end against local HTTP
 * servers: the TestBackend rule's server and, in one test, a bare JDK HttpServer. Each test builds
 * a Host, which binds the service and fakes storage and connectivity. start then queues a
 * DownloadRequest with a Recorder callback and passes the resulting service intents on. Tests poll
 * with TestBackend.idleUntil for the callback state they expect and compare the finished file with
 * bytes fetched straight from the server.
 */
package com.obdavex.app.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.obdavex.app.data.DownloadRequest;
import com.obdavex.app.service.DownloadSerivce;
import com.obdavex.app.wqhouse.TestBackend;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Plays the device for DownloadSerivce: it runs one service, hands its binder to bindService,
     * gives the storage free space and the network (wifi or mobile data) the test asks for.
     */
    public static class Host {
        final Application app = RuntimeEnvironment.getApplication();
        /**
         * create runs onCreate only; the system never starts this service here, which is why
         * deliver must pass its intents on.
         */
        final DownloadSerivce service = Robolectric.buildService(DownloadSerivce.class).create().get();

        public Host(boolean wifi) {
            // Without this registration, bindService from the download code would not reach this
            // service instance.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadSerivce.class), service.onBind(null));
            // External storage gets 100000 blocks, of which 50000 are free and available, so a
            // free-space query sees room.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
            network(wifi);
        }

        public void network(boolean wifi) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiState = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            // The DetailedState is picked by the State's name, so CONNECTED maps to CONNECTED and
            // DISCONNECTED to DISCONNECTED.
            NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(wifiState.name()),
                    ConnectivityManager.TYPE_WIFI, 0, true, wifiState);
            NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
            // With wifi false, the always-connected mobile info becomes the active network, which
            // is how Host(false) models a phone on mobile data.
            shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile);
        }

        /** Hands the service the intents started for it so far, as the system does. */
        public void deliver() {
            Intent intent;
            // Each call takes the next queued intent, so the loop empties the queue in order;
            // every intent gets start id 1.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(intent, 0, 1);
            }
        }

        /** Presses a notification button of url's download: 1 start, 2 pause, 3 cancel. */
        void press(int button, String url) {
            // The button number goes in "btn_state" and the URL in "key", the extras the service
            // reads to find the download; deliver then runs it at once.
            app.startService(new Intent(app, DownloadSerivce.class).putExtra("btn_state", button).putExtra("key", url));
            deliver();
        }
    }

    static class Recorder extends DownloadCallback {
        final List<Integer> progress = new ArrayList<>();
        String success;
        /**
         * Boxed so that null means no failure was reported. The tests expect 0 for a pause or
         * cancel, the HTTP status for a refused URL, and -1 for a body of unknown length.
         */
        Integer failed;

        @Override
        public void onProgress(int progress, String url) {
            this.progress.add(progress);
        }

        @Override
        public void onSuccess(String url) {
            success = url;
        }

        @Override
        public void onFailed(int code, String msg) {
            failed = code;
        }

        int last() {
            return progress.isEmpty() ? 0 : progress.get(progress.size() - 1);
        }
    }

    /**
     * The tests expect the part file under the request's name, such as "manual", and the finished
     * file under that name plus ".bin".
     */
    private final File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");

    private Recorder start(Host host, String url, String name) {
        Recorder callback = new Recorder();
        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setFileName(name);
        request.setSavePath(folder.getPath());
        request.setCallback(callback);
        DownloadManager.getInstance().startDownload(RuntimeEnvironment.getApplication(), request);
        // Robolectric does not run started services on its own, so the intents startDownload
        // queued are delivered here before returning.
        host.deliver();
        return callback;
    }

    /**
     * Polls against a wall-clock deadline so the service's work runs for about millis; the result
     * of idleUntil is ignored because the condition turns true in the end.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > end);
    }

    public static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void onMobileDataTheDownloadWaitsForWifiThenCompletesWithTheRightBytes() throws Exception {
        Host host = new Host(false);
        String url = backend.server().baseUrl() + "/files/report.bin?size=100000";
        Recorder callback = start(host, url, "report");
        // Waits without a condition: on mobile data the download should only show a toast and not
        // start.
        idleFor(300);
        assertEquals("请使用wiFi进行下载...", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.progress.isEmpty());

        host.network(true);
        // Switching the shadow network alone is not noticed; the broadcast is what tells the
        // download code that wifi is back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestBackend.idleUntil(() -> callback.success != null));
        assertEquals(url, callback.success);
        assertNull(callback.failed);
        assertFalse(callback.progress.isEmpty());
        assertArrayEquals(fetch(url), Files.readAllBytes(new File(folder, "report.bin").toPath()));
    }

    @Test
    public void aDownloadPausedHalfwayResumesFromTheSavedLength() throws Exception {
        Host host = new Host(true);
        String url = backend.server().baseUrl() + "/files/manual.bin?size=200000&delay=60";
        Recorder callback = start(host, url, "manual");
        assertTrue(TestBackend.idleUntil(() -> callback.last() >= 20));
        host.press(2, url);
        assertTrue(TestBackend.idleUntil(() -> callback.failed != null));
        assertEquals(0, (int) callback.failed);
        File part = new File(folder, "manual");
        // Two lengths taken 300 ms apart must match, showing nothing is written after the pause;
        // saved lying between 0 and 200000 shows a real but incomplete part.
        idleFor(300);
        long saved = part.length();
        assertTrue(saved > 0 && saved < 200000);
        idleFor(300);
        assertEquals(saved, part.length());

        // The saved part is appended to: only a request from its length gives the whole file.
        host.press(1, url);
        assertTrue(TestBackend.idleUntil(() -> callback.success != null));
        // The expected bytes are fetched without the delay parameter and must equal the whole
        // finished file.
        assertArrayEquals(fetch(url.replace("&delay=60", "")), Files.readAllBytes(new File(folder, "manual.bin").toPath()));
    }

    @Test
    public void cancelStopsTheDownloadAndCallsBack() throws Exception {
        Host host = new Host(true);
        String url = backend.server().baseUrl() + "/files/plan.bin?size=200000&delay=60";
        Recorder callback = start(host, url, "plan");
        assertTrue(TestBackend.idleUntil(() -> callback.last() >= 10));
        host.press(3, url);
        assertTrue(TestBackend.idleUntil(() -> callback.failed != null));
        assertEquals(0, (int) callback.failed);
        // Cancel leaves the part behind; the test only requires that it stops growing and that no
        // finished file appears.
        long length = new File(folder, "plan").length();
        idleFor(500);
        assertEquals(length, new File(folder, "plan").length());
        assertNull(callback.success);
        assertFalse(new File(folder, "plan.bin").exists());
    }

    @Test
    public void aUrlTheServerRefusesCallsBackFailureWithItsStatus() {
        Host host = new Host(true);
        Recorder callback = start(host, backend.server().baseUrl() + "/refuse/404", "missing");
        assertTrue(TestBackend.idleUntil(() -> callback.failed != null));
        assertEquals(404, (int) callback.failed);
        assertNull(callback.success);
    }

    @Test
    public void wifiLostOnAWifiOnlyTabletHoldsTheDownloadUntilWifiReturns() throws Exception {
        Host host = new Host(true);
        String url = backend.server().baseUrl() + "/files/guide.bin?size=200000&delay=60";
        Recorder callback = start(host, url, "guide");
        assertTrue(TestBackend.idleUntil(() -> callback.last() >= 20));

        // Wifi switched off on a device with no mobile radio.
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi goes off both in WifiManager and in the connectivity shadow, and the TYPE_MOBILE
        // entry is removed, as on a device with no mobile radio.
        wifi.setWifiEnabled(false);
        host.network(false);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // While wifi is gone, the part's length must hold still over 300 ms and the download must
        // not finish.
        idleFor(300);
        long held = new File(folder, "guide").length();
        idleFor(300);
        assertEquals(held, new File(folder, "guide").length());
        assertNull(callback.success);

        wifi.setWifiEnabled(true);
        host.network(true);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestBackend.idleUntil(() -> callback.success != null));
        assertArrayEquals(fetch(url.replace("&delay=60", "")), Files.readAllBytes(new File(folder, "guide.bin").toPath()));
    }

    /** A server as some are: /chunked/* sends no length, anything else the whole file whatever the Range asks. */
    private static HttpServer plainServer(byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread per exchange lets a resumed request be served while an earlier, paced response
        // is still being written.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            // Status 200 is sent whatever Range was asked for; a response length of 0 makes the
            // JDK server use chunked encoding with no Content-Length.
            ex.sendResponseHeaders(200, ex.getRequestURI().getPath().startsWith("/chunked/") ? 0 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                // The body goes out in 8192-byte pieces 40 ms apart: 200000 bytes make 24 full
                // pieces and one of 3392, about a second in all, which leaves time to pause.
                for (int i = 0; i < body.length; i += 8192) {
                    out.write(body, i, Math.min(8192, body.length - i));
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
        });
        server.start();
        return server;
    }

    @Test
    public void aServerThatIgnoresTheRangeOrSendsNoLengthLeavesNoBrokenFile() throws Exception {
        byte[] body = fetch(backend.server().baseUrl() + "/files/whole.bin?size=200000");
        HttpServer plain = plainServer(body);
        try {
            Host host = new Host(true);
            String base = "http://127.0.0.1:" + plain.getAddress().getPort();
            Recorder callback = start(host, base + "/whole.bin", "whole");
            assertTrue(TestBackend.idleUntil(() -> callback.last() >= 20));
            host.press(2, base + "/whole.bin");
            assertTrue(TestBackend.idleUntil(() -> callback.failed != null));
            // Resumed, the server sends the whole file again: it takes the part's place.
            host.press(1, base + "/whole.bin");
            assertTrue(TestBackend.idleUntil(() -> callback.success != null));
            // After the pause the server resent the whole file, so the result must equal the body
            // exactly, not the part followed by the full body.
            assertArrayEquals(body, Files.readAllBytes(new File(folder, "whole.bin").toPath()));

            Recorder unsized = start(host, base + "/chunked/notes.bin", "notes");
            assertTrue(TestBackend.idleUntil(() -> unsized.failed != null));
            // A response with no length is expected to fail with code -1 rather than finish.
            assertEquals(-1, (int) unsized.failed);
        } finally {
            // Stopping in finally frees the port and threads even when an assertion fails.
            plain.stop(0);
        }
    }
}
