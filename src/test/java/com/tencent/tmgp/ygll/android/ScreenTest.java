/*
 * Drives screen messages from the game and checks the views they change. runProgress and
 * closeLoading move and hide the loading view, and the memory label and console dialog appear
 * afterwards. reloadGame must restart through SplashActivity, with an alarm and a process kill.
 * The back key must need two presses within two seconds to exit. Each test starts the game first
 * and then sends messages as the game would.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** Loading views, reload, back key. */
public class ScreenTest extends AppTestBase {
    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingMovesClosesAndDebugShows() {
        startGame();
        send("runProgress", "{\"progress\":30,\"total\":120,\"waitMsg\":\"w\"}");
        // 30 of 120 is a quarter, so the bar and the label expect the percentage 25, not the raw
        // 30.
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.progress_pb)).getProgress());
        assertEquals("25%", text(R.id.progress_tv));
        assertEquals("w", text(R.id.tips_tv));
        send("closeLoading", null);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_pb).getVisibility());
        // Expects "v1.0.0", a space, anything, then a number with one decimal and "MB", such as
        // "v1.0.0 12.3MB". The first argument puts the actual text in the failure message.
        assertTrue(text(R.id.tv_memory), text(R.id.tv_memory).matches("v1\\.0\\.0 .*\\d+\\.\\dMB"));
        activity.findViewById(R.id.console_btn).performClick();
        CharSequence console = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        // The console lists the messages received as JSON, so it must include the closeLoading
        // just sent.
        assertTrue(console.toString().contains("\"funcName\":\"closeLoading\""));
    }

    @Test
    public void reloadRestarts() {
        startGame();
        send("reloadGame", null);
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The alarm's PendingIntent must target SplashActivity too, not just the activity started
        // directly.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(SplashActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Robolectric records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** One press warns; after two seconds it warns again; a second within two seconds exits. */
    @Test
    public void backTwiceExits() {
        startGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Kept so the finally block can restore it; otherwise later tests would keep a manager
        // that blocks System.exit.
        SecurityManager sm = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty check allows everything else, including the later call that restores the
            // old manager.
            public void checkPermission(Permission p) {
            }

            // Turns System.exit into a SecurityException carrying the status, so the exit can be
            // asserted instead of ending the JVM.
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // Moves the main looper's clock past the two-second window, so the next press counts
            // as a first press again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ShadowToast.reset();
            // True means the activity consumed the key.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // Two presses two seconds apart must not have exited the engine.
            assertFalse(engine().exited);
            // A third press, inside the window of the second, must exit with status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class,
                    () -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)).getMessage());
        } finally {
            System.setSecurityManager(sm);
        }
        // exitGame and finish ran before System.exit, since both show even though the exit threw.
        assertTrue(engine().exited);
        assertTrue(activity.isFinishing());
    }
}
