/*
 * File helpers that report failure in two ways: recreateFile throws an IOException naming the step
 * that failed, while deleteFileIfExists and copyFile return false. Both creating helpers make
 * missing parent folders first.
 */
package com.tencent.driverlibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers for the preload cache. */
public class FileUtil {
    /**
     * Makes the parent folders, deletes any file at path and creates it empty.
     */
    public static File recreateFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // exists is checked before mkdirs because mkdirs returns false for a folder that is
        // already there, which would wrongly throw.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
        // createNewFile returns false if the file reappeared between the delete and this call.
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /** Returns true when a file was there and is now deleted. */
    public static boolean deleteFileIfExists(String path) {
        File file = new File(path);
        // Returns false both when nothing was there and when the delete failed, so callers cannot
        // tell these cases apart.
        return file.exists() && file.delete();
    }

    /**
     * Copies from over to, replacing to. A missing source leaves the target alone; returns
     * false then or on an I/O error.
     */
    public static boolean copyFile(String from, String to) {
        File src = new File(from);
        // isFile rejects folders as well as missing paths.
        if (!src.isFile()) {
            return false;
        }
        File parent = new File(to).getParentFile();
        if (parent != null) {
            // If the folder cannot be made, opening the output stream fails and the IOException
            // path returns false.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing target. Try-with-resources closes both streams
        // even when copying fails midway, which can leave a partly written target.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the n
            // bytes actually read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "copy failed: " + e.getMessage());
            return false;
        }
    }
}
