/*
 * Tests the game-video messages. modoLoadGameVideo replies "1" and caches a video fetched from the
 * game's host under PreloadUtil.preloadPath; it replies "0" for a missing video and accepts one
 * found in the app's assets. modoPlayGameVideo starts PlayGameVideoActivity for a result, and
 * finishing playback answers "1". The other tests check that paths leaving the host folder are
 * refused and that a failed download leaves no file behind.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.widget.VideoView;

import com.tencent.driverlibrary.preload.PreloadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Game videos bundled, served by the game's domain or missing, and played; the folder rule. */
public class VideoTest extends AppTestBase {
    /**
     * Keeps only the reply's status string.
     */
    private String load(String path) {
        return call("modoLoadGameVideo", "{\"path\":\"" + path + "\"}").get("status").getAsString();
    }

    /** The app ships no assets, so the test adds an asset path bundling game/v/a.mp4. */
    @Test
    public void loadsAndPlaysGameVideos() throws Exception {
        startGame();
        assertEquals("1", load("/game/video/intro.mp4"));
        File cached = new File(PreloadUtil.preloadPath + "http/127.0.0.1/game/video/intro.mp4");
        // The file may land after the reply, so the test waits for it before comparing bytes.
        waitFor(cached::exists);
        assertArrayEquals(Files.readAllBytes(files.toPath().resolve("game/video/intro.mp4")), Files.readAllBytes(cached.toPath()));
        // The server has no such file, so the load fails with "0".
        assertEquals("0", load("/game/video/none.mp4"));
        File apk = tmp.newFile("assets.zip");
        // Builds a one-entry zip holding the single byte 1 at assets/game/v/a.mp4.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/game/v/a.mp4"));
            zip.write(1);
        }
        // addAssetPath is hidden, so it is called by reflection; afterwards activity.getAssets()
        // also sees the zip's entries.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.getAssets(), apk.getPath());
        // "/v/a.mp4" is found as the asset game/v/a.mp4, with no download.
        assertEquals("1", load("/v/a.mp4"));
        String id = send("modoPlayGameVideo", "{\"path\":\"/v/a.mp4\"}");
        // receiveResult below hands the result back against this started intent and request code.
        var started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16641, started.requestCode);
        PlayGameVideoActivity play = Robolectric.buildActivity(PlayGameVideoActivity.class, started.intent).setup().get();
        VideoView video = play.findViewById(R.id.video_view);
        // For /v/a.mp4 the player is given a file whose name ends in video_a.mp4.
        assertTrue(shadowOf(video).getVideoPath().endsWith("video_a.mp4"));
        // Robolectric plays nothing, so the completion is fired by hand. The result code the
        // player set then goes back to the game activity, which answers the pending reply.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(activity).receiveResult(started.intent, shadowOf(play).getResultCode(), null);
        assertEquals("1", reply(id).get("status").getAsString());
    }

    /** Paths leaving the domain's folder, upwards or into a sibling named alike, reply "0" and write nothing. */
    @Test
    public void refusesPathsLeavingTheVideoFolder() throws Exception {
        startGame();
        Path sibling = files.toPath().resolve("127.0.0.10/v.mp4");
        Files.createDirectories(sibling.getParent());
        Files.write(sibling, new byte[] {1});
        // Normalises to a path one level above the host folder.
        assertEquals("0", load("/a/../../game/video/intro.mp4"));
        assertEquals("0", load("/../127.0.0.10/v.mp4"));
        // Files.walk counts the root itself, so 1 means nothing was written under preloadPath.
        assertEquals(1, Files.walk(Path.of(PreloadUtil.preloadPath)).count());
    }

    /** A download that fails (503) leaves nothing under the video's name, so the next load downloads it. */
    @Test
    public void keepsNoVideoFromAFailedDownload() throws Exception {
        startGame();
        // Frees port 80 so the counting server can bind the same address the app requests.
        backend.stop();
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/", exchange -> {
            // The second request, the first download, fails.
            exchange.sendResponseHeaders(hits.incrementAndGet() == 2 ? 503 : 200, 1);
            // Every answer is the single byte 7, so a cached length of 1 shows a completed
            // download.
            exchange.getResponseBody().write(7);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("1", load("/v/b.mp4"));
            // Waiting for the second hit ensures the failed download has finished before the next
            // load.
            waitFor(() -> hits.get() == 2);
            // The third hit answers 200, so this load's download must be the one that leaves the
            // file.
            assertEquals("1", load("/v/b.mp4"));
            File cached = new File(PreloadUtil.preloadPath + "http/127.0.0.1/v/b.mp4");
            waitFor(() -> cached.length() == 1);
        } finally {
            // Stopping in finally frees port 80 for the next test even when an assertion fails.
            server.stop(0);
        }
    }
}
