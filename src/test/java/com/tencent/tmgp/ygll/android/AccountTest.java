/*
 * Plays the game's side of the account messages and clicks through the dialogs they open. Each
 * helper sends a message, finds the dialog or policy screen it opened, presses a button, then
 * reads the reply by its callback id. Replies arrive only after the button press, so each test
 * sends first and reads last. The dialog helpers always read the most recently created dialog, so
 * each step must act on the dialog the previous step just opened.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.modo.sdk.activity.ModoReactPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The agreement state, account disposal and the disposal protection notice. */
public class AccountTest extends AppTestBase {
    private static String status(JsonObject data) {
        return data.get("status").getAsString();
    }

    private static String text(int id) {
        // Reads from the newest dialog only, so after a button opens a follow-up dialog this reads
        // the new one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void click(int id, String label) {
        // Checks the label before clicking, so pressing the wrong button fails the test instead of
        // taking another path.
        assertEquals(label, text(id));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private String showPolicy(int button) {
        String id = send("modoShowAppAgreement", null);
        Intent i = shadowOf(activity).getNextStartedActivity();
        // The message opens the policy page as a new activity. The page is built from that exact
        // intent so it can answer the waiting message.
        assertEquals(ModoReactPolicyActivity.class.getName(), i.getComponent().getClassName());
        ModoReactPolicyActivity page = Robolectric.buildActivity(ModoReactPolicyActivity.class, i).setup().get();
        page.findViewById(button).performClick();
        return status(reply(id));
    }

    private String confirmAgreement() {
        String id = send("modoDisposeAccount", null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dispose agreement page is served from the same base address as the rest of the
        // backend.
        assertEquals("http://127.0.0.1/agreement/dispose.html",
                shadowOf((WebView) d.findViewById(R.id.agreement_web_view)).getLastLoadedUrl());
        // Confirming the agreement opens the cancellation dialog. The id is returned so the reply
        // can be read after that second dialog's choice.
        d.findViewById(R.id.agreement_confirm_btn).performClick();
        return id;
    }

    @Test
    public void storesQueriesAndShowsTheAgreement() {
        startGame();
        assertEquals("1", status(call("modoAgreeAppAgreement", "{\"finalStatus\":1}")));
        JsonObject query = call("modoQueryAppAgreement", null);
        assertEquals("1", query.get("status").getAsString());
        assertEquals(activity.getString(R.string.agree_text), query.get("text").getAsString());
        // Storing a refusal still replies "1"; only the later query shows it, as "-1".
        assertEquals("1", status(call("modoAgreeAppAgreement", "{\"finalStatus\":0}")));
        assertEquals("-1", status(call("modoQueryAppAgreement", null)));
        assertEquals("1", showPolicy(R.id.policy_agree_btn));
        assertEquals("-1", showPolicy(R.id.policy_refuse_btn));
    }

    /** Cancel replies "0"; confirm replies "1" and the success dialog restarts the app. */
    @Test
    public void disposesTheAccountAndRestarts() {
        startGame();
        String id = confirmAgreement();
        // Cancel in the confirmation dialog answers the waiting message with "0". A second round
        // is needed to reach confirm.
        click(R.id.cancellation_cancel_btn, "取消");
        assertEquals("0", status(reply(id)));
        id = confirmAgreement();
        click(R.id.cancellation_confirm_btn, "确认注销");
        assertEquals("1", status(reply(id)));
        // After a successful disposal the newest dialog carries the success text in the same
        // message view, and its single button restarts from the splash screen.
        assertEquals(activity.getString(R.string.cancellation_suc_explian), text(R.id.cancellation_message_tv));
        click(R.id.cancellation_cancel_btn, "确定");
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The protection notice continues with "1"; the cancelled one closes the screen. */
    @Test
    public void protectionNoticeContinuesOrCloses() {
        startGame();
        String id = send("modoCancellation", "{\"isDispose\":1,\"disposeTime\":\"2030-01-02\"}");
        // The dispose time from the message is appended to the protection text as given.
        assertEquals(activity.getString(R.string.cancellation_protection_explian) + "2030-01-02",
                text(R.id.cancellation_message_tv));
        click(R.id.cancellation_confirm_btn, "继续登录");
        assertEquals("1", status(reply(id)));
        // isDispose 0 shows the already-cancelled notice. Its reply is not read, because closing
        // it finishes the screen.
        send("modoCancellation", "{\"isDispose\":0}");
        assertEquals(activity.getString(R.string.cancellationed_explian), text(R.id.cancellation_message_tv));
        click(R.id.cancellation_cancel_btn, "关闭");
        assertTrue(activity.isFinishing());
    }
}
