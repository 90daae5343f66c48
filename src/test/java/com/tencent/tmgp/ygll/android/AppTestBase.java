/*
 * Gives each test a fresh app. Before each test, the GameBackend serves a private copy of the
 * default files and the device is set to report OpenGL ES 2.0. launch runs the splash screen into
 * MainActivity. Tests then speak for the game: send builds a bridge message with a new callback id
 * and passes it to the engine's sendToNative interface, reply waits for the answer with that id
 * among the engine's sent messages, and call does both. waitFor drives the main looper in between
 * so work posted by the app can finish.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tmgp.ygll.android.backend.GameBackend;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Shared by the tests: the app started from its launcher against the backend stand-in (a copy of
 * its files per test), and the game's side played through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new folder per test, removed afterwards, so edits to the copied files never reach another
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected GameBackend backend;
    protected File files;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Counts callback ids within one test. JUnit makes a new instance per test, so ids restart at
     * cb1.
     */
    private int ids;

    @Before
    public void startBackend() throws IOException {
        files = tmp.newFolder("backend");
        Path from = GameBackend.defaultFiles().toPath();
        // Files.walk lists a directory before its contents, so each directory exists before files
        // are copied into it.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // The relative path is resolved through its string form, which works even when the
                // two paths belong to different file systems.
                Path to = files.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        backend = new GameBackend(files);
        backend.start();
        System.setProperty("game.backend", "http://127.0.0.1");
        // Cleared so engine() stays null until this test's app creates an engine. Otherwise an
        // engine from an earlier test would satisfy the waits.
        EgretNativeAndroid.lastCreated = null;
        // The device reports OpenGL ES 2.0, as real ones do.
        ConfigurationInfo gl = new ConfigurationInfo();
        // The major version sits in the high 16 bits and the minor in the low 16, so 0x20000 is
        // 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Sets data[key] of the init answer (null removes it). */
    protected void config(String key, String value) throws IOException {
        File init = new File(files, "init.json");
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(init.toPath()), "UTF-8")).getAsJsonObject();
        // addProperty replaces an existing key. The file must already hold a data object, or this
        // throws. Tests call it before launch so the config fetched at startup includes the
        // change.
        root.getAsJsonObject("data").addProperty(key, value);
        Files.write(init.toPath(), root.toString().getBytes("UTF-8"));
    }

    /** Launches the app as Android does: the launcher, then the screen it opens. */
    protected MainActivity launch() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash screen's started intent is passed on unchanged, so any extras it sets reach
        // MainActivity.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return activity = controller.get();
    }

    /** Launches and waits until the engine runs the game. */
    protected EgretNativeAndroid startGame() {
        launch();
        waitFor(() -> engine() != null && engine().url != null);
        return engine();
    }

    protected static EgretNativeAndroid engine() {
        return EgretNativeAndroid.lastCreated;
    }

    /** Runs the main looper until done, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs everything queued on the main looper, so callbacks posted from
            // other threads run here before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short pause lets background work, such as backend responses, progress between
                // rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The game sends a message; returns its callbackId. */
    protected String send(String funcName, String data) {
        // Pre-increment, so the first id in a test is cb1.
        String id = "cb" + ++ids;
        // data is spliced in as raw JSON text and omitted when null; for example, send("init",
        // null) in a new test sends {"funcName":"init","callbackId":"cb1"}. funcName is not
        // escaped.
        engine().externalInterfaces.get("sendToNative").callback("{\"funcName\":\"" + funcName
                + "\",\"callbackId\":\"" + id + "\"" + (data == null ? "" : ",\"data\":" + data) + "}");
        // Runs the main looper once, so anything the handler posts has run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** The data of the reply to that message, waiting for it. */
    protected JsonObject reply(String id) {
        waitFor(() -> find(id) != null);
        // Returns only the data member, so a reply without one gives null.
        return find(id).getAsJsonObject("data");
    }

    protected JsonObject call(String funcName, String data) {
        return reply(send(funcName, data));
    }

    /** The reply to that message, or null. */
    protected static JsonObject find(String id) {
        // Scans every sent message from the start and returns the first with a matching id. Each
        // message must be a JSON object with a callbackId, or this throws.
        for (String m : engine().sentMessages) {
            JsonObject o = JsonParser.parseString(m).getAsJsonObject();
            if (id.equals(o.get("callbackId").getAsString())) {
                return o;
            }
        }
        return null;
    }
}
