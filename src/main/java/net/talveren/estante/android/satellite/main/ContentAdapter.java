/*
 * Builds one ViewPager page per content entry, showing its thumbnail, title, number and summary,
 * with back and next arrows that lead to the neighbouring entry. The neighbours are found in the
 * full list returned by ContentTblOpenHelper.getAll(false), not in the adapter's own list. When a
 * neighbour's main is MAIN_NOT_DELIVER, its arrow shows a jump icon and a tap sends the
 * neighbour's id to the JumpPlusListener. Otherwise a tap moves the pager by one page, which needs
 * setViewPager to have been called first. Thumbnails start from a local file or a loading
 * placeholder, and a ThumbnailLoader then loads the image from thumbnail_uri.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.database.ContentTblOpenHelper;
import net.talveren.estante.android.satellite.util.BitmapUtil;
import net.talveren.estante.android.satellite.util.DisableHandler;
import net.talveren.estante.android.satellite.util.ThumbnailLoader;
import net.talveren.estante.android.satellite.util.VolleyUtil;

public class ContentAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * The adapter owns this copy; the constructor, add and set only copy entries into it, so the
     * caller's list object is never stored.
     */
    private List<ContentData> mList = new ArrayList<ContentData>();
    /**
     * Stays null until setViewPager is called; the arrow listeners then skip the page move but
     * still report jumps.
     */
    private ViewPager mViewPager;
    private DisableHandler mDisableHandler;
    /**
     * Created on the thread that builds the adapter and passed to BitmapUtil.adjustImageView for
     * the arrow icons.
     */
    private Handler mHandler = new Handler();

    public interface JumpPlusListener {
        void onJumpPlus(String contentDataId);
    }

    private JumpPlusListener mJumpPlusListener;

    private View.OnClickListener mPrevContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the DisableHandler reports disabled, the tap is ignored. It is set to disabled
            // before acting, so a quick second tap does nothing.
            if(!mDisableHandler.isDisabled()) {
                mDisableHandler.setDisabled();
                // The arrow's tag holds the data of the page it sits on, not the neighbour, so the
                // neighbour is looked up again here.
                ContentData data = (ContentData) v.getTag();
                if (data != null) {
                    // The neighbour is looked up again from the database. This arrow is only made
                    // clickable when a neighbour existed at inflate time, so previousData is
                    // assumed non-null here.
                    ContentData previousData = getPrevContent(null, data.content_id);
                    if (previousData.main == ContentData.MAIN_NOT_DELIVER) {
                        if (mJumpPlusListener != null) {
                            mJumpPlusListener.onJumpPlus(previousData.content_data_id);
                        }
                    } else {
                        // The page move is not animated, and it assumes the database neighbour is
                        // the adjacent page in the pager.
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, false);
                        }
                    }
                }
            }
        }
    };

    private View.OnClickListener mNextContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!mDisableHandler.isDisabled()) {
                mDisableHandler.setDisabled();
                ContentData data = (ContentData) v.getTag();
                if (data != null) {
                    // As with the back arrow, this arrow is only clickable when a next entry
                    // existed at inflate time.
                    ContentData nextData = getNextContent(null, data.content_id);
                    if (nextData.main == ContentData.MAIN_NOT_DELIVER) {
                        if (mJumpPlusListener != null) {
                            mJumpPlusListener.onJumpPlus(nextData.content_data_id);
                        }
                    } else {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
                        }
                    }
                }
            }
        }
    };

    /**
     * A null list gives an empty adapter with a count of 0.
     */
    public ContentAdapter(Context context, DisableHandler disableHandler, JumpPlusListener listener, List<ContentData> list) {
        mContext = context;
        mDisableHandler = disableHandler;
        mJumpPlusListener = listener;
        mList.clear();
        if (null != list) {
            mList.addAll(list);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContentData data = mList.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.comic_info, container, false);
        view.setTag(data);

        ViewGroup comicFooter = (ViewGroup) view.findViewById(R.id.comic_footer);
        View comicInfoFooter = inflater.inflate(R.layout.comic_info_footer, container, false);
        comicFooter.addView(comicInfoFooter);

        // The database list is read once and passed to both lookups, so building one page costs a
        // single query.
        List<ContentData> dataList = new ContentTblOpenHelper(mContext).getAll(false);
        ContentData previousData = getPrevContent(dataList, data.content_id);
        ContentData nextData = getNextContent(dataList, data.content_id);

        ImageView thumbnail = (ImageView) view.findViewById(R.id.comic_thumbnail);
        thumbnail.setAdjustViewBounds(BitmapUtil.isSupportAdjustViewBounds());
        setImage(data, thumbnail);

        ImageView thumbnail_wrapper = (ImageView) view.findViewById(R.id.comic_thumbnail_wrapper);
        // Only a MAIN_DELIVER entry gets the overlay drawable; other entries have it cleared
        // because the inflated layout may carry one.
        if (data.main == ContentData.MAIN_DELIVER) {
            thumbnail_wrapper.setImageResource(R.drawable.thumbnail_content_main);
        } else {
            thumbnail_wrapper.setImageDrawable(null);
        }

        ImageView comicBack = (ImageView) view.findViewById(R.id.comic_info_back);
        // With no neighbour, the arrow keeps its space but is hidden, and its tag and listener are
        // cleared.
        if (previousData == null) {
            comicBack.setVisibility(View.INVISIBLE);
            comicBack.setTag(null);
            comicBack.setOnClickListener(null);
        } else {
            comicBack.setVisibility(View.VISIBLE);
            comicBack.setTag(data);
            comicBack.setOnClickListener(mPrevContentListener);

            if (previousData.main == ContentData.MAIN_NOT_DELIVER) {
                BitmapUtil.adjustImageView(mHandler,
                        mContext, comicBack, R.mipmap.main_volume_jump_b);
            } else {
                BitmapUtil.adjustImageView(mHandler,
                        mContext, comicBack, R.mipmap.main_volume_back);
            }
        }

        ImageView comicNext = (ImageView) view.findViewById(R.id.comic_info_next);
        if (nextData == null) {
            comicNext.setVisibility(View.INVISIBLE);
            comicNext.setTag(null);
            comicNext.setOnClickListener(null);
        } else {
            comicNext.setVisibility(View.VISIBLE);
            comicNext.setTag(data);
            comicNext.setOnClickListener(mNextContentListener);

            if (nextData.main == ContentData.MAIN_NOT_DELIVER) {
                BitmapUtil.adjustImageView(mHandler,
                        mContext, comicNext, R.mipmap.main_volume_jump_n);
            } else {
                BitmapUtil.adjustImageView(mHandler,
                        mContext, comicNext, R.mipmap.main_volume_next);
            }
        }

        View thumbnailFrame = view.findViewById(R.id.comic_thumbnail_frame);
        // The frame colour uses the same main check as the overlay: the free background for
        // MAIN_DELIVER, the plain one otherwise.
        thumbnailFrame.setBackgroundColor(mContext.getResources().getColor(
                data.main == ContentData.MAIN_DELIVER ?
                        R.color.comic_info_thumbnail_frame_background_free :
                        R.color.comic_info_thumbnail_frame_background));

        TextView title = (TextView) view.findViewById(R.id.comic_title);
        title.setText(data.title);

        TextView number = (TextView) view.findViewById(R.id.comic_number);
        number.setText(Integer.toString(data.content_no));

        TextView summary = (TextView) view.findViewById(R.id.comic_summary);
        summary.setText(data.summary);

        view.setTag(data);

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Every page is made again when the list changes, so a shown page never keeps stale data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Appends to the list, and because getItemPosition returns POSITION_NONE, every page is then
     * rebuilt.
     */
    public void add(List<ContentData> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; the pager's current index is kept, so callers set the position
     * afterwards.
     */
    public void set(List<ContentData> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The default bitmap is decoded right away: the prepared thumbnail file if it exists, else the
     * bundled loading drawable. The loader shows it until the remote image arrives.
     */
    protected void setImage(ContentData data, final ImageView imageView) {
        BitmapFactory.Options options = BitmapUtil.createDefaultOptions();
        final Bitmap defaultBitmap;
        File image = new File(data.getPreparedThumbnailPath(mContext));
        if (image.exists()) {
            defaultBitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        } else {
            defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.thumbnail_content_loading, options);
        }

        ThumbnailLoader.ThumbnailListener listener = new ThumbnailLoader.ThumbnailListener() {
            @Override
            public void onLoadFailed() {
                imageView.setImageBitmap(null);
                imageView.setImageBitmap(defaultBitmap);
            }

            @Override
            public void onLoadFinished(Bitmap bitmap) {
                // do nothing
            }
        };

        ThumbnailLoader loader = VolleyUtil.getThumbnailLoader(mContext);
        loader.setImage(imageView, listener, data.thumbnail_uri, defaultBitmap, null);
    }

    /**
     * Returns null when page is out of range. For example, with 3 entries, pages -1 and 3 give
     * null and page 2 gives the last entry.
     */
    public ContentData getData(int page) {
        ContentData data = null;
        if (page >= 0 && page < mList.size()) {
            data = mList.get(page);
        }
        return data;
    }

    /**
     * Does a linear search by content_id and returns the entry just before it. With a null
     * dataList it queries the database itself. For example, with ids [5, 8, 9], contentId 8 gives
     * 5, while contentId 5 (index 0) or an absent id gives null.
     */
    protected ContentData getPrevContent(List<ContentData> dataList, int contentId) {

        if (dataList == null) {
            dataList = new ContentTblOpenHelper(mContext).getAll(false);
        }

        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).content_id == contentId) {
                if (i > 0) {
                    return dataList.get(i - 1);
                }
            }
        }

        return null;
    }

    /**
     * Mirrors getPrevContent but returns the following entry. With ids [5, 8, 9], contentId 8
     * gives 9, and contentId 9, the last index, gives null.
     */
    protected ContentData getNextContent(List<ContentData> dataList, int contentId) {

        if (dataList == null) {
            dataList = new ContentTblOpenHelper(mContext).getAll(false);
        }

        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).content_id == contentId) {
                if (i < (dataList.size() - 1)) {
                    return dataList.get(i + 1);
                }
            }
        }

        return null;
    }

    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
    }

    // content_id に対応するポジションを返す（見つからなければ -1）
    public int getPositionFromContentId(int content_id) {
        for (int pos = 0; pos < mList.size(); pos++) {
            if (mList.get(pos).content_id == content_id) {
                return pos;
            }
        }
        return -1;
    }
}
