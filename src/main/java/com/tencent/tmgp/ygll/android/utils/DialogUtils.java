/*
 * Shows a dialog on its owner activity's UI thread by posting to that activity's decor view. It
 * refuses when the dialog is null, has no owner, or its owner is finishing.
 */
package com.tencent.tmgp.ygll.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

/**
 * dialog 处理
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";

    private DialogUtils() {
    }

    /**
     * 在所属Activity的界面线程上显示Dialog
     */
    public static boolean showSelf(final Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        // The owner is set by setOwnerActivity, or automatically when the dialog was created with
        // an Activity context.
        final Activity act = dialog.getOwnerActivity();
        if (act == null) {
            Log.e(TAG, "act is null");
            return false;
        }
        if (act.isFinishing()) {
            Log.e(TAG, "activity is finishing");
            return false;
        }
        try {
            // A return of true only means show() was queued; it runs later, after the finishing
            // check has already passed.
            act.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "showSelf error " + e.getLocalizedMessage());
            return false;
        }
    }
}
