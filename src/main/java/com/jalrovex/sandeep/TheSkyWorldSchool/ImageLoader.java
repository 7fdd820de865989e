package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a file cache in the app's cache folder, downloading it there first when it
 * is not cached, so a photo seen online is shown again offline.
 */
public class ImageLoader {
    private static final ExecutorService executorService = Executors.newFixedThreadPool(2);
    private final File cacheDir;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void DisplayImage(final String url, int loader, final ImageView imageView) {
        imageView.setImageResource(loader);
        if (url == null)
            return;
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!f.exists()) {
            try {
                InputStream is = new URL(url).openStream();
                OutputStream os = new FileOutputStream(f);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
            } catch (Exception e) {
                f.delete();
                return null;
            }
        }
        return BitmapFactory.decodeFile(f.getPath());
    }
}
