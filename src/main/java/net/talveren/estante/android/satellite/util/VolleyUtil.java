/*
 * Lazily built, process-wide Volley objects. The RequestQueue is created and started on first use
 * with a disk cache and HurlStack networking. The ImageLoader shares that queue and keeps decoded
 * bitmaps in a memory LRU cache. All three getters are synchronized on the class, so concurrent
 * first calls create each object only once. getImageLoader calls getRequestQueue while holding the
 * same lock, which is allowed because the lock is reentrant.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Volleyユーティリティ。
 * One RequestQueue, one ImageLoader and one ThumbnailLoader shared by the whole process.
 */
public class VolleyUtil {

    /** メモリキャッシュする画像の合計サイズ(byte) */
    private static final int IMAGE_CACHE_SIZE = 4 * 1024 * 1024;

    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;
    private static ThumbnailLoader sThumbnailLoader;

    /**
     * 共有のRequestQueueを取得します。初回に作成して開始します。
     *
     * @param context コンテキスト
     * @return RequestQueue
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            // The disk cache sits in the app cache directory, so
            // SatelliteDeleteFileUtil.deleteAppFiles also removes it.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            sRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
                    new BasicNetwork(new HurlStack()));
            // A RequestQueue dispatches nothing until start is called, so it is started once, here
            // at creation.
            sRequestQueue.start();
        }
        return sRequestQueue;
    }

    /**
     * 共有のImageLoaderを取得します。
     *
     * @param context コンテキスト
     * @return ImageLoader
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        if (sImageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Measuring entries in bytes makes the 4 MiB limit a byte budget. For example,
                    // a 512x512 ARGB_8888 bitmap takes 512*512*4 = 1 MiB, so four of them fill the
                    // cache and adding a fifth evicts the least recently used.
                    return value.getByteCount();
                }
            };
            // The ImageCache adapter routes Volley's memory-cache lookups and stores to the
            // LruCache keyed by the string Volley passes in, so images are held only in memory
            // here and can be refetched through the queue.
            sImageLoader = new ImageLoader(getRequestQueue(context), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }

    /**
     * 共有のThumbnailLoaderを取得します。
     *
     * @param context コンテキスト
     * @return ThumbnailLoader
     */
    public static synchronized ThumbnailLoader getThumbnailLoader(Context context) {
        if (sThumbnailLoader == null) {
            sThumbnailLoader = new ThumbnailLoader(context);
        }
        return sThumbnailLoader;
    }
}
