/*
 * Adds nothing to Banner: both constructors only pass through, so code and XML can use it wherever
 * a Banner fits.
 */
package com.alnolin.hqts.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The home page's top banner: a youth Banner, used with its own API.
 */
public class EricBanner extends Banner {

    public EricBanner(Context context) {
        super(context);
    }

    public EricBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
