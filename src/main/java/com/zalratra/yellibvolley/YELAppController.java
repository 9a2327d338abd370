package com.zalratra.yellibvolley;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue and image loader of the app; every instance shares them, so
 * requests from any YELVolley go through the same queue and cache.
 */
public class YELAppController {

    public static final String TAG = YELAppController.class.getSimpleName();

    /**
     * Static, so the first instance's context creates the queue that all later instances share.
     */
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    private Context mContext;

    public YELAppController(Context context) {
        // The application context, so the static queue keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * Decoded images are kept in memory, up to 20 of them.
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // sizeOf is not overridden, so each bitmap counts as 1 whatever its byte size: 20
            // small or 20 large images alike.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    // Volley passes its cache key here, which includes the requested size and
                    // scale type, so one URL at two sizes takes two entries.
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    /**
     * An empty tag falls back to TAG, so every request can be cancelled by its tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag is set before the request is queued, so cancelAll with that tag reaches it.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
