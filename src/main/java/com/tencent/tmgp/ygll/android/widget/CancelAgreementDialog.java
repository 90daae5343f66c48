package com.tencent.tmgp.ygll.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.tmgp.ygll.android.R;

/**
 * Shows the account-disposal agreement page with cancel and confirm buttons. The buttons only
 * report to the AgreementListener; the listener decides whether to dismiss.
 */
public class CancelAgreementDialog extends Dialog {
    private AgreementListener mAgreementListener;

    public interface AgreementListener {
        void onAgreementCancel(View v);

        void onAgreementcConfirm(View v);
    }

    public CancelAgreementDialog(Context context, String agreementUrl) {
        // No title, transparent window: the layout draws the dialog.
        super(context, R.style.publicDialogStyle);
        setContentView(R.layout.dialog_cancel_agreement);
        // Only the buttons close it.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * 0.85), (int) (metrics.heightPixels * 0.8));
        }
        WebView webView = findViewById(R.id.agreement_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(agreementUrl)) {
            webView.loadUrl(agreementUrl);
        }
        findViewById(R.id.agreement_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgreementListener != null) {
                    mAgreementListener.onAgreementCancel(v);
                }
            }
        });
        findViewById(R.id.agreement_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgreementListener != null) {
                    mAgreementListener.onAgreementcConfirm(v);
                }
            }
        });
    }

    public void setAgreementListener(AgreementListener listener) {
        mAgreementListener = listener;
    }
}
