/*
 * Rounds bitmap corners for Glide and makes every instance count as the same transformation for
 * memory and disk caching.
 */
package com.alnolin.hqts.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for list thumbnails and avatars: the image with rounded corners.
 */
public class ImageTransform extends BitmapTransformation {

    private static final String ID = "com.alnolin.hqts.utils.ImageTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));
    private static final int RADIUS_DP = 5;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Converts 5 dp to pixels with the system density and truncates; for example, density 2.75
        // gives 13 px.
        int radius = (int) (RADIUS_DP * Resources.getSystem().getDisplayMetrics().density);
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Equality, hash and disk key all rest on ID alone, so a changed radius would reuse
        // thumbnails cached with the old one unless ID changes too.
        return o instanceof ImageTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
