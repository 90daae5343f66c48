/*
 * Checks network loss and the screen lifecycle. One test fires the lost-network callbacks and
 * reads the toast. The other drives pause, resume, stop and destroy through the controller,
 * watching the engine's paused flag and the bound service connection.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Network loss, and the screen's lifecycle reaching the engine and the service. */
public class LifecycleTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void losingANetworkShowsTheTip() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // No screen is launched in this test, so a network callback must already be registered
        // once the application exists.
        assertFalse(shadowOf(cm).getNetworkCallbacks().isEmpty());
        for (NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
            c.onLost(cm.getActiveNetwork());
        }
        assertEquals(app.getString(R.string.tips_check_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseResumeReachTheEngineAndTheServiceIsBoundUntilDestroy() {
        startGame();
        ShadowApplication sa = shadowOf(app);
        // Exactly one service is bound after start, and that same connection must be the one
        // unbound on destroy.
        assertEquals(1, sa.getBoundServiceConnections().size());
        ServiceConnection c = sa.getBoundServiceConnections().get(0);
        controller.pause();
        assertTrue(engine().paused);
        controller.resume();
        assertFalse(engine().paused);
        assertTrue(sa.getUnboundServiceConnections().isEmpty());
        // Runs pause, stop, then destroy, in the order Android uses; the unbind is expected only
        // after destroy.
        controller.pause().stop().destroy();
        assertEquals(c, sa.getUnboundServiceConnections().get(0));
    }
}
