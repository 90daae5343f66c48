/*
 * Builds a fixed-width, non-cancelable two-button notice from the dialog_cancellation layout and
 * lets callers fill it through chained setters. The constructor inflates the layout, sizes the
 * window and looks up the four views once. Every setter then writes to one of those views and
 * returns the same instance, so callers can chain setTitle, setMessage and the button setters
 * before show.
 */
package com.tencent.tmgp.ygll.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tmgp.ygll.android.R;

/**
 * A notice with a title, a message and cancel / confirm buttons. The setters return the dialog so
 * calls can be chained; the click listeners dismiss it themselves.
 */
public class CancellationDialog extends Dialog {
    private final TextView mTitleTv;
    private final TextView mMessageTv;
    private final Button mCancelBtn;
    private final Button mConfirmBtn;

    public CancellationDialog(Context context) {
        // No title, transparent window: the layout draws the dialog.
        super(context, R.style.publicDialogStyle);
        setContentView(R.layout.dialog_cancellation);
        // Only the buttons close it.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width is 85% of the screen's shorter side, so it is the same in portrait and
            // landscape: on a 1080x2340 screen that is (int) (1080 * 0.85) = 918 px. Height
            // follows the content.
            window.setLayout((int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The lookups must come after setContentView, because before that the window holds none of
        // these views.
        mTitleTv = findViewById(R.id.cancellation_title_tv);
        mMessageTv = findViewById(R.id.cancellation_message_tv);
        mCancelBtn = findViewById(R.id.cancellation_cancel_btn);
        mConfirmBtn = findViewById(R.id.cancellation_confirm_btn);
    }

    /**
     * Sets the title shown in the dialog's own layout (the window has no title bar).
     */
    public CancellationDialog setTitle(String title) {
        // This overloads Dialog.setTitle(CharSequence) rather than overriding it: a call with a
        // String argument picks this one and gets the dialog back for chaining.
        mTitleTv.setText(title);
        return this;
    }

    public CancellationDialog setMessage(String message) {
        mMessageTv.setText(message);
        return this;
    }

    /**
     * Replaces any earlier listener on the button. Nothing in this class closes the dialog on a
     * click, so the listener decides whether to dismiss.
     */
    public CancellationDialog setConfirmButton(String text, View.OnClickListener listener) {
        mConfirmBtn.setText(text);
        mConfirmBtn.setOnClickListener(listener);
        return this;
    }

    public CancellationDialog setCancelButton(String text, View.OnClickListener listener) {
        mCancelBtn.setText(text);
        mCancelBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * GONE also frees the button's layout space, which leaves the cancel button as the only
     * control in the button row.
     */
    public CancellationDialog setConfirmBtnGone() {
        mConfirmBtn.setVisibility(View.GONE);
        return this;
    }
}
