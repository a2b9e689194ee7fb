package com.obdavex.app.wqhouse;

import android.os.Looper;

import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.server.BackendServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the backend stand-in for one test, with AppConfig's base URLs pointed at it. */
public class TestBackend extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() throws Throwable {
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
}
