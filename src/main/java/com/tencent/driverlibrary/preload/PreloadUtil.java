/*
 * Creates the preload folder inside the app's internal files directory and publishes its path in a
 * static field. preloadPath stays null until init runs.
 */
package com.tencent.driverlibrary.preload;

import android.content.Context;

import java.io.File;

/**
 * The folder of cached game files (videos, the engine's preload), under the app's own files.
 */
public class PreloadUtil {
    /** Ends with a separator; callers append to it. Set by init, which JConnectN calls. */
    public static String preloadPath;

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "preload");
        // An existing folder is reused, since mkdirs does nothing when the folder is already
        // there.
        dir.mkdirs();
        preloadPath = dir.getAbsolutePath() + File.separator;
    }
}
