/*
 * Feeds a RecyclerView grid of episode thumbnails in which indices 2 and 3 are taken by two native
 * ad cells. Episode data lives in mList, with null placeholders at those two indices.
 * getItemViewType maps positions to cell types, onCreateViewHolder inflates and sizes each cell,
 * and onBindViewHolder fills only episode cells. The two ad views, their loaded flags and the list
 * of ad layouts are static, so every adapter instance shares them until onDestroyAdfurikunNativeAd
 * resets them. The adapter must be attached to a RecyclerView before holders are created or clicks
 * arrive, because sizing and click handling read mRecyclerView.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.content.EpisodeData;
import net.talveren.estante.android.satellite.util.BitmapUtil;
import net.talveren.estante.android.satellite.util.DisableHandler;
import net.talveren.estante.android.satellite.util.ThumbnailLoader;
import net.talveren.estante.android.satellite.util.VolleyUtil;
import net.talveren.estante.android.satellite.util.selector.SingleSelector;

public class EpisodeAdapter
        extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Column count used when the layout manager is not a StaggeredGridLayoutManager.
     */
    private static  final int DEFAULT_SPAN_COUNT = 2;
    private static final int BASE_ASPECT_RATIO = 72;
    /**
     * Episode thumbnails are 330:258 and ad images 360:216; only the ratios matter, since
     * adjustImageView scales them to the cell width.
     */
    private static final int IMAGE_BASE_WIDTH = 330;
    private static final int IMAGE_BASE_HEIGHT = 258;
    private static final int AD_IMAGE_BASE_WIDTH = 360;
    private static final int AD_IMAGE_BASE_HEIGHT = 216;

    /**
     * Fixed adapter positions of the left and right ad cells; insertDummyDataForNativeAd puts its
     * null placeholders at these same indices.
     */
    private static final int NATIVE_AD_POSITION_1 = 2;
    private static final int NATIVE_AD_POSITION_2 = 3;

    private static final int VIEW_TYPE_EPISODE = 1;
    private static final int VIEW_TYPE_AD_LEFT = 2;
    private static final int VIEW_TYPE_AD_RIGHT = 3;
    private static final String NATIVE_AD_APP_ID_IN_EPISODE = "YOUR_ADFURIKUN_APP_ID";
    /**
     * Static, so one inflated view per side is kept and handed to every new holder, across adapter
     * instances, until onDestroyAdfurikunNativeAd sets them back to null.
     */
    private static View nativeAdLeftView = null;
    private static View nativeAdRightView = null;
    /**
     * These flip to true once a holder for that side has been created; NativeAdViewHolder reads
     * them and starts ad layouts only while at least one side is still unloaded.
     */
    private static boolean nativeAdLeftViewLoaded = false;
    private static boolean nativeAdRightViewLoaded = false;
    /**
     * Every started ad layout, shared by all instances; destroyUnNecessaryAdfurikunLayout trims it
     * to the two newest, and the lifecycle methods below walk it.
     */
    private static List<AdfurikunLayout> mAdfurikunLayoutList =
            Collections.synchronizedList(new ArrayList<AdfurikunLayout>());

    private Context mContext;
    private LayoutInflater mInflater;
    private List<EpisodeData> mList = new ArrayList<>();
    private DisableHandler mDisableHandler;
    private RecyclerViewItemClickListener mOnItemClickListener = null;
    private RecyclerView mRecyclerView = null;
    /**
     * Tracks the last clicked position; set() clears it when the data is replaced.
     */
    private SingleSelector mSelector = new SingleSelector();

    /**
     * Placeholders are inserted right after copying, so an initial list of two or more episodes
     * already has its ad cells; a null list leaves the adapter empty.
     */
    public EpisodeAdapter(final Context context, DisableHandler disableHandler, List<EpisodeData> data) {
        if (data != null) {
            mList.addAll(data);
            insertDummyDataForNativeAd();
        }

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDisableHandler = disableHandler;
    }

    /**
     * Ad types reuse the static view for their side instead of inflating on each call, so each
     * side has at most one live ad view; episode types inflate a fresh thumbnail cell. Every path
     * sizes the cell through adjustImageView, which needs mRecyclerView to be set.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder holder;

        switch (viewType) {
            case VIEW_TYPE_AD_LEFT:
                if (nativeAdLeftView  == null) {
                    nativeAdLeftView =
                            mInflater.inflate(R.layout.fragment_main_ad_in_episode_area, parent, false);
                }
                holder = new NativeAdViewHolder(nativeAdLeftView);
                adjustImageView(parent, (ViewGroup) nativeAdLeftView, viewType);
                // Set after the holder is built, so the holder's constructor still sees false on
                // the first creation for this side and starts its ad layout.
                nativeAdLeftViewLoaded = true;
                break;
            case VIEW_TYPE_AD_RIGHT:
                if (nativeAdRightView  == null) {
                    nativeAdRightView =
                            mInflater.inflate(R.layout.fragment_main_ad_in_episode_area, parent, false);
                }
                holder = new NativeAdViewHolder(nativeAdRightView);
                adjustImageView(parent, (ViewGroup) nativeAdRightView, viewType);
                nativeAdRightViewLoaded = true;
                break;
            default:
                view = mInflater.inflate(R.layout.fragment_main_episode_thumbnail, parent, false);
                holder = new EpisodeSelectViewHolder(view);
                adjustImageView(parent, (ViewGroup) view, viewType);
                break;
        }

        return holder;
    }

    /**
     * Ad cells need no binding because their content comes from the ad layout; episode cells get
     * their thumbnail, title and enabled state.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD_LEFT:
            case VIEW_TYPE_AD_RIGHT:
                break;
            default:
                // Non-ad positions never hold the null placeholders, so item is an episode here.
                EpisodeData item = mList.get(position);
                EpisodeSelectViewHolder episodeItemHolder = (EpisodeSelectViewHolder) holder;
                setImage(item, episodeItemHolder.mImageViewThumbnail, episodeItemHolder.mProgress);
                episodeItemHolder.mTextViewTitle.setText(item.title);

                // The mask colour is applied for disabled items and the layout's colours are put
                // back for enabled ones, so a recycled holder does not keep the masked background.
                if (!item.view_enabled) {
                    int color = mContext.getResources().getColor(R.color.colorEpisodeTitleMaskBackground);
                    episodeItemHolder.mFrame.setBackgroundColor(color);
                    episodeItemHolder.mViewTitleMask.setBackgroundColor(color);
                } else {
                    episodeItemHolder.mFrame.setBackgroundColor(mContext.getResources().getColor(R.color.episode_frame_background));
                    episodeItemHolder.mViewTitleMask.setBackgroundColor(mContext.getResources().getColor(R.color.episode_title_background));
                }
                // The block filter covers items whose view_enabled is false.
                episodeItemHolder.mViewBlockFilter.setVisibility(item.view_enabled ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for adjustImageView and onClick, which dereference it; both rely on the adapter
        // being attached.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /**
     * Only episode cells register this listener. setDisabled runs first, so further taps are
     * ignored until the handler is enabled again elsewhere.
     */
    @Override
    public void onClick(View view) {
        if (!mDisableHandler.isDisabled()) {
            mDisableHandler.setDisabled();

            // NO_POSITION (-1) is returned for a view no longer bound to this adapter, and the
            // range check below drops it.
            int position = mRecyclerView.getChildAdapterPosition(view);

            if (position >= 0 && position < getItemCount()) {
                mSelector.setSelected(position, true);
                if (mOnItemClickListener != null) {
                    EpisodeData info = mList.get(position);
                    mOnItemClickListener.onItemClick(mRecyclerView, view, position, info);
                }
            }
        }
    }

    /**
     * Example: five episodes e0..e4 become e0, e1, null, null, e2, e3, e4. With exactly two
     * episodes both nulls are appended at the end; with zero or one, nothing is inserted.
     */
    private void insertDummyDataForNativeAd() {
        // An ad cell goes in only where the list reaches its position, and only once.
        if (mList != null && mList.size() >= NATIVE_AD_POSITION_1 && !mList.contains(null)) {
            mList.add(NATIVE_AD_POSITION_1, null);
            mList.add(NATIVE_AD_POSITION_2, null);
        }
    }

    /**
     * Computes the cell size from the parent's width: subtract the parent's margins and padding,
     * divide by the span count, subtract the item's own margins and padding, then derive the
     * height from the type's base ratio. Example: a 720 px parent with no margins or padding, two
     * spans and item margins of 8 px per side gives width 344. An episode cell then gets
     * 344*258/330 = 268 and an ad cell 344*216/360 = 206, both rounded down by integer division.
     */
    protected void adjustImageView(ViewGroup parent, ViewGroup item, int viewType) {
        int width = parent.getMeasuredWidth();
        // The parent's and the item's layout params must be MarginLayoutParams, or these casts
        // throw ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
        width -= params.leftMargin;
        width -= params.rightMargin;
        width -= parent.getPaddingLeft();
        width -= parent.getPaddingRight();

        int spanCount = DEFAULT_SPAN_COUNT;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        width /= spanCount;

        params = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        width -= params.leftMargin;
        width -= params.rightMargin;
        width -= item.getPaddingLeft();
        width -= item.getPaddingRight();

        int height = 0;

        switch (viewType) {
            case VIEW_TYPE_AD_LEFT:
            case VIEW_TYPE_AD_RIGHT:
                height = width * AD_IMAGE_BASE_HEIGHT / AD_IMAGE_BASE_WIDTH;
                break;
            default:
                height = width * IMAGE_BASE_HEIGHT / IMAGE_BASE_WIDTH;
                break;
        }

        int specW = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int specH = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        View frame = null;
        switch (viewType) {
            case VIEW_TYPE_AD_LEFT:
            case VIEW_TYPE_AD_RIGHT:
                frame = item.findViewById(R.id.native_ad_frame);
                break;
            default:
                frame = item.findViewById(R.id.episode_frame);
                break;
        }
        // Measuring with EXACTLY specs and then copying the measured size into the frame's layout
        // params fixes the frame at that size for later layout passes.
        frame.measure(specW, specH);

        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        frameParams.width = frame.getMeasuredWidth();
        frameParams.height = frame.getMeasuredHeight();
    }

    /**
     * The progress view is shown before the load and hidden on success or failure; the loader
     * shows the loading placeholder bitmap until the thumbnail arrives.
     */
    protected void setImage(EpisodeData item, ImageView view, final View progress) {
        progress.setVisibility(View.VISIBLE);

        ThumbnailLoader.ThumbnailListener listener = new ThumbnailLoader.ThumbnailListener() {
            @Override
            public void onLoadFailed() {
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadFinished(Bitmap bitmap) {
                progress.setVisibility(View.INVISIBLE);
            }
        };

        ThumbnailLoader thumbnailLoader = VolleyUtil.getThumbnailLoader(mContext);
        Bitmap placeHolder =
                BitmapUtil.getBitmap(mContext, R.drawable.thumbnail_episode_loading, null);
        thumbnailLoader.setImage(view, listener, item.thumbnail_uri, placeHolder, null);
    }

    /**
     * Caches the episode cell's subviews and makes the adapter the cell's click listener.
     */
    public class EpisodeSelectViewHolder extends  ViewHolder {
        public View mFrame;
        public ImageView mImageViewThumbnail;
        public TextView mTextViewTitle;
        public View mViewTitleMask;
        public View mViewBlockFilter;
        public View mProgress;

        public EpisodeSelectViewHolder(View itemView) {
            super(itemView);
            mFrame = itemView.findViewById(R.id.episode_frame);
            mImageViewThumbnail = (ImageView) itemView.findViewById(R.id.episode_thumbnail);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.episode_title);
            mViewTitleMask = itemView.findViewById(R.id.episode_title);
            mViewBlockFilter = itemView.findViewById(R.id.episode_not_readable);
            mProgress = itemView.findViewById(R.id.episode_progress);
            itemView.setOnClickListener(EpisodeAdapter.this);
        }
    }

    /**
     * Starts an ad layout only while at least one side's loaded flag is false, which in practice
     * means the first creation of each side; later holders reuse the already running static view.
     */
    public class NativeAdViewHolder extends ViewHolder {
        public NativeAdViewHolder(View itemView) {
            super(itemView);
            if ( !nativeAdLeftViewLoaded || !nativeAdRightViewLoaded) {
                AdfurikunLayout adfurikunLayout =
                        (AdfurikunLayout) itemView.findViewById(R.id.adfurikun_pannel_ad_layout);
                // Added before trimming, so the newest layout is kept among the two survivors.
                mAdfurikunLayoutList.add(adfurikunLayout);
                destroyUnNecessaryAdfurikunLayout();
                adfurikunLayout.startRotateAd();
                adfurikunLayout.setAdfurikunAppKey(NATIVE_AD_APP_ID_IN_EPISODE);
                adfurikunLayout.onResume();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(RecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Placeholders go in at indices 2 and 3 only once, when the list first reaches them.
     */
    public void add(List<EpisodeData> data) {
        // data must not be null, because addAll throws NullPointerException on a null collection.
        mList.addAll(data);
        insertDummyDataForNativeAd();
        notifyDataSetChanged();
    }

    /**
     * Any previous selection is cleared because positions in the new data no longer match it;
     * getSelected returns -1 when nothing is selected. Clearing mList first also removes the old
     * placeholders, so they are inserted again.
     */
    public void set(List<EpisodeData> data) {
        mList.clear();
        int selected = mSelector.getSelected();

        if (selected != -1) {
            mSelector.setSelected(selected, false);
        }
        mList.addAll(data);
        insertDummyDataForNativeAd();
        notifyDataSetChanged();
    }

    /**
     * The type depends only on position: 2 is the left ad, 3 is the right ad, and every other
     * position is an episode.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (checkNativeAdLeftPosition(position)) {
            viewType = VIEW_TYPE_AD_LEFT;
        } else if (checkNativeAdRightPosition(position)) {
            viewType = VIEW_TYPE_AD_RIGHT;
        } else {
            viewType = VIEW_TYPE_EPISODE;
        }

        return viewType;
    }

    private boolean checkNativeAdLeftPosition(int position) {
        return position == NATIVE_AD_POSITION_1;
    }

    private boolean checkNativeAdRightPosition(int position) {
        return position == NATIVE_AD_POSITION_2;
    }

    /**
     * Pause and resume act on every layout in the shared list, stopping rotation before pausing
     * and resuming before restarting rotation.
     */
    public void onPauseAdfurikunNativeAd() {
        for (AdfurikunLayout item : mAdfurikunLayoutList) {
            item.stopRotateAd();
            item.onPause();
        }
    }

    public void onResumeAdfurikunNativeAd() {
        for (AdfurikunLayout item : mAdfurikunLayoutList) {
            item.onResume();
            item.restartRotateAd();
        }
    }

    /**
     * Destroys all layouts and resets the static views and flags, so the next onCreateViewHolder
     * inflates new ad views and starts fresh layouts.
     */
    public void onDestroyAdfurikunNativeAd() {
        for (AdfurikunLayout item : mAdfurikunLayoutList) {
            item.onDestroy();
        }
        mAdfurikunLayoutList.clear();
        nativeAdLeftView = null;
        nativeAdRightView = null;
        nativeAdLeftViewLoaded = false;
        nativeAdRightViewLoaded = false;
    }

    /**
     * Destroys and removes the oldest entries until at most two remain, one per side. If the list
     * shrinks between the size check and get or remove, the exception is swallowed and the loop
     * checks the size again.
     */
    public void destroyUnNecessaryAdfurikunLayout() {
        while (mAdfurikunLayoutList.size() > 2) {
            try {
                mAdfurikunLayoutList.get(0).onDestroy();
                mAdfurikunLayoutList.remove(0);
            }
            catch (IndexOutOfBoundsException e) {
            }
        }
    }

}
