/*
 * Makes sure a stub server is listening at BASE, launching the Python script only when nothing
 * answers, and offers a looper-driven wait for tests.
 */
package com.zenretia.invitationcardmaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** Starts stubs/server on the port of the keys setting (unless it already runs) and stops it. */
public final class StubServer {
    private static Process process;

    /**
     * Read from KEYS_KEY1 once, when the class loads; a missing or bad value throws, so the first
     * use of StubServer fails with ExceptionInInitializerError.
     */
    public static final URL BASE = base();

    private static URL base() {
        try {
            return new URL(new String(Base64.getMimeDecoder().decode(System.getenv("KEYS_KEY1"))));
        } catch (Exception e) {
            throw new IllegalStateException("KEYS_KEY1 must hold the Base64 of the stub server URL", e);
        }
    }

    private static boolean up() {
        // Any accepted TCP connection counts as up, and any failure counts as down.
        try (Socket socket = new Socket(BASE.getHost(), BASE.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized void start() throws Exception {
        // A server that is already listening is reused and process stays null, so stop then does
        // nothing.
        if (up()) return;
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/server/server.py").inheritIO();
        builder.environment().put("STUB_PORT", String.valueOf(BASE.getPort()));
        process = builder.directory(new File(".")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        // Waits at most 100 × 50 ms (5 s), then returns even if the server never came up.
        for (int i = 0; i < 100 && !up(); i++) Thread.sleep(50);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // It returns without failing when the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static synchronized void stop() {
        if (process == null) return;
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
        process = null;
    }
}
