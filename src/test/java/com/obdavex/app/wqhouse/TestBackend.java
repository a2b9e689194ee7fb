package com.obdavex.app.wqhouse;

import android.os.Looper;

import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.model.data.cache.ApiClient;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.server.BackendServer;
import com.obdavex.app.wqhouse.util.FileObjectStore;
import com.obdavex.app.wqhouse.util.UrlUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in for one test, with AppConfig's base URLs pointed at it, on an app
 * whose state starts afresh.
 */
public class TestBackend extends ExternalResource {

    private BackendServer server;

    /** Singletons whose state would leak from one test into the next in the same JVM. */
    private static final String[] SINGLETONS = {
            "com.obdavex.app.wqhouse.model.UserSession",
            "com.obdavex.app.wqhouse.live.demo.LiveDemoManager",
            "com.obdavex.app.wqhouse.live.demo.liveon.MLVBLiveRoom",
            "com.obdavex.app.wqhouse.live.demo.liveon.LiveOnHelper",
            "com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper",
            "com.obdavex.app.wqhouse.model.api.ChatApi",
            "com.obdavex.app.wqhouse.ui.chat.EaseChatHelper",
            "com.obdavex.app.download.DownloadManager",
            "com.obdavex.app.data.DownloadDatabase",
    };

    @Override
    protected void before() throws Throwable {
        // Robolectric keeps static state between tests (and restarts its clock, which the last
        // click time is read against), and FileObjectStore keeps the first test's folder: empty
        // them, then start the application again as the host would.
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field lastClick = UrlUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, Long.MIN_VALUE / 2);
        File[] stored = FileObjectStore.getCacheDir().listFiles();
        for (int i = 0; stored != null && i < stored.length; i++) {
            stored[i].delete();
        }
        RuntimeEnvironment.getApplication().onCreate();
        server = new BackendServer();
        String base = "http://127.0.0.1:" + server.start();
        AppConfig.smartshopBaseUrl = base;
        AppConfig.internetBaseUrl = base;
    }

    @Override
    protected void after() {
        server.stop();
        BackendServer.setPaid(false);
    }

    public BackendServer server() {
        return server;
    }

    /** Runs the main looper until done holds or 10 s have passed; returns done's last answer. */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Logs in through the app's API client and waits for its answer; a refusal fails the test. */
    public static void logIn(String user, String password) {
        boolean[] done = new boolean[1];
        ApiClient.getInstance().passwordLogin(user, password, "", new ApiCallback<LoginEntityWrapper>() {
            @Override
            public void onResponse(LoginEntityWrapper response) {
                done[0] = true;
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                throw new AssertionError(msg);
            }
        }, null);
        assertTrue(idleUntil(() -> done[0]) && UserSession.getInstance().isLoggedIn());
    }
}
