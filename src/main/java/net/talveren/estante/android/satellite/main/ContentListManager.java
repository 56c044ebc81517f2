/*
 * Fills the ContentAdapter of the view holder's content pager with the delivery content list,
 * moves the pager to a chosen position, and tells the EpisodeListSetListener which content is
 * selected so the episode list can follow. getContentList picks the start position and hands it to
 * setContent. Later page swipes reach the listener through mPageChangeListener. The progress bar
 * is shown while the list loads and hidden once the adapter is filled.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.database.ContentTblOpenHelper;

/**
 * コンテンツ一覧管理クラス
 */
public class ContentListManager {

    private Context mContext;

    protected AreaAdapter.EpisodeListSetListener mEpisodeListSetListener;

    private AreaAdapter.ComicDeliveryAreaViewHolder mViewHolder;

    /**
     * Bound to the main looper whichever thread builds the manager.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public ContentListManager(Context context, AreaAdapter.ComicDeliveryAreaViewHolder holder) {
        mContext = context;
        mViewHolder = holder;
    }

    protected ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Nothing to do
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe always passes false as isSelectContentItem; only setContent forwards a
            // caller's flag.
            setEpisodeRecyclerView(position, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Nothing to do
        }
    };

    /**
     * Despite its name, this re-reads the list from the database and shows the given position.
     */
    public void getContentListByPosition(int pos, boolean isSelectContentItem) {
        setContent(pos, null, isSelectContentItem);
    }

    public void getContentList(int content_id) {
        setListShown(false);
        ContentTblOpenHelper helper = new ContentTblOpenHelper(mContext);
        List<ContentData> dataList = helper.getDeviveryContentList(true);
        // If no entry matches, pos stays 0. For example, with content_id -1 and the first
        // MAIN_DELIVER entry at index 3, pos is 3; an id that is not found shows the first page.
        int pos = 0;
        if (content_id == -1) {
            // content_id 未指定時は本刊の位置を表示する
            for (int loop = 0; loop < dataList.size(); loop++) {
                if (dataList.get(loop).main == ContentData.MAIN_DELIVER) {
                    pos = loop;
                    break;
                }
            }
        } else {
            // 指定されたコンテンツの位置を探す
            for (int loop = 0; loop < dataList.size(); loop++) {
                if (dataList.get(loop).content_id == content_id) {
                    pos = loop;
                    break;
                }
            }
        }

        setContent(pos, dataList, false);
    }


    protected void setContent(final int pos, List<ContentData> dataList, final boolean isSelectContentItem) {

        if (dataList == null) {
            ContentTblOpenHelper helper = new ContentTblOpenHelper(mContext);
            dataList = helper.getDeviveryContentList(true);
        }

        ContentAdapter contentAdapter =
                (ContentAdapter)mViewHolder.mContentViewPager.getAdapter();
        contentAdapter.set(dataList);

        // The listener is detached during the jump so that onPageSelected does not fire with
        // isSelectContentItem false. It is then called once below with the caller's flag.
        mViewHolder.mContentViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewHolder.mContentViewPager.setCurrentItem(pos, false);
        mViewHolder.mContentViewPager.addOnPageChangeListener(mPageChangeListener);

        setListShown(true);
        // Skipping an empty list avoids the dataList.get(position) call in setEpisodeRecyclerView.
        if (dataList.size() != 0) {
            setEpisodeRecyclerView(pos, isSelectContentItem);
        }
    }

    public void setListShown(boolean shown) {
        mViewHolder.mProgressBar.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
    }

    public void setEpisodeListSetListener(AreaAdapter.EpisodeListSetListener listener) {
        mEpisodeListSetListener = listener;
    }

    /**
     * The position is used as an index into a fresh copy of the same query setContent uses, so it
     * matches the pager only while the table is unchanged.
     */
    protected void setEpisodeRecyclerView(int position, boolean isSelectContentItem) {
        ContentTblOpenHelper helper = new ContentTblOpenHelper(mContext);
        List<ContentData> dataList = helper.getDeviveryContentList(true);
        ContentData contentData = dataList.get(position);
        setEpisodeRecyclerView(contentData, isSelectContentItem);
    }

    protected void setEpisodeRecyclerView(final ContentData contentData, final boolean isSelectContentItem) {
        if (mEpisodeListSetListener != null) {
            mEpisodeListSetListener.setEpisodeList(mViewHolder, contentData, isSelectContentItem);
        }
    }

}
