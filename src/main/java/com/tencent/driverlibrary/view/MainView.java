package com.tencent.driverlibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.driverlibrary.util.ConsoleLogUtil;

import java.util.Locale;

/**
 * The views around the game: loading progress and tips, the logo, and the debug line with its
 * console button. Call its methods on the UI thread.
 */
public class MainView {
    private final Activity activity;
    private ProgressBar progressBar;
    private TextView progressTv;
    private TextView tipsTv;
    private TextView tvMemory;
    private String versionName;
    private RelativeLayout logoLayout;
    private View logoView;

    public MainView(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingView(ProgressBar progressBar, TextView progressTv, TextView tipsTv) {
        this.progressBar = progressBar;
        this.progressTv = progressTv;
        this.tipsTv = tipsTv;
        if (progressBar != null) {
            progressBar.setMax(100);
        }
    }

    /**
     * tvMemory shows the version and the memory in use; consoleBtn refreshes it and shows the
     * console lines in a dialog.
     */
    public void setDebugView(TextView tvMemory, Button consoleBtn, String versionName) {
        this.tvMemory = tvMemory;
        this.versionName = versionName;
        updateMemory();
        if (consoleBtn != null) {
            consoleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMemory();
                    showConsole();
                }
            });
        }
    }

    /**
     * The views closeLoading hides (either may be null). On a notched screen the layout is
     * padded by the status bar height to keep clear of the cutout.
     */
    public void setLogoView(RelativeLayout logoLayout, View logoView, boolean isNotch) {
        this.logoLayout = logoLayout;
        this.logoView = logoView;
        if (isNotch && logoLayout != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int top = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            logoLayout.setPadding(logoLayout.getPaddingLeft(), logoLayout.getPaddingTop() + top,
                    logoLayout.getPaddingRight(), logoLayout.getPaddingBottom());
        }
    }

    /** Progress as a percentage of total, e.g. 30 of 120 gives "25%"; waitMsg goes to the tips. */
    public void setProgress(int progress, int total, String waitMsg) {
        int percent = total > 0 ? (int) Math.min(100, Math.max(0, progress * 100L / total)) : 0;
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
        if (progressTv != null) {
            progressTv.setText(percent + "%");
        }
        if (!TextUtils.isEmpty(waitMsg)) {
            showTips(waitMsg);
        }
    }

    public void showTips(String tips) {
        if (tipsTv != null) {
            tipsTv.setText(tips);
            tipsTv.setVisibility(View.VISIBLE);
        }
    }

    public void hideLogo() {
        if (logoLayout != null) {
            logoLayout.setVisibility(View.GONE);
        }
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
    }

    private void updateMemory() {
        if (tvMemory == null) {
            return;
        }
        Runtime rt = Runtime.getRuntime();
        double usedMb = (rt.totalMemory() - rt.freeMemory()) / (1024.0 * 1024.0);
        tvMemory.setText(String.format(Locale.US, "v%s  内存: %.1fMB", versionName, usedMb));
    }

    private void showConsole() {
        String text = TextUtils.join("\n", ConsoleLogUtil.getLines());
        new AlertDialog.Builder(activity)
                .setTitle("控制台")
                .setMessage(text.isEmpty() ? "暂无日志" : text)
                .setPositiveButton("关闭", null)
                .show();
    }
}
