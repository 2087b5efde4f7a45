/*
 * Turns whatever banner item object it gets into something Glide can load, then loads it into the
 * page's image view.
 */
package com.alnolin.hqts.utils;

import android.content.Context;
import android.widget.ImageView;

import com.alnolin.hqts.model.HomeBannerModel;
import com.alnolin.hqts.model.SearchTypeModel;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner pages with Glide. The banners are fed HomeBannerModel, SearchTypeModel or plain
 * image URL lists.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Model items are unwrapped to their image URL; any other object, such as a URL string,
        // goes to Glide unchanged.
        Object source = path;
        if (path instanceof HomeBannerModel) {
            source = ((HomeBannerModel) path).getImageUrl();
        } else if (path instanceof SearchTypeModel) {
            source = ((SearchTypeModel) path).getImageUrl();
        }
        Glide.with(context).load(source).into(imageView);
    }
}
