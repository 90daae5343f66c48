/*
 * Checks the static helpers one after another in a single test, against the Robolectric
 * application and the shadow connectivity and package managers. queryInit runs the async init GET
 * against the local backend and waits for its callback.
 */
package com.tencent.tmgp.ygll.android;

import static android.net.ConnectivityManager.*;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tmgp.ygll.android.http.BaseHttp;
import com.tencent.tmgp.ygll.android.http.InitHttp;
import com.tencent.tmgp.ygll.android.utils.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The public helpers offered to callers. */
public class HelpersTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Domains, random ids, owner-less dialogs, cached preferences, packages, network kinds, the init GET. */
    @Test
    public void helpersKeepTheirRules() throws Exception {
        // Keeps the scheme and host and drops the port, path and query.
        assertEquals("https://h.example", MainActivity.getDomain("https://h.example:8443/a/b.html?x=1"));
        // 300 characters, all lowercase letters or digits.
        assertTrue(RandomNumUtils.getRandomString(300).matches("[a-z0-9]{300}"));
        // A dialog built on the application context has no owning activity, so showSelf returns
        // false.
        assertFalse(DialogUtils.showSelf(new Dialog(app)));
        SPUtils.putBoolean(app, SPUtils.KEY_PRIVACY, true);
        // A null context still returns the value that was just stored.
        assertTrue(SPUtils.getBoolean(null, SPUtils.KEY_PRIVACY, false));
        // The value is also written to the demo_sp_data preferences file.
        assertTrue(app.getSharedPreferences("demo_sp_data", 0).getBoolean(SPUtils.KEY_PRIVACY, false));
        // Returns the first installed name in the list and skips the missing ones.
        assertEquals(app.getPackageName(), CheckPag.checkApkExist(app, new String[] {"no.such", app.getPackageName()}));
        String[] names = {"wifi", "2g", "3g", "4g"};
        // Wi-Fi ignores the subtype (-1 here). Mobile subtypes map EDGE to 2g, UMTS to 3g and LTE
        // to 4g.
        int[] kinds = {-1, NETWORK_TYPE_EDGE, NETWORK_TYPE_UMTS, NETWORK_TYPE_LTE};
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (int i = 0; i < names.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    i == 0 ? TYPE_WIFI : TYPE_MOBILE, kinds[i], true, true));
            assertEquals(names[i], DeviceUtil.getDeviceNetworkType(app));
        }
        // No active network gives "none".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", DeviceUtil.getDeviceNetworkType(app));
        // Before the file exists, the backend answers 404 and the callback gets fail with "HTTP
        // 404".
        assertEquals("fail HTTP 404", queryInit());
        // The request path is built from the package name, type 2 and group version 1000000.
        // Writing {} there makes the next query succeed with that body.
        File init = new File(files, "pack/init/packageName/" + app.getPackageName() + "/type/2/groupVersion/1000000");
        init.getParentFile().mkdirs();
        Files.write(init.toPath(), "{}".getBytes());
        assertEquals("{}", queryInit());
    }

    private String queryInit() {
        // The answer is held in an AtomicReference because the callback may run on another thread.
        // waitFor polls until either callback has set it.
        AtomicReference<String> answer = new AtomicReference<>();
        InitHttp.queryInitUrl(2, new BaseHttp.RequestCallback() {
            public void success(String result) {
                answer.set(result);
            }

            public void fail(String msg) {
                answer.set("fail " + msg);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
