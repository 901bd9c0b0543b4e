/* Stand-in for xUtils 2 (stubs/xutils): a small working replacement of the members the app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image from its URL into an ImageView, showing the default images while loading and on failure. */
public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ExecutorService pool = Executors.newFixedThreadPool(2);
    private int loadFailedImage;
    private int loadingImage;
    private int connectTimeout = 15000;
    private int maxWidth;
    private int maxHeight;

    /**
     * Both cache arguments are ignored, so nothing is cached and every display() downloads the
     * image again, whereas xUtils 2 keeps memory and disk caches.
     */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
    }

    public void configThreadPoolSize(int size) {
        pool = Executors.newFixedThreadPool(Math.max(1, size));
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void configDefaultBitmapMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void display(final ImageView view, final String uri) {
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        view.setTag(uri);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    byte[] data = HttpUtils.readAll(conn.getInputStream());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    int sample = 1;
                    while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth
                            && options.outHeight / (sample * 2) >= maxHeight) {
                        sample *= 2;
                    }
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (IOException | RuntimeException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(view.getTag())) {
                            return;
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else if (loadFailedImage != 0) {
                            view.setImageResource(loadFailedImage);
                        }
                    }
                });
            }
        });
    }
}
