/*
 * Exercises the two startup messages and how the bridge parses incoming messages, playing the
 * game's side through the shared helpers.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.tmgp.ygll.android.http.InitHttp;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Init and ready, and how the bridge reads messages. */
public class BridgeTest extends AppTestBase {
    /** init gives the config url and flags; doJsReady the version (padded as InitHttp's), languages and api list. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void initAndReady() {
        startGame();
        // init reports the game url from the config, so it depends on the backend files copied for
        // this test.
        JsonObject r = call("init", null);
        assertEquals("http://127.0.0.1/game/index.html", r.get("url").getAsString());
        assertTrue(r.get("isInit").getAsBoolean());
        assertTrue(r.get("haveWriteExtPermission").getAsBoolean());
        send("setLang", "{\"lang\":\"en\"}");
        r = call("doJsReady", null);
        assertEquals("1.0.0", r.get("versionName").getAsString());
        assertEquals(1000000, r.get("versionCode").getAsInt());
        // The same value is checked as text and as a number, and both equal InitHttp's version
        // num.
        assertEquals(InitHttp.getVersionNum(), r.get("versionCode").getAsString());
        assertEquals(1, r.get("deviceType").getAsInt());
        // Comes from the zh-rCN qualifier above. languageCache instead comes from the setLang sent
        // before.
        assertEquals("zh-CN", r.get("sysLanguage").getAsString());
        assertEquals("en", r.get("languageCache").getAsString());
        assertEquals(21, r.getAsJsonArray("apiList").size());
        assertTrue(r.getAsJsonArray("apiList").toString().contains("\"setLang\""));
    }

    /** Bad messages reply nothing and break nothing; a bean call without data replies "0"; data as a string, numbers as text. */
    @Test
    public void readsArgumentsAndSurvivesBadMessages() {
        startGame();
        int sent = engine().sentMessages.size();
        // Three messages that match no call: not JSON, an unknown name and an empty name. None of
        // them adds a reply.
        engine().externalInterfaces.get("sendToNative").callback("not json");
        send("noSuchCall", "{}");
        send("", null);
        assertEquals(sent, engine().sentMessages.size());
        // Missing data on a call that needs it replies status "0" and shows a toast.
        assertEquals("0", call("checkBonbonPackage", null).get("status").getAsString());
        assertEquals("未传参数", ShadowToast.getTextOfLatestToast());
        // data given as a JSON string holding JSON is read like the object itself.
        send("setLang", "\"{\\\"lang\\\":\\\"fr\\\"}\"");
        assertEquals("fr", call("doJsReady", null).get("languageCache").getAsString());
        // Numbers may arrive as text, so 30 of 120.0 shows as 25%.
        send("runProgress", "{\"progress\":\"30\",\"total\":120.0}");
        assertEquals("25%", ((TextView) activity.findViewById(R.id.progress_tv)).getText().toString());
    }
}
