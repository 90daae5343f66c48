/*
 * Drives the login dialog offered at game start. YSDKApi.answerNextLogin sets the flag for the
 * next login, the dialog buttons start it, and the toasts plus the next AlertDialog show the
 * outcome. A failed login replaces the dialog with a new one, which fail waits for by comparing
 * instances.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login through the QQ / WeChat dialog, and the login flags. */
public class LoginTest extends AppTestBase {
    static AlertDialog dialog() {
        // The newest AlertDialog, or null before one is shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Answers the shown dialog's choice with flag and waits for the next dialog. */
    static void fail(int flag, String toast) {
        AlertDialog d = dialog();
        YSDKApi.answerNextLogin(flag);
        d.findViewById(R.id.qq_login).performClick();
        // A new AlertDialog instance marks the retry; comparing identity keeps the old dialog from
        // matching.
        waitFor(() -> dialog() != d);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void logsInThroughTheDialogThenAtOnce() {
        startGame();
        waitFor(() -> dialog() != null);
        assertEquals("您尚未登录或者之前的登录已过期，请重试", ShadowToast.getTextOfLatestToast());
        String id = send("login", null);
        // The login reply is held until a choice in the dialog succeeds.
        assertNull(find(id));
        fail(1002, "QQ登录失败，请重试");
        // No flag is queued for this click, and the WeChat login succeeds with platform 2.
        dialog().findViewById(R.id.wechat_login).performClick();
        JsonObject user = reply(id);
        assertEquals(2, user.get("platform").getAsInt());
        assertEquals("standin-wx", user.get("pf").getAsString());
        for (String k : new String[] {"openid", "accessToken", "payToken", "pf_key"}) {
            assertFalse(k, user.get(k).getAsString().isEmpty());
        }
        send("loginSuc", null);
        // After loginSuc, login replies at once with the same user data and shows no dialog.
        id = send("login", null);
        assertEquals(user, find(id).get("data"));
    }

    /** Each failing flag shows its own toast and reopens the dialog; 3103 only logs out. */
    @Test
    public void failingFlags() {
        startGame();
        waitFor(() -> dialog() != null);
        // Each case is a four-digit flag followed by its toast text.
        String[] cases = {"3101您的账号没有进行实名认证，请实名认证后重试", "1001用户取消授权，请重试", "1003QQ登录异常，请重试",
            "1004手机未安装手Q，请安装后重试", "1005手机手Q版本太低，请升级后重试", "2000手机未安装微信，请安装后重试",
            "2001手机微信版本太低，请升级后重试", "2002用户取消授权，请重试", "2003用户拒绝了授权，请重试", "2004微信登录失败，请重试"};
        for (String c : cases) {
            fail(Integer.parseInt(c.substring(0, 4)), c.substring(4));
        }
        AlertDialog d = dialog();
        int toasts = ShadowToast.shownToastCount();
        YSDKApi.answerNextLogin(3103);
        d.findViewById(R.id.qq_login).performClick();
        // The condition is true at once, so this runs the main looper a single time.
        waitFor(() -> true);
        assertSame(d, dialog());
        assertFalse(d.isShowing());
        // 3103 only dismisses the dialog: no new dialog appears and no toast is shown.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
