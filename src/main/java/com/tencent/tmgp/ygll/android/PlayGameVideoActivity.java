package com.tencent.tmgp.ygll.android;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.tencent.driverlibrary.preload.PreloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays a game video full screen. The result code is 1 when the video played to its end and 0
 * when it could not play or the user left it.
 */
public class PlayGameVideoActivity extends Activity {
    static final int REQUEST_CODE = 16641;
    private static final String EXTRA_RES = "isResExists";
    private static final String EXTRA_NETWORK = "isNetworkExists";
    private static final String EXTRA_SD = "isSdExists";
    private static final String EXTRA_PATH = "path";

    /**
     * The source is the bundled asset "game" + path when isResExists, else the file cached under
     * the preload folder when isSdExists, else the game's domain + path when isNetworkExists.
     */
    public static void open(Activity activity, boolean isResExists, boolean isNetworkExists, boolean isSdExists, String path) {
        Intent intent = new Intent(activity, PlayGameVideoActivity.class);
        intent.putExtra(EXTRA_RES, isResExists);
        intent.putExtra(EXTRA_NETWORK, isNetworkExists);
        intent.putExtra(EXTRA_SD, isSdExists);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game_video);
        // 0 unless the video reaches its end, so leaving with back also reports 0.
        setResult(0);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setResult(1);
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setResult(0);
                finish();
                return true;
            }
        });
        String source = getVideoSource();
        if (source == null) {
            finish();
            return;
        }
        videoView.setVideoPath(source);
        videoView.start();
    }

    private String getVideoSource() {
        Intent intent = getIntent();
        String path = intent.getStringExtra(EXTRA_PATH);
        if (path == null) {
            return null;
        }
        if (intent.getBooleanExtra(EXTRA_RES, false)) {
            return copyAssetToCache("game" + path);
        }
        String domain = MainActivity.mGameDomain;
        if (domain == null) {
            return null;
        }
        if (intent.getBooleanExtra(EXTRA_SD, false)) {
            // The folder MainActivity.downloadVideoFile saves into.
            File file = new File(PreloadUtil.preloadPath + domain.replace("://", "/") + path);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        if (intent.getBooleanExtra(EXTRA_NETWORK, false)) {
            return domain + path;
        }
        return null;
    }

    /**
     * VideoView cannot open an asset, so it is copied to the cache folder first. Returns the copy's
     * path, or null when the asset cannot be read.
     */
    private String copyAssetToCache(String assetName) {
        File target = new File(getCacheDir(), "video_" + assetName.substring(assetName.lastIndexOf('/') + 1));
        try (InputStream in = getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
