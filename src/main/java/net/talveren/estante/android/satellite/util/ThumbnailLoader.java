/*
 * Loads images into ImageViews through a Volley ImageLoader and keeps at most one pending request
 * per view. A new request for a view first cancels that view's earlier one. The listener callbacks
 * show the result or the failure image and drop the map entry, and cancelRequest lets callers
 * abandon a view's request explicitly. Both public methods are synchronized on the loader
 * instance.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;

public class ThumbnailLoader {

    public interface ThumbnailListener {
        void onLoadFinished(Bitmap bitmap);
        void onLoadFailed();
    }

    /**
     * Entries are added only for requests still loading and removed on success, error or
     * cancellation.
     */
    private final HashMap<ImageView, ImageLoader.ImageContainer> mImageContainerInProgress =
            new HashMap<ImageView, ImageLoader.ImageContainer>();
    private ImageLoader mImageLoader;

    public ThumbnailLoader(Context context) {
        mImageLoader = VolleyUtil.getImageLoader(context);
    }

    /**
     * サムネイルをセットします。
     * 
     * @param imageView ImageView
     * @param listener ThumbnailListener
     * @param url URL
     * @param loadingImage 読み込み中に表示するビットマップ
     * @param failedImage 読み込み失敗の場合に表示するビットマップ
     */
    public synchronized void setImage(final ImageView imageView,
            final ThumbnailListener listener, String url, Bitmap loadingImage, final Bitmap failedImage) {
        // Without a loading image the view keeps whatever it showed before until the response
        // arrives.
        if (loadingImage != null) {
            imageView.setImageBitmap(loadingImage);
        }

        // 前のリクエストをキャンセルしておく
        ImageLoader.ImageContainer container = mImageContainerInProgress.get(imageView);
        // Cancelling here stops a slower earlier response from overwriting the newer image in a
        // reused view.
        if (container != null) {
            container.cancelRequest();
            mImageContainerInProgress.remove(imageView);
        }

        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            public void onErrorResponse(VolleyError error) {
                mImageContainerInProgress.remove(imageView);
                if (failedImage != null) {
                    imageView.setImageBitmap(failedImage);
                }
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Volley can call onResponse first with a null bitmap while the download is
                // pending; that call is ignored so the map entry stays until the real image
                // arrives.
                if (bitmap != null) {
                    mImageContainerInProgress.remove(imageView);
                    imageView.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onLoadFinished(bitmap);
                    }
                }
            }
        };
        // The view's measured size is passed as the maximum decode size; before layout both are 0,
        // which Volley treats as no size limit.
        container =
                mImageLoader.get(url, imageListener, imageView.getMeasuredWidth(),
                        imageView.getMeasuredHeight());
        // A cache hit calls onResponse synchronously inside get and returns a finished container
        // that holds its bitmap; only a request still in flight is kept.
        if (container.getBitmap() == null) {
            mImageContainerInProgress.put(imageView, container);
        }
    }

    /**
     * 指定されたImageViewに対するリクエストをキャンセルします。
     * 
     * @param imageView ImageViewインスタンス
     */
    public synchronized void cancelRequest(final ImageView imageView) {
        // キャンセルする
        ImageLoader.ImageContainer container = mImageContainerInProgress.get(imageView);
        // Does nothing for a view with no recorded request, including one whose image already
        // loaded.
        if (container != null) {
            container.cancelRequest();
            mImageContainerInProgress.remove(imageView);
        }
    }

}
