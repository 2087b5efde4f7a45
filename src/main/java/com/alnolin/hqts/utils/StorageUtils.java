/*
 * Resolves the app's storage directories and copies streams into files. getCacheDir uses the
 * external cache directory, or the internal cache when external storage gives null, and every
 * cache subfolder is built under that root; the album and video folders sit under the public
 * Pictures and Movies directories. Each getter passes its File through ensure, so mkdirs has been
 * tried before the path is returned. Some paths end with a separator and some do not, so callers
 * must either append a file name directly or use new File(dir, name).
 */
package com.alnolin.hqts.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files. Every getter creates its directory on demand.
 * Caches live in the app's external cache directory; album pictures and videos in the public folders.
 */
public class StorageUtils {

    private static final String APP_FOLDER = "hqts";

    /** The app's cache root (no trailing separator); cleared when the main screen goes away. */
    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available; the internal
        // cache directory then serves as the root, so the cache subfolders are never built on a
        // null parent.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return ensure(dir).getAbsolutePath();
    }

    /** Generated share posters of one user, with a trailing separator (callers append the file name). */
    public static String getPosterDir(Context context, String userId) {
        // userId becomes a path segment: user 42 gives <cache>/poster/42/, and a null userId gives
        // a folder literally named "null".
        return ensure(new File(getCacheDir(context), "poster" + File.separator + userId)).getAbsolutePath() + File.separator;
    }

    /** Downloaded images that are shared next, with a trailing separator. */
    public static String getShareImageDir(Context context) {
        return ensure(new File(getCacheDir(context), "share")).getAbsolutePath() + File.separator;
    }

    /** Downloaded detail images that are shared next, with a trailing separator. */
    public static String getCacheDirectory(Context context) {
        return ensure(new File(getCacheDir(context), "images")).getAbsolutePath() + File.separator;
    }

    /** Images downloaded by the in-app web pages for sharing, without a trailing separator. */
    public static String getImageCacheDir(Context context) {
        return ensure(new File(getCacheDir(context), "web_images")).getAbsolutePath();
    }

    /** The public album folder, without a trailing separator. */
    public static String getPictureDirectory(Context context) {
        return ensure(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER)).getAbsolutePath();
    }

    /** The public video folder, with a trailing separator. */
    public static String getVideoDir(Context context) {
        return ensure(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), APP_FOLDER)).getAbsolutePath() + File.separator;
    }

    /** Writes the whole stream to dir + fileName; true when it was written. */
    public static boolean saveFile(InputStream in, String fileName, String dir) {
        // The directory is created first because FileOutputStream throws FileNotFoundException, an
        // IOException, when the parent is missing, and this method would then return false.
        ensure(new File(dir));
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            // Copies in 8 KB chunks until read returns -1; only the first read bytes of each chunk
            // are written, so a short last chunk adds no stale bytes from the previous one.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here whether the copy succeeded or not, so the caller's
            // input stream is consumed and closed by this method.
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result of mkdirs is not checked: if creation fails, the path is still returned and the
     * later write reports the problem.
     */
    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
