package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image through Glide's image cache, the one that the online views fill when they load
 * the same URL with Glide, so a photo seen online is shown again offline; the loader resource
 * shows until the image is there.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * loader is a drawable resource id. It stays in the view while Glide looks in its cache or
     * fetches the URL.
     */
    public void DisplayImage(String url, int loader, ImageView imageView) {
        Glide.with(context).load(url).placeholder(loader).into(imageView);
    }
}
