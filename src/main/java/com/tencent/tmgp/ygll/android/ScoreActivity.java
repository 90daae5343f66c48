package com.tencent.tmgp.ygll.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tmgp.ygll.android.utils.CheckPag;

/**
 * Takes the user to this app's page in the store app so they can rate it, then closes.
 */
public class ScoreActivity extends Activity {
    private static final String MARKET_PACKAGE = "com.tencent.android.qqdownloader";

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ScoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckPag.openMarket(this, MARKET_PACKAGE, getPackageName());
        finish();
    }
}
