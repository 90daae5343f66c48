/*
 * Runs the app once as a device would and dumps what a person would see. It launches the app and
 * plays the game's opening messages if the engine loaded a page, then lets it settle. It prints
 * the visible texts of the screen and any open dialog, the activity the app opened, and every
 * message sent to the game. Finally it draws the screen and the dialog into one PNG.
 */
package com.tencent.tmgp.ygll.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The start runner (mvn -q test -Pstart): the app against the backend stand-in; prints the screen and the bridge's messages, writes target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        launch();
        // Stops waiting when either the engine has a page url, or startup went to another screen
        // such as the agreement page. In the second case the game messages are skipped.
        waitFor(() -> engine() != null && engine().url != null || shadowOf(activity).peekNextStartedActivity() != null);
        if (engine() != null && engine().url != null) {
            // init and doJsReady each wait for their reply in turn; closeLoading is sent without
            // waiting, since nothing here reads its answer.
            reply(send("init", null));
            reply(send("doJsReady", null));
            send("closeLoading", null);
        }
        long end = System.currentTimeMillis() + 3000;
        // Keeps running the main looper for three seconds so delayed work reaches the screen. This
        // stays below waitFor's ten-second limit.
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("== screen");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts, because a dismissed one can still be the latest dialog.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("== dialog");
            print(dialogView);
        }
        if (shadowOf(activity).peekNextStartedActivity() != null) {
            System.out.println("== opened " + shadowOf(activity).peekNextStartedActivity().getComponent());
        }
        System.out.println("== sent to the game");
        if (engine() != null) {
            engine().sentMessages.forEach(System.out::println);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogView != null) {
            // Centres the dialog on the screen. With a 1080x1920 screen and a 918x600 dialog the
            // shift is ((1080-918)/2, (1920-600)/2) = (81, 660).
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote target/screen.png");
    }

    private static void print(View v) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole. Buttons are TextViews too, so they print with their labels.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
