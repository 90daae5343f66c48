/*
 * Checks the splash image. The first start downloads the image from the configured url into
 * vivo_loading.jpg and stores that url under "load_page_sp"; the next launch shows the image in
 * loading_iv. The second test points the url at a missing file and expects the stored url to be
 * cleared, then adds the file and expects the new url to be stored.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The splash image, and when its url is stored. */
public class SplashTest extends AppTestBase {
    private static final String URL = "http://127.0.0.1/splash/";

    private String stored() {
        // Gives "" when nothing is stored, which the tests read as no completed download.
        return activity.getSharedPreferences("driver_library_sp", 0).getString("load_page_sp", "");
    }

    private File image() {
        return new File(activity.getExternalFilesDir(null), "vivo_loading.jpg");
    }

    @Test
    public void downloadsTheSplashAndShowsItOnTheNextStart() {
        startGame();
        waitFor(() -> URL.equals(stored()));
        // The saved copy must match the served file's length.
        assertEquals(new File(files, "splash/zh_640x1386.jpg").length(), image().length());
        launch();
        ImageView iv = activity.findViewById(R.id.loading_iv);
        waitFor(() -> iv.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        Bitmap bg = ((BitmapDrawable) activity.getDrawable(R.mipmap.loading_bg)).getBitmap();
        // The shown bitmap's size must differ from the bundled loading_bg, proving that the
        // downloaded picture replaced the default.
        assertNotEquals(bg.getWidth() + "x" + bg.getHeight(), shown.getWidth() + "x" + shown.getHeight());
    }

    /** A failed download (404) stores "", not its url, so the next start retries it. */
    @Test
    public void storesTheUrlOnlyAfterACompletedDownload() throws Exception {
        startGame();
        waitFor(() -> URL.equals(stored()));
        String url2 = "http://127.0.0.1/splash2/";
        // splash2/ has no file on the server yet, so the next launch's download gets a 404.
        config("app_load_page_url", url2);
        launch();
        waitFor(() -> stored().isEmpty());
        File dir = new File(files, "splash2");
        // mkdir must succeed, which proves the folder was absent during the failed attempt.
        assertTrue(dir.mkdir());
        // With the file now served, the third launch's download completes and its url is stored.
        Files.copy(new File(files, "splash/zh_640x1386.jpg").toPath(), new File(dir, "zh_640x1386.jpg").toPath());
        launch();
        waitFor(() -> url2.equals(stored()));
    }
}
