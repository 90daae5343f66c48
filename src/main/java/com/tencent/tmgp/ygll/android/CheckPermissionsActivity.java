package com.tencent.tmgp.ygll.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Base screen that asks for runtime permissions and reports each one it asked for exactly once,
 * granted or refused, to the PremissionsCallback.
 */
public class CheckPermissionsActivity extends Activity {
    private static final int PERMISSION_REQUEST_CODE = 0x100;

    private PremissionsCallback mPremissionsCallback;
    private String mExplain;
    private String[] mRequested;

    public interface PremissionsCallback {
        void premissionSuccess(String permission);

        void premissionFailed(String permission);
    }

    public void setPremissionsCallback(PremissionsCallback callback) {
        mPremissionsCallback = callback;
    }

    /**
     * True when every permission given is granted to this process.
     */
    public boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for all the permissions given, including granted ones, so each reports once in
     * onRequestPermissionsResult. explain is shown to the user when one is refused.
     */
    public void requestPermissions(String explain, String[] permissions) {
        mExplain = explain;
        mRequested = permissions;
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // An interrupted request answers with empty arrays; the asked permissions then count as
        // refused, so each still reports once.
        String[] answered = permissions.length > 0 || mRequested == null ? permissions : mRequested;
        boolean refused = false;
        for (int i = 0; i < answered.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            refused |= !granted;
            if (mPremissionsCallback != null) {
                if (granted) {
                    mPremissionsCallback.premissionSuccess(answered[i]);
                } else {
                    mPremissionsCallback.premissionFailed(answered[i]);
                }
            }
        }
        if (refused && !TextUtils.isEmpty(mExplain)) {
            Toast.makeText(this, mExplain, Toast.LENGTH_LONG).show();
        }
    }
}
