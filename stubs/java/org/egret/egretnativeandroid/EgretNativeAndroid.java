package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Egret native engine (not served): no rendering and no game. initialize shows a
 * plain view naming the URL; the state is public so the start runner and tests can play the
 * game's part (call the registered interfaces, read the messages sent to the game).
 */
public class EgretNativeAndroid {
    /** The engine made last, for the start runner and tests. */
    public static EgretNativeAndroid lastCreated;

    /** Engine settings; the stand-in only keeps them. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean useCutout;
        public boolean immersiveMode;
        public String preloadPath;
    }

    public final Config config = new Config();
    /** Interfaces the app registered by name (game to app). */
    public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new ConcurrentHashMap<>();
    /** Every message passed to callExternalInterface (app to game), in order. */
    public final List<String> sentMessages = new CopyOnWriteArrayList<>();
    public String url;
    public boolean paused;
    public boolean exited;

    private final Context context;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        lastCreated = this;
    }

    /** True when the device reports OpenGL ES 2.0 or later. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /** Keeps the URL and builds the root view: a plain text naming the URL. */
    public boolean initialize(String url) {
        this.url = url;
        rootFrameLayout = new FrameLayout(context);
        rootFrameLayout.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("engine stand-in: " + url);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        rootFrameLayout.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Only sets a flag; the real engine stops the game.
     */
    public void exitGame() {
        exited = true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    /**
     * The message reaches no game and is only recorded, whereas Egret delivers it to the game's
     * JavaScript.
     */
    public void callExternalInterface(String name, String message) {
        sentMessages.add(message);
    }
}
