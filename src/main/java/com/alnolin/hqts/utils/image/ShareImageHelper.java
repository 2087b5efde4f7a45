/*
 * Turns an off-screen view into an image file in two phases. save measures, lays out and draws the
 * view into a white ARGB_8888 bitmap on the calling thread. A new worker thread then compresses
 * that bitmap into the target file. finish posts onSuccess or onError, followed by onComplete, to
 * the main looper, so the results never reach the callback on the worker thread. All settings come
 * from ShareImageBuilder into final fields. savePath must end with a separator, because the file
 * path is built by plain concatenation.
 */
package com.alnolin.hqts.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a view that is not attached to any window at a fixed size and saves it as an image
 * file at savePath + fileName (PNG when the name ends with ".png", JPEG otherwise).
 */
public class ShareImageHelper {

    private final View view;
    private final String fileName;
    private final String savePath;
    private final int width;
    private final int height;
    private final ShareImageCallback callback;
    /**
     * Bound to the main looper, so finish can deliver results there from the worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ShareImageHelper(ShareImageBuilder builder) {
        this.view = builder.view;
        this.fileName = builder.fileName;
        this.savePath = builder.savePath;
        this.width = builder.width;
        this.height = builder.height;
        this.callback = builder.callback;
    }

    /** Renders the view now (on the calling, main thread) and writes the file in the background. */
    public void save() {
        // onStart is called directly, not posted, so it runs before rendering on the thread that
        // called save.
        if (callback != null) {
            callback.onStart(fileName);
        }
        final Bitmap bitmap;
        try {
            // EXACTLY specs force the view to width x height, whatever its layout params say. A
            // width or height left at the builder default of 0 makes createBitmap throw
            // IllegalArgumentException, which the catch reports as a render error.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The white fill comes first because JPEG has no alpha, so transparent areas would
            // otherwise come out black.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        } catch (RuntimeException e) {
            finish(null, new ShareError("render failed: " + e.getMessage()));
            return;
        }
        // Compression and disk writes run off the caller's thread; save does not touch the bitmap
        // after handing it over.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Plain concatenation: savePath "/a/b/" with fileName "p.png" gives "/a/b/p.png",
                // while "/a/b" would give "/a/bp.png".
                File file = new File(savePath + fileName);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // The format follows the extension, ignoring case: "G1.PNG" becomes PNG, while
                    // "g1.jpg" or a name without an extension becomes JPEG. Quality 100 only
                    // affects JPEG.
                    Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                            ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                    bitmap.compress(format, 100, out);
                    out.flush();
                    finish(file.getAbsolutePath(), null);
                } catch (IOException e) {
                    finish(null, new ShareError("save failed: " + e.getMessage()));
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The bitmap is recycled on both paths after the stream is closed. Each call
                    // to save renders a new bitmap, so a helper can be saved again.
                    bitmap.recycle();
                }
            }
        }).start();
    }

    /**
     * Without a callback the run is silent. Otherwise one runnable delivers exactly one of
     * onSuccess or onError, then onComplete, in that order.
     */
    private void finish(final String path, final ShareError error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(fileName, path);
                } else {
                    callback.onError(error);
                }
                callback.onComplete(fileName);
            }
        });
    }

    /**
     * Takes the view and file name in its constructor and the rest through chained setters. Width
     * and height stay 0 and savePath stays null unless they are set.
     */
    public static class ShareImageBuilder {
        private final View view;
        private final String fileName;
        private String savePath;
        private int width;
        private int height;
        private ShareImageCallback callback;

        public ShareImageBuilder(View view, String fileName) {
            this.view = view;
            this.fileName = fileName;
        }

        /** The directory, ending with a separator. */
        public ShareImageBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public ShareImageBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ShareImageBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ShareImageBuilder setCallback(ShareImageCallback callback) {
            this.callback = callback;
            return this;
        }

        public ShareImageHelper build() {
            return new ShareImageHelper(this);
        }
    }
}
