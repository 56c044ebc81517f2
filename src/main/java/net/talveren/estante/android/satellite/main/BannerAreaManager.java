/*
 * Fills a banner area view holder from the banner table. getBannerData reads every stored banner,
 * switches between the default image and the pager with its indicator, and sets a fresh
 * BannerPagerAdapter. The adapter builds an ImageView for a page only when the pager asks for it.
 * Each page's image comes from setImage, which reads a file named after the banner id, or
 * downloads the image once and writes that file. The holder is the shared state: its initialized
 * flag, its views and its click listener are all read from it at the moment they are needed.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.api.banner.BannerData;
import net.talveren.estante.android.satellite.database.BannerTblOpenHelper;
import net.talveren.estante.android.satellite.util.BitmapUtil;
import net.talveren.estante.android.satellite.util.LogUtil;
import net.talveren.estante.android.satellite.util.SatellitePathUtil;
import net.talveren.estante.android.satellite.util.VolleyUtil;

/**
 * Fills the banner area: one pager page per stored banner with its page indicator, or the default
 * image when there is none. Banner images are downloaded once into the banner image directory.
 * A tap on a page goes to the holder's click listener with the BannerData as the view's tag.
 */
public class BannerAreaManager {

    protected Context mContext;
    protected AreaAdapter.BannerAreaViewHolder mHolder;

    public BannerAreaManager(Context context, AreaAdapter.BannerAreaViewHolder holder) {
        mContext = context;
        mHolder = holder;
    }

    /**
     * Reads the banners from the database and shows them.
     */
    public void getBannerData() {
        // The flag lives in the holder, so the page listener is added once per holder however
        // often getBannerData runs; adding it on each call would stack listeners on the same
        // pager.
        if (!mHolder.isInitialized()) {
            mHolder.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mHolder.mIndicator.setCurrentPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mHolder.setInitialized(true);
        }

        List<BannerData> banners = new BannerTblOpenHelper(mContext).getAll();
        boolean empty = banners.isEmpty();
        // With no banners, the pager and indicator become INVISIBLE rather than GONE, so they keep
        // their space in the layout while the default image shows.
        mHolder.mDefault.setVisibility(empty ? View.VISIBLE : View.GONE);
        mHolder.mViewPager.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        mHolder.mIndicator.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);

        // A new adapter is set on every call, even an empty one, so pages built from earlier rows
        // are dropped.
        mHolder.mViewPager.setAdapter(new BannerPagerAdapter(banners));
        mHolder.mIndicator.setCount(banners.size());
        // The indicator takes the item the pager reports after the new adapter is set, instead of
        // keeping its old position.
        mHolder.mIndicator.setCurrentPosition(mHolder.mViewPager.getCurrentItem());
    }

    protected View.OnClickListener mPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is read at tap time, because the adapter sets it after getBannerData.
            if (mHolder.mClickListener != null) {
                mHolder.mClickListener.onClick(v);
            }
        }
    };

    /**
     * Shows the stored copy of the banner image, or downloads and stores it.
     */
    protected void setImage(final BannerData banner, final ImageView imageView) {
        // The stored copy is found by banner_id alone; image_url is used only when no file exists
        // yet.
        final File file = new File(SatellitePathUtil.getBannerImagePath(mContext),
                String.valueOf(banner.banner_id));
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            return;
        }
        if (TextUtils.isEmpty(banner.image_url)) {
            return;
        }
        // Volley's ImageLoader may first answer with an immediate response that holds no bitmap
        // while it loads, so the null check below skips that call and waits for the real one.
        VolleyUtil.getImageLoader(mContext).get(banner.image_url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    // The bitmap is written after it is shown, so the next setImage for this
                    // banner takes the file branch.
                    BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error);
            }
        });
    }

    /**
     * One ImageView page per banner.
     */
    protected class BannerPagerAdapter extends PagerAdapter {
        /**
         * The banners are copied into the adapter's own list, so the page count does not follow
         * later changes to the caller's list.
         */
        protected List<BannerData> mBanners = new ArrayList<>();

        public BannerPagerAdapter(List<BannerData> banners) {
            mBanners.addAll(banners);
        }

        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BannerData banner = mBanners.get(position);
            ImageView imageView = new ImageView(mContext);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // This BannerData tag is what the holder's click listener reads to know which banner
            // was tapped.
            imageView.setTag(banner);
            imageView.setOnClickListener(mPageClickListener);
            setImage(banner, imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }
    }
}
