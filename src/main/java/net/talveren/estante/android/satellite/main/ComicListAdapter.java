/*
 * Binds the comic list rows plus one native ad row to a list view. The constructor copies the
 * content rows into mList and inserts a null entry at index 1 as the ad slot; getItemViewType
 * treats any non-ContentData entry as the ad row. getView inflates or reuses a row view by
 * checking the holder stored in its tag. Comic thumbnails come from a cached file when one exists
 * and are otherwise fetched through ThumbnailLoader and saved to that cache path. Ad content lives
 * in mAdfurikunNativeAdInfo, which updateNativeAdInfo sets and then rebinds the on-screen ad row
 * directly.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.tjkapp.adfurikunsdk.AdfurikunNativeAd;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.util.BitmapUtil;
import net.talveren.estante.android.satellite.util.ThumbnailLoader;
import net.talveren.estante.android.satellite.util.VolleyUtil;

public class ComicListAdapter extends BaseAdapter {

    /**
     * Only the ad slot yields VIEW_TYPE_AD; every ContentData entry is a comic row.
     */
    private static final int VIEW_TYPE_COMIC  = 1;
    private static final int VIEW_TYPE_AD     = 2;
    /**
     * Index of the ad slot in mList. updateNativeAdInfo finds the ad row's child of the list view
     * from it and the first visible position.
     */
    private static final int NATIVE_AD_POSITION = 1;

    protected LayoutInflater mInflater;
    /**
     * Holds ContentData rows plus one null entry at index 1 when content was given; the ad info
     * itself is never stored here, only in mAdfurikunNativeAdInfo.
     */
    protected List<Object> mList;

    protected FragmentManager mFragmentManager;
    protected Context mContext;
    /**
     * Created on the thread that builds the adapter and handed to BitmapUtil.adjustImageView for
     * every footer image.
     */
    protected Handler mHandler = new Handler();

    /**
     * Null until updateNativeAdInfo runs; until then the ad row shows only its frame color and
     * footer image.
     */
    protected AdfurikunNativeAd.AdfurikunNativeAdInfo mAdfurikunNativeAdInfo = null;
    protected AdfurikunNativeAd mAdfurikunNativeAd = null;

    public ComicListAdapter(Context context,
                            FragmentManager fragmentManager,
                            List<ContentData> contentData) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<>();

        // With null or empty content no ad slot is added, so getCount returns 0 and the list shows
        // nothing.
        if (null != contentData && 0 != contentData.size()) {
            // Inserting at index 1 shifts later rows down: contents A, B, C become A, null, B, C;
            // a single content A becomes A, null, with the slot appended at the end.
            mList.addAll(contentData);

            // reserve a slot for the native ad
            mList.add(NATIVE_AD_POSITION, mAdfurikunNativeAdInfo);
        }
    }

    @Override
    public int getCount() {
       return mList.size();
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = 0;

        Object row = mList.get(position);

        // The null ad slot fails instanceof, so it is typed as VIEW_TYPE_AD.
        if (row instanceof ContentData) {
            viewType = VIEW_TYPE_COMIC;
        } else {
            viewType = VIEW_TYPE_AD;
        }

        return viewType;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        int type = getItemViewType(position);
        // The ad row has no content id and reports 0.
        return type == VIEW_TYPE_COMIC ? ((ContentData)getItem(position)).content_id : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_AD) {
            NativeAdViewHolder holder = null;
            if (null == convertView) {
                convertView = generateNativeAdView(parent);
                holder = new NativeAdViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // The tag tells which layout a recycled view was built from; a comic view offered
                // for the ad row is discarded and a fresh ad view inflated.
                if (convertView.getTag() instanceof ComicViewHolder) {
                    convertView = generateNativeAdView(parent);
                    holder = new NativeAdViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (NativeAdViewHolder) convertView.getTag();
                }
            }

            // Title, summary, image and click handler are bound only once ad info has arrived; a
            // reused ad view keeps whatever it showed before otherwise.
            if (null != mAdfurikunNativeAdInfo) {
                holder.mTextViewTitle.setText(mAdfurikunNativeAdInfo.title);
                holder.mTextViewSummary.setText(mAdfurikunNativeAdInfo.text);
                holder.mImageViewPlaceHolder.setVisibility(View.INVISIBLE);
                setAdImage(holder.mImageViewThumbnail);
                holder.mImageViewRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads link_url from the field when the click happens, so the latest ad
                        // info is used even if the listener was set earlier.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdfurikunNativeAdInfo.link_url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // The adapter has no activity of its own, so it finds the list
                            // fragment by its TAG; any exception, such as a missing fragment or
                            // activity, is swallowed and recClick runs only after startActivity
                            // returns normally.
                            Fragment comicListFragment = mFragmentManager.findFragmentByTag(ComicListFragment.TAG);
                            comicListFragment.getActivity().startActivity(intent);
                            mAdfurikunNativeAd.recClick();
                        } catch (Exception e) {
                        }
                    }
                });
                holder.mPrLabel.setVisibility(View.VISIBLE);
            }

            // Applied on every bind, with or without ad info, so the ad row always uses the
            // default frame color and no main overlay.
            int color = mContext.getResources().getColor(R.color.comic_info_thumbnail_frame_background);
            holder.mThumbnailFrame.setBackgroundColor(color);
            holder.mImageViewMain.setImageDrawable(null);

            BitmapUtil.adjustImageView(mHandler, mContext, holder.mImageViewRight, R.mipmap.list_click);
        }
        else if (viewType == VIEW_TYPE_COMIC) {
            ComicViewHolder holder = null;
            if (null == convertView) {
                convertView = generateComicView(parent);
                holder = new ComicViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // A reused ad view cannot host comic content, so a new comic view replaces it.
                if (convertView.getTag() instanceof NativeAdViewHolder) {
                    convertView = generateComicView(parent);
                    holder = new ComicViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ComicViewHolder) convertView.getTag();
                    // Cancels the thumbnail request still attached to this reused image view, so
                    // an image requested for the row it showed before does not land on the new
                    // row.
                    ThumbnailLoader thumbnailLoader = VolleyUtil.getThumbnailLoader(mContext);
                    thumbnailLoader.cancelRequest(holder.mImageViewThumbnail);
                }
            }

            ContentData row = (ContentData) getItem(position);

            setImage(row, holder.mImageViewThumbnail);
            holder.mTextViewTitle.setText(row.title);
            holder.mTextViewNumber.setText(Integer.toString(row.content_no));
            holder.mTextViewSummary.setText(row.summary);
            int color = 0;
            // Only MAIN_DELIVER rows get the free frame color; every other value uses the default
            // color.
            if (row.main == ContentData.MAIN_DELIVER) {
                color = mContext.getResources().getColor(R.color.comic_info_thumbnail_frame_background_free);
            } else {
                color = mContext.getResources().getColor(R.color.comic_info_thumbnail_frame_background);
            }
            holder.mThumbnailFrame.setBackgroundColor(color);

            // Each case sets the main overlay and footer icons; a main value outside the three
            // cases sets none, leaving whatever the view held.
            switch(row.main) {
                case ContentData.MAIN_NOT_DELIVER: {
                    holder.mImageViewMain.setImageDrawable(null);
                    holder.mImageViewleft.setImageDrawable(null);
                    BitmapUtil.adjustImageView(mHandler, mContext, holder.mImageViewRight, R.mipmap.list_jump);
                    break;
                }
                case ContentData.MAIN_DELIVER: {
                    holder.mImageViewMain.setImageResource(R.drawable.thumbnail_content_main);
                    BitmapUtil.adjustImageView(mHandler, mContext, holder.mImageViewleft, R.mipmap.list_point);
                    BitmapUtil.adjustImageView(mHandler, mContext, holder.mImageViewRight, R.mipmap.list_read_on);
                    break;
                }
                case ContentData.MAIN_SUB_DELIVER: {
                    holder.mImageViewMain.setImageDrawable(null);
                    BitmapUtil.adjustImageView(mHandler, mContext, holder.mImageViewleft, R.mipmap.list_point);
                    BitmapUtil.adjustImageView(mHandler, mContext, holder.mImageViewRight, R.mipmap.list_read);
                    break;
                }
            }
        }
        return convertView;
    }

    /**
     * A cached thumbnail file is decoded and shown at once; otherwise a placeholder is chosen and
     * the image is fetched from thumbnail_uri.
     */
    protected void setImage(ContentData row, ImageView imageView) {

        BitmapFactory.Options options = BitmapUtil.createDefaultOptions();

        File file = new File(row.getThumbnailPath(mContext));
        if (file.exists()) {
            final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            imageView.setImageBitmap(bitmap);
        } else {

            // The placeholder prefers the prepared thumbnail on disk and falls back to the bundled
            // loading drawable.
            File preparedFile = new File(row.getPreparedThumbnailPath(mContext));

            Bitmap loadingImage = null;
            if (preparedFile.exists()) {
                loadingImage = BitmapFactory.decodeFile(preparedFile.getAbsolutePath(), options);
            } else {
                loadingImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.thumbnail_content_loading, options);
            }

            LoadListener listener = new LoadListener(row, imageView, loadingImage);

            ThumbnailLoader thumbnailLoader = VolleyUtil.getThumbnailLoader(mContext);
            // LoadListener saves a fetched bitmap to getThumbnailPath, so the next bind of this
            // row takes the cached-file branch above.
            thumbnailLoader.setImage(imageView, listener, row.thumbnail_uri, loadingImage, null);
        }
    }

    /**
     * Reads img_url from mAdfurikunNativeAdInfo without a null check; getView calls it only after
     * confirming the info is set.
     */
    protected void setAdImage(ImageView imageView) {
        BitmapFactory.Options options = BitmapUtil.createDefaultOptions();

        String url = mAdfurikunNativeAdInfo.img_url;

        final Bitmap loadingImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.native_ad_placeholder_comic_list, options);
        AdLoadListener listener = new AdLoadListener(imageView, loadingImage);

        ThumbnailLoader thumbnailLoader = VolleyUtil.getThumbnailLoader(mContext);
        thumbnailLoader.setImage(imageView, listener, url, loadingImage, null);
    }

    /**
     * Stores the ad info and rebinds the ad row's view in place, without notifying the adapter.
     * mAdfurikunNativeAd is needed by the click handler to record clicks.
     */
    public void updateNativeAdInfo(AdfurikunNativeAd.AdfurikunNativeAdInfo nativeAdInfo, ViewGroup targetView, AdfurikunNativeAd nativeAd) {
        // The ad slot in mList stays null; the rebind below reads these fields instead.
        mAdfurikunNativeAdInfo = nativeAdInfo;
        mAdfurikunNativeAd = nativeAd;
        // When the ad row is off screen, view is null and getView inflates a new view that is not
        // attached to the list; the row takes the stored info when it is shown.
        View view = targetView.getChildAt(NATIVE_AD_POSITION - ((AdapterView<?>) targetView).getFirstVisiblePosition());
        // Needs position 1 to exist in mList, which holds only when the adapter was built with
        // non-empty content, and targetView must be an AdapterView. The child index is
        // NATIVE_AD_POSITION minus the first visible position: with first visible 0 the ad row is
        // child 1, with first visible 1 it is child 0.
        getView(NATIVE_AD_POSITION, view, targetView);
    }

    /**
     * Views are looked up once per inflated row and kept in the tag, which getView also uses to
     * tell ad views from comic views.
     */
    private static class NativeAdViewHolder {
        View mThumbnailFrame;
        ImageView mImageViewThumbnail;
        ImageView mImageViewMain;
        TextView mTextViewTitle;
        TextView mTextViewSummary;
        ImageView mImageViewleft;
        ImageView mImageViewRight;
        ImageView mImageViewPlaceHolder;
        TextView mPrLabel;

        public NativeAdViewHolder(View convertView) {
            mThumbnailFrame = convertView.findViewById(R.id.ad_thumbnail_frame);
            mImageViewThumbnail = (ImageView) convertView.findViewById(R.id.ad_thumbnail);
            mImageViewMain = (ImageView) convertView.findViewById(R.id.ad_thumbnail_wrapper);
            mTextViewTitle = (TextView) convertView.findViewById(R.id.ad_title);
            mTextViewSummary = (TextView) convertView.findViewById(R.id.ad_summary);
            mImageViewleft = (ImageView) convertView.findViewById(R.id.comic_list_item_footer_left);
            mImageViewRight = (ImageView) convertView.findViewById(R.id.comic_list_item_footer_right);
            mImageViewPlaceHolder = (ImageView) convertView.findViewById(R.id.native_ad_placeholder);
            mPrLabel = (TextView) convertView.findViewById(R.id.pr_label);
        }
    }

    private static class ComicViewHolder {
        View mThumbnailFrame;
        ImageView mImageViewThumbnail;
        ImageView mImageViewMain;
        TextView mTextViewTitle;
        TextView mTextViewNumber;
        TextView mTextViewSummary;
        ImageView mImageViewleft;
        ImageView mImageViewRight;

        public ComicViewHolder(View convertView) {
            mThumbnailFrame = convertView.findViewById(R.id.comic_thumbnail_frame);
            mImageViewThumbnail = (ImageView) convertView.findViewById(R.id.comic_thumbnail);
            mImageViewMain = (ImageView) convertView.findViewById(R.id.comic_thumbnail_wrapper);
            mTextViewTitle = (TextView) convertView.findViewById(R.id.comic_title);
            mTextViewNumber = (TextView) convertView.findViewById(R.id.comic_number);
            mTextViewSummary = (TextView) convertView.findViewById(R.id.comic_summary);
            mImageViewleft = (ImageView) convertView.findViewById(R.id.comic_list_item_footer_left);
            mImageViewRight = (ImageView) convertView.findViewById(R.id.comic_list_item_footer_right);
        }
    }

    /**
     * Both row layouts get the same footer layout, so the footer ids match in both holders; the
     * partition line is added into a second container.
     */
    private View generateComicView(ViewGroup parent){
        View convertView = mInflater.inflate(R.layout.comic_info, parent, false);
        View footerView = mInflater.inflate(R.layout.comic_list_item_footer, parent, false);
        ViewGroup footerViewGroup = (ViewGroup) convertView.findViewById(R.id.comic_footer);
        footerViewGroup.addView(footerView);

        View areaFooterView = mInflater.inflate(R.layout.comic_list_partition_line, parent, false);
        ViewGroup areaFooterViewGroup = (ViewGroup) convertView.findViewById(R.id.comic_area_footer);
        areaFooterViewGroup.addView(areaFooterView);
        return convertView;
    }

    private View generateNativeAdView(ViewGroup parent){
        View convertView = mInflater.inflate(R.layout.comic_info_native_ad, parent, false);
        View footerView = mInflater.inflate(R.layout.comic_list_item_footer, parent, false);
        ViewGroup footerViewGroup = (ViewGroup) convertView.findViewById(R.id.ad_footer);
        footerViewGroup.addView(footerView);

        View areaFooterView = mInflater.inflate(R.layout.comic_list_partition_line, parent, false);
        ViewGroup areaFooterViewGroup = (ViewGroup) convertView.findViewById(R.id.ad_area_footer);
        areaFooterViewGroup.addView(areaFooterView);
        return convertView;
    }


    /**
     * Keeps the row so a fetched bitmap can be written to that row's own cache path.
     */
    private class LoadListener implements ThumbnailLoader.ThumbnailListener {

        private ContentData mRow;
        private ImageView mImageView;
        private Bitmap mLoadingImage;

        public LoadListener(ContentData row, ImageView imageView, Bitmap loadingImage) {
            mRow = row;
            mImageView = imageView;
            mLoadingImage = loadingImage;
        }

        @Override
        public void onLoadFailed() {
            // fall back to the loading image
            mImageView.setImageBitmap(null);
            mImageView.setImageBitmap(mLoadingImage);
        }

        @Override
        public void onLoadFinished(Bitmap bitmap) {
            // Only saves the bitmap; this listener does not set it on the image view.
            BitmapUtil.saveBitmap(bitmap, mRow.getThumbnailPath(mContext));
        }
    }

    /**
     * Unlike LoadListener, shows the fetched ad image and never caches it to disk.
     */
    private class AdLoadListener implements ThumbnailLoader.ThumbnailListener {

        private ImageView mImageView;
        private Bitmap mLoadingImage;

        public AdLoadListener(ImageView imageView, Bitmap loadingImage) {
            mImageView = imageView;
            mLoadingImage = loadingImage;
        }

        @Override
        public void onLoadFailed() {
            mImageView.setImageBitmap(null);
            mImageView.setImageBitmap(mLoadingImage);
        }

        @Override
        public void onLoadFinished(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
        }
    }

}
