/*
 * Checks the start. The engine gets the game url from the init answer, its root view is placed in
 * the scroll view, and sendToNative is registered. An init.json holding only "url" must still
 * start the game, and a 500 from init must show its status in the tips text.
 */
package com.tencent.tmgp.ygll.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The start, and its failure on the loading view. */
public class StartTest extends AppTestBase {
    @Test
    public void startsTheEngineOnTheConfigUrlInsideTheScreen() {
        startGame();
        assertEquals("http://127.0.0.1/game/index.html", engine().url);
        ScrollView scroll = activity.findViewById(R.id.scrollView);
        assertEquals(View.VISIBLE, scroll.getVisibility());
        // assertSame: the engine's own root layout, not a copy, is the scroll view's first child.
        assertSame(engine().getRootFrameLayout(), scroll.getChildAt(0));
        assertTrue(engine().externalInterfaces.containsKey("sendToNative"));
    }

    /** An answer without its data block still starts the game. */
    @Test
    public void startsWhenTheConfigHasNoData() throws Exception {
        // Replaces init.json, the body sent for the init POST, with one that has no data block.
        Files.write(new File(files, "init.json").toPath(), "{\"url\":\"http://127.0.0.1/game/index.html\"}".getBytes("UTF-8"));
        startGame();
        assertEquals("http://127.0.0.1/game/index.html", engine().url);
    }

    @Test
    public void showsAServerErrorInTheTips() {
        // Any status other than 200 makes the init POST answer "server error" with that status
        // instead of init.json.
        backend.initStatus = 500;
        launch();
        TextView tips = activity.findViewById(R.id.tips_tv);
        // The error text arrives asynchronously, so the test waits for it before checking for
        // "500".
        waitFor(() -> tips.getText().length() > 0);
        assertTrue(tips.getText().toString(), tips.getText().toString().contains("500"));
    }
}
