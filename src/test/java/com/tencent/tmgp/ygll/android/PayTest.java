/*
 * Tests the "pay" message from the game. A helper first logs in with the QQ button of the login
 * dialog. The first test checks that a recharge answers status "0" with a toast and that a
 * recharge after YSDKApi.answerNextRechargePaid answers "1", both echoing the login's openid. The
 * second test keeps two payments pending and checks that each reply reaches its own callbackId.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment through the billing stand-in (it cannot answer a cancel). */
public class PayTest extends AppTestBase {
    /**
     * Both pays send this same payload, so only the YSDKApi hook decides whether a recharge is
     * paid.
     */
    static final String PAY = "{\"zoneId\":\"1\",\"pf\":\"p\",\"isCanChange\":true,\"resId\":\"r\"}";

    String login() {
        startGame();
        // The dialog shows up asynchronously; clicking before it exists would throw a
        // NullPointerException.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String id = send("login", null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.qq_login).performClick();
        return reply(id).get("openid").getAsString();
    }

    @Test
    public void unpaidRepliesZeroPaidOne() {
        String openid = login();
        JsonObject r = call("pay", PAY);
        assertEquals("0", r.get("status").getAsString());
        assertEquals(openid, r.get("openid").getAsString());
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast());
        // The hook is read and cleared by the next recharge only, so it must be set just before
        // the second pay.
        YSDKApi.answerNextRechargePaid();
        r = call("pay", PAY);
        assertEquals("1", r.get("status").getAsString());
        assertEquals(openid, r.get("openid").getAsString());
    }

    /** Two payments outstanding at once: each answer goes to its own request. */
    @Test
    public void eachPayGetsItsOwnAnswer() {
        login();
        // Set before both requests, so only the first recharge, callback "a", is paid and the
        // second gets the default unpaid answer.
        YSDKApi.answerNextRechargePaid();
        // Calls sendToNative directly with the known callbackId "a", so the two pending requests
        // have distinct ids.
        engine().externalInterfaces.get("sendToNative").callback("{\"funcName\":\"pay\",\"callbackId\":\"a\",\"data\":" + PAY + "}");
        String b = send("pay", PAY);
        // Both replies are read only after both requests are sent, so swapped callbacks would swap
        // "1" and "0".
        assertEquals("1", reply("a").get("status").getAsString());
        assertEquals("0", reply(b).get("status").getAsString());
    }
}
