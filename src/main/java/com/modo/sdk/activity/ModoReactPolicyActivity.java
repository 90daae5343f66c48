/*
 * Runs a one-shot consent screen. open() parks the caller's callback in a static field and starts
 * the activity, then onCreate loads the agreement URL held by ModoUtil into a WebView. Either
 * button, or the back key, goes into answer(), which hands the choice to the parked callback and
 * finishes. Because the callback is static, only the latest open() is answered: a second open()
 * before the page answers replaces the earlier callback. The URL must be set through
 * ModoUtil.setUserInitAgreementUrl before onCreate runs, or the WebView stays blank.
 */
package com.modo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.modo.sdk.contents.ModoUtil;
import com.tencent.tmgp.ygll.android.R;

/**
 * Shows the user agreement (ModoUtil.getUserInitAgreementUrl) with agree and refuse buttons. Agree
 * calls comfirm(true), refuse (or back) cancel(false); then the page closes.
 */
public class ModoReactPolicyActivity extends Activity {
    /** An Activity can't be handed an object, so open() leaves the callback here. */
    private static PolicyActivity.PolicyCallBack sPolicyCallBack;

    public static void open(Activity activity, PolicyActivity.PolicyCallBack callBack) {
        // Stored before startActivity so it is already in place when onCreate runs and the buttons
        // are tapped.
        sPolicyCallBack = callBack;
        activity.startActivity(new Intent(activity, ModoReactPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modo_policy);
        WebView webView = findViewById(R.id.policy_web_view);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = ModoUtil.getUserInitAgreementUrl();
        // A null or empty URL skips loading, leaving both buttons usable over an empty WebView.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        findViewById(R.id.policy_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        findViewById(R.id.policy_refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    /**
     * Leaving the page without a choice counts as refusing, so the caller always gets an answer.
     */
    @Override
    public void onBackPressed() {
        answer(false);
    }

    /**
     * Reports the choice once, then closes.
     */
    private void answer(boolean agreed) {
        // The field is read and cleared before the call, so a second tap or a back press after a
        // click finds null and reports nothing; the callback fires at most once.
        PolicyActivity.PolicyCallBack callBack = sPolicyCallBack;
        sPolicyCallBack = null;
        if (callBack != null) {
            if (agreed) {
                callBack.comfirm(true);
            } else {
                callBack.cancel(false);
            }
        }
        // finish runs even when no callback was parked, so the page always closes.
        finish();
    }
}
