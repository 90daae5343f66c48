/*
 * Covers first start before the game. The app fetches its config and opens the agreement page from
 * agreementUrl. After agreement it shows an explanation dialog that leads to a request for three
 * permissions. The helpers chain in that order: policy launches and opens the page, ask agrees,
 * confirms the dialog and returns the request, and answer delivers results straight to the
 * activity so tests can answer in parts. The engine starts only after all answers arrive.
 */
package com.tencent.tmgp.ygll.android;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Process;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.modo.sdk.activity.ModoReactPolicyActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The agreement and permissions on first start, and the config fetched again. */
public class AgreementTest extends AppTestBase {
    /**
     * Named R_ rather than R, because a field named R would hide the generated R class in this
     * package and break the R.id lookups.
     */
    private static final String W = Manifest.permission.WRITE_EXTERNAL_STORAGE, R_ = Manifest.permission.READ_EXTERNAL_STORAGE,
            P = Manifest.permission.READ_PHONE_STATE;

    private ModoReactPolicyActivity policy() throws Exception {
        // Written before launch so the config fetched at startup carries the agreement url.
        config("agreementUrl", "http://127.0.0.1/agreement/user.html");
        launch();
        // The agreement page is started instead of the game, so a started activity marks the
        // moment it was requested.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ModoReactPolicyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Agrees, presses the explanation dialog's button; returns the permission request. */
    private PermissionsRequest ask() throws Exception {
        policy().findViewById(R.id.policy_agree_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // All three permissions come in one request, so the last request is the one to answer.
        return shadowOf(activity).getLastRequestedPermission();
    }

    private void answer(PermissionsRequest r, String[] p, int... results) {
        // Calls the result handler directly with the original request code, so a subset of the
        // permissions can be reported at a time.
        activity.onRequestPermissionsResult(r.requestCode, p, results);
    }

    @Test
    public void agreeStoresTheChoiceShowsTheExplanationAndLaterStartsSkipThePage() throws Exception {
        ModoReactPolicyActivity page = policy();
        assertEquals("http://127.0.0.1/agreement/user.html", shadowOf((WebView) page.findViewById(R.id.policy_web_view)).getLastLoadedUrl());
        page.findViewById(R.id.policy_agree_btn).performClick();
        assertTrue(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        // A fresh launch replaces activity. With the choice stored, it goes straight to the game
        // and starts no other screen.
        startGame();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refuseEndsTheProcess() throws Exception {
        policy().findViewById(R.id.policy_refuse_btn).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void answeredPermissionsStartTheEngineWithTheStorageAnswer() throws Exception {
        PermissionsRequest r = ask();
        assertArrayEquals(new String[] {W, R_, P}, r.requestedPermissions);
        // Storage is denied and phone is granted, and haveWriteExtPermission follows the write
        // permission alone.
        answer(r, r.requestedPermissions, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_GRANTED);
        assertFalse(call("init", null).get("haveWriteExtPermission").getAsBoolean());
    }

    /** init runs only once all three permissions have reported. */
    @Test
    public void twoAnswersOfThreeDoNotStartTheEngine() throws Exception {
        PermissionsRequest r = ask();
        // Only two of the three results are reported, so the engine stays unset.
        answer(r, new String[] {W, R_}, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertNull(engine());
        answer(r, new String[] {P}, PERMISSION_DENIED);
        // The write grant from the first partial answer still counts once the third result
        // arrives.
        assertTrue(call("init", null).get("haveWriteExtPermission").getAsBoolean());
    }

    @Test
    public void requestSdkAfterThePermissionAnswersFetchesTheConfigAgain() throws Exception {
        PermissionsRequest r = ask();
        answer(r, r.requestedPermissions, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        Path init = new File(files, "init.json").toPath();
        // Renames the page in the served config, so index.html becomes v2.html. The reloaded
        // engine url then shows the config was fetched again.
        Files.write(init, new String(Files.readAllBytes(init), UTF_8).replace("index", "v2").getBytes(UTF_8));
        send("requestSdk", null);
        waitFor(() -> "http://127.0.0.1/game/v2.html".equals(engine().url));
        // The new engine's root layout is placed as the scroll view's first child.
        assertSame(engine().getRootFrameLayout(), ((ScrollView) activity.findViewById(R.id.scrollView)).getChildAt(0));
    }
}
