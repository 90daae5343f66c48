/*
 * Checks the calls that leave the game: package checks and launches of other games, pages opened
 * in the app store or a browser, the store score page, saving a picture to the gallery, and the
 * support page. Installed apps are faked through the package manager shadow. Each started intent
 * is taken in order with next, so every launch must be read once before the following one is
 * checked.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore.Images.Media;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** Calls that take the user to other apps, the gallery or a web page. */
public class OtherGamesTest extends AppTestBase {
    /**
     * Package of the store app; once it is installed, web and score links go to it.
     */
    private static final String STORE = "com.tencent.android.qqdownloader";

    private String status(String func, String data) {
        return call(func, data).get("status").getAsString();
    }

    private Intent next() {
        // Takes the intent off the queue, so a second call returns the following one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends android.app.Activity> T open(Class<T> c) {
        Intent i = next();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Builds the opened screen from its own intent, so it runs with the extras it was given.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private void install(String pkg) throws Exception {
        var pm = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // A component with a MAIN filter makes the package count as installed and launchable here.
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));
    }

    /** Installed and missing games, the store before the browser, and calls without data. */
    @Test
    public void checksAndOpensOtherGames() throws Exception {
        startGame();
        install("com.other.game");
        String game = "{\"packageName\":\"com.other.game\"}", none = "{\"packageName\":\"no.game\"}";
        assertEquals("1", status("checkBonbonPackage", game));
        assertEquals("0", status("checkBonbonPackage", none));
        assertEquals("1", status("gotoBonbon", game));
        // The launch intent targets the game's main activity.
        assertEquals("com.other.game.Main", next().getComponent().getClassName());
        assertEquals("0", status("gotoBonbon", none));
        String web = "{\"url\":\"https://g.example/x\"}";
        assertEquals("1", status("gotoBonbonWeb", web));
        // Without the store, the url goes out as the intent's data for any browser.
        assertEquals("https://g.example/x", next().getDataString());
        install(STORE);
        assertEquals("1", status("gotoBonbonWeb", web));
        // Once the store is installed, the same call targets the store package.
        assertEquals(STORE, next().getPackage());
        for (String f : new String[] {"checkBonbonPackage", "gotoBonbon", "gotoBonbonWeb"}) {
            // Cleared each round so the toast being checked belongs to this call.
            ShadowToast.reset();
            assertEquals("0", status(f, null));
            assertEquals("未传参数", ShadowToast.getTextOfLatestToast());
        }
    }

    /** With the store installed, the score page opens this app's page in it. */
    @Test
    public void scoreOpensTheStorePage() throws Exception {
        startGame();
        install(STORE);
        assertEquals("1", status("modoScore", null));
        open(ScoreActivity.class);
        // The score page passes on to the store with this app's market details link.
        Intent store = next();
        assertEquals(STORE, store.getPackage());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    /** A base64 PNG goes into the gallery; text that is not an image does not. */
    @Test
    public void savesABase64PngToTheGallery() throws Exception {
        // Without this, decoding accepts any bytes, and "not an image" would be saved too.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        startGame();
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/sample_yuanbao.png"));
        assertEquals("1", status("modoSaveImgToLocal", "{\"imgUrl\":\"" + Base64.getEncoder().encodeToString(png) + "\"}"));
        assertEquals("0", status("modoSaveImgToLocal", "{\"imgUrl\":\"not an image\"}"));
        var inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Only the valid PNG was inserted, into external images with the PNG MIME type.
        assertEquals(1, inserts.size());
        assertEquals(Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("image/png", inserts.get(0).getContentValues().getAsString(Media.MIME_TYPE));
    }

    /** Customer service opens the support page with the data JSON- then URL-encoded. */
    @Test
    public void conversationOpensTheSupportPage() {
        startGame();
        send("showConversation", "{\"keyConversationData\":\"a b\"}");
        WebviewActivity page = open(WebviewActivity.class);
        // The value is JSON-encoded to "a b" with its quotes, then URL-encoded: each quote becomes
        // %22 and the space becomes +.
        assertEquals("https://support.example/customer/to/page?data=%22a+b%22",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
