/*
 * Turns an ordered list of AreaInfo records into the rows of a RecyclerView screen, with one row
 * per area such as comic delivery, banners, events, news, links and several ad slots.
 * getItemViewType hands each record's areaType to onCreateViewHolder, which inflates the matching
 * layout and holder, and onBindViewHolder passes the holder and record to createArea, which casts
 * both and calls the setter for that type. Ads-frame and information areas call those same two
 * methods again on every bind to build nested child rows inside their own frame. The left and
 * right AdfurikunLayout views of Adfurikun 2 and 3 holders are gathered in two static lists, so
 * lifecycle code can pause, resume or destroy them through the static methods. When BitmapUtil
 * reports no adjustViewBounds support, each image is sized later in a main-looper post, using a
 * matrix.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.glossompremiumads.GlossomPremiumAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.api.notice.NoticeData;
import net.talveren.estante.android.satellite.util.BitmapUtil;
import net.talveren.estante.android.satellite.util.DisableHandler;
import net.talveren.estante.android.satellite.util.UnityAdsWrapper;
import net.talveren.estante.android.satellite.view.AccordionLayout;
import net.talveren.estante.android.satellite.view.AdjustableListView;
import net.talveren.estante.android.satellite.view.AdjustableRecyclerView;
import net.talveren.estante.android.satellite.view.HoldableViewPager;
import net.talveren.estante.android.satellite.view.ViewPagerIndicator;

/**
 * Holders and records are matched only through the integer areaType. A record whose type has no
 * case in both switches makes creation or binding throw IllegalArgumentException.
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected FragmentManager mFragmentManager;
    /**
     * The adapter's own copy of the records, filled by the constructor. Its order is the display
     * order and its size is getItemCount.
     */
    protected List<AreaInfo> mList = new ArrayList<AreaInfo>();
    /**
     * Passed to every EpisodeAdapter, ContentAdapter, NewsAdapter and LinksAdapter this class
     * builds. Nothing in this class calls it directly.
     */
    protected DisableHandler mDisableHandler;

    private static final int BASE_ASPECT_RATIO = 72;
    /**
     * Number of ads shown side by side in an Adfurikun 2 or 3 row. adjustAdfurikunImageView splits
     * the usable width by this count.
     */
    private static final int DISPLAY_ADFURIKUN_AD_NUM = 2;
    /**
     * Together with AD_IMAGE_BASE_HEIGHT, this fixes each ad slot at a 360:216 width-to-height
     * ratio, which is 5:3, in adjustAdfurikunImageView.
     */
    private static final int AD_IMAGE_BASE_WIDTH = 360;
    private static final int AD_IMAGE_BASE_HEIGHT = 216;

    /**
     * Shared by every adapter instance, not by one. Each Area2 holder adds its two layouts when it
     * is constructed. The list is emptied by removeAdfurikunArea2Layout, and a frame area's rebind
     * takes out the layouts of the children it drops (releaseAdfurikunLayouts). It is synchronized
     * because the static pause, resume and remove calls may come from lifecycle code outside
     * binding.
     */
    private static List<AdfurikunLayout> mAdfurikunArea2LayoutList = Collections.synchronizedList(new ArrayList<AdfurikunLayout>());
    /**
     * Same rules as the Area2 list, but filled by AdfurikunArea3ViewHolder and emptied by
     * removeAdfurikunArea3Layout.
     */
    private static List<AdfurikunLayout> mAdfurikunArea3LayoutList = Collections.synchronizedList(new ArrayList<AdfurikunLayout>());

    /**
     * The records are copied into mList, so later changes to the caller's list do not reach this
     * adapter. A null list makes addAll throw NullPointerException.
     */
    public AreaAdapter(FragmentManager fragmentManager, Context context, DisableHandler disableHandler,
            List<AreaInfo> list) {

        mFragmentManager = fragmentManager;

        mContext    = context;
        // One inflater, built from the constructor's context, serves every row and every nested
        // child row.
        mInflater   = LayoutInflater.from(context);

        mList.clear();
        mList.addAll(list);

        mDisableHandler = disableHandler;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The view type is the raw areaType, so RecyclerView keeps a separate recycle pool per area
     * type and only rebinds a holder to records of the type it was built for.
     */
    @Override
    public int getItemViewType(int position) {
        AreaInfo areaInfo = mList.get(position);

        return areaInfo.areaType;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // ViewHolderの生成と設定
    ///////////////////////////////////////////////////////////////////////////////////
    @Override
    public AreaViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Each case pairs a layout with its holder class, and the holder constructors look up
        // child views by id, so each layout and its holder must match. viewGroup is the
        // RecyclerView for top-level rows, but it is the nested frame when setAdsFrameArea or
        // setInformationArea calls this method.
        AreaViewHolder areaViewHolder;
        View view;

        switch (viewType) {
            case AreaInfo.TYPE_COMIC_DELIVERY:
                view = mInflater.inflate(R.layout.fragment_main_area_comic_delivery, viewGroup, false);
                // The comic delivery and banner holders also take the context, because they create
                // their own manager objects (ContentListManager and BannerAreaManager).
                areaViewHolder = new ComicDeliveryAreaViewHolder(view, mContext);
                break;
            case AreaInfo.TYPE_GREE_ADS_REWARD:
                view = mInflater.inflate(R.layout.fragment_main_area_gree_ads_reward, viewGroup, false);
                areaViewHolder = new GreeAdsRewardAreaViewHolder(view);
                break;
            case AreaInfo.TYPE_ADCOLONY:
                view = mInflater.inflate(R.layout.fragment_main_area_adcolony, viewGroup, false);
                areaViewHolder = new AdColonyAreaViewHolder(view);
                break;
            case AreaInfo.TYPE_ADFURIKUN_1:
                view = mInflater.inflate(R.layout.fragment_main_area_adfurikun_1, viewGroup, false);
                areaViewHolder = new AdfurikunArea1ViewHolder(view);
                break;
            case AreaInfo.TYPE_ADFURIKUN_2:
                view = mInflater.inflate(R.layout.fragment_main_area_adfurikun_2, viewGroup, false);
                areaViewHolder = new AdfurikunArea2ViewHolder(view);
                // Sizing happens at creation rather than at bind, using the parent's measured
                // width. For an Adfurikun 2 or 3 row nested in a frame, that parent is the frame,
                // so the width is the frame's width.
                adjustAdfurikunImageView(viewGroup, (ViewGroup)view, viewType);
                break;
            case AreaInfo.TYPE_BANNER:
                view = mInflater.inflate(R.layout.fragment_main_area_banner, viewGroup, false);
                areaViewHolder = new BannerAreaViewHolder(view, mContext);
                break;
            case AreaInfo.TYPE_EVENT1:
                view = mInflater.inflate(R.layout.fragment_main_area_event_1, viewGroup, false);
                areaViewHolder = new EventArea1ViewHolder(view);
                break;
            case AreaInfo.TYPE_EVENT2:
                view = mInflater.inflate(R.layout.fragment_main_area_event_2, viewGroup, false);
                areaViewHolder = new EventArea2ViewHolder(view);
                break;
            case AreaInfo.TYPE_ADS_FRAME:
                view = mInflater.inflate(R.layout.fragment_main_area_ads_frame, viewGroup, false);
                areaViewHolder = new AdsFrameAreaViewHolder(view);
                break;
            case AreaInfo.TYPE_PUSH_NOTIFICATION:
                view = mInflater.inflate(R.layout.fragment_main_area_push_notification, viewGroup, false);
                areaViewHolder = new PushNotificationAreaViewHolder(view);
                break;
            case AreaInfo.TYPE_POINT_GET:
                view = mInflater.inflate(R.layout.fragment_main_area_point_get, viewGroup, false);
                areaViewHolder = new PointGetAreaViewHolder(view);
                break;
            case AreaInfo.TYPE_INFORMAATION:
                view = mInflater.inflate(R.layout.fragment_main_area_information, viewGroup, false);
                areaViewHolder = new InformationAreaViewHolder(view);
                break;
            case AreaInfo.TYPE_NEWS:
                view = mInflater.inflate(R.layout.fragment_main_area_news, viewGroup, false);
                areaViewHolder = new NewsAreaViewHolder(view);
                break;
            case AreaInfo.TYPE_LINKS:
                view = mInflater.inflate(R.layout.fragment_main_area_links, viewGroup, false);
                areaViewHolder = new LinksAreaViewHolder(view);
                break;
            case AreaInfo.TYPE_ADFURIKUN_3:
                view = mInflater.inflate(R.layout.fragment_main_area_adfurikun_3, viewGroup, false);
                areaViewHolder = new AdfurikunArea3ViewHolder(view);
                adjustAdfurikunImageView(viewGroup, (ViewGroup)view, viewType);
                break;
            default:
                // An areaType of -1 ends here, which is what AreaInfo.getTypeOf returns for an
                // unknown name. So does 0, which the protected no-argument AreaInfo constructor
                // leaves in place.
                throw new IllegalArgumentException(String.format("viewType is %d", viewType));
        }

        return areaViewHolder;
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        // Binding goes through createArea so that frame areas can bind their nested children
        // through the same switch.
        AreaInfo areaInfo = mList.get(position);
        createArea(holder, areaInfo);
    }

    protected void createArea(AreaViewHolder holder, AreaInfo areaInfo){
        // The casts require each record to be the subclass its type expects. Comic delivery,
        // event, ads frame, push notification, information, news and links records must be their
        // own Info classes, or a ClassCastException is thrown; the other types accept a plain
        // AreaInfo. The holder must come from onCreateViewHolder for the same type.
        switch (areaInfo.areaType) {
            case AreaInfo.TYPE_COMIC_DELIVERY:
                setComicDeliveryArea((ComicDeliveryAreaViewHolder)holder,
                        (ComicDeliveryAreaInfo)areaInfo);
                break;
            case AreaInfo.TYPE_GREE_ADS_REWARD:
                setGreeAdsRewardArea((GreeAdsRewardAreaViewHolder)holder, areaInfo);
                break;
            case AreaInfo.TYPE_ADCOLONY:
                setAdColonyArea((AdColonyAreaViewHolder)holder, areaInfo);
                break;
            case AreaInfo.TYPE_ADFURIKUN_1:
                setAdfurikunArea1((AdfurikunArea1ViewHolder)holder, areaInfo);
                break;
            case AreaInfo.TYPE_ADFURIKUN_2:
                setAdfurikunArea2((AdfurikunArea2ViewHolder)holder, areaInfo);
                break;
            case AreaInfo.TYPE_BANNER:
                setBannerArea((BannerAreaViewHolder)holder, areaInfo);
                break;
            // Both event types share one setter. They differ only in the layout and holder class
            // that onCreateViewHolder picks.
            case AreaInfo.TYPE_EVENT1:
                setEventArea((EventAreaViewHolder)holder, (EventAreaInfo)areaInfo);
                break;
            case AreaInfo.TYPE_EVENT2:
                setEventArea((EventAreaViewHolder)holder, (EventAreaInfo)areaInfo);
                break;
            case AreaInfo.TYPE_ADS_FRAME:
                setAdsFrameArea((AdsFrameAreaViewHolder)holder, (AdsFrameAreaInfo)areaInfo);
                break;
            case AreaInfo.TYPE_PUSH_NOTIFICATION:
                setPushNotificationArea((PushNotificationAreaViewHolder)holder, (PushNotificationAreaInfo)areaInfo);
                break;
            case AreaInfo.TYPE_POINT_GET:
                setPointGetArea((PointGetAreaViewHolder)holder, areaInfo);
                break;
            case AreaInfo.TYPE_INFORMAATION:
                setInformationArea((InformationAreaViewHolder)holder, (InformationAreaInfo)areaInfo);
                break;
            case AreaInfo.TYPE_NEWS:
                setNewsArea((NewsAreaViewHolder)holder, (NewsAreaInfo)areaInfo);
                break;
            case AreaInfo.TYPE_LINKS:
                setLinksArea((LinksAreaViewHolder)holder, (LinksAreaInfo)areaInfo);
                break;
            case AreaInfo.TYPE_ADFURIKUN_3:
                setAdfurikunArea3((AdfurikunArea3ViewHolder)holder, areaInfo);
                break;
            default:
                throw new IllegalArgumentException(
                        String.format("areaType is invalid:%d", areaInfo.areaType));
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // ViewHolder内での初期設定
    ///////////////////////////////////////////////////////////////////////////////////
    protected void setComicDeliveryArea(final ComicDeliveryAreaViewHolder holder, ComicDeliveryAreaInfo areaInfo) {

        // Every bind builds a new layout manager and new episode and content adapters. State left
        // on a recycled holder by a previous record is therefore replaced, not reused.
        holder.mContentListManager.setEpisodeListSetListener(areaInfo.episodeListSetListener);

        // Two vertical staggered columns. The cast on the next lines needs episode_select_view in
        // the layout to be an AdjustableRecyclerView, or ClassCastException is thrown.
        AdjustableStaggeredGridLayoutManager layoutManager = new AdjustableStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        holder.mEpisodeRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setAdjustableRecyclerView((AdjustableRecyclerView)holder.mEpisodeRecyclerView);

        EpisodeAdapter episodeAdapter = new EpisodeAdapter(mContext, mDisableHandler, null);
        holder.mEpisodeRecyclerView.setAdapter(episodeAdapter);
        episodeAdapter.setOnItemClickListener(areaInfo.episodeItemClickListener);

        ContentAdapter contentAdapter
                = new ContentAdapter(mContext, mDisableHandler, areaInfo.jumpPlusListener, null);
        holder.mContentViewPager.setAdapter(contentAdapter);
        contentAdapter.setViewPager(holder.mContentViewPager);

        // Content loading is started last, after the listener, both adapters and the layout
        // manager have been set, and it is passed the record's defaultSelectedId.
        holder.mContentListManager.getContentList(areaInfo.defaultSelectedId);


        // Holders whose constructors saw adjustViewBounds support let the ImageView size itself.
        // Otherwise the image was put in MATRIX mode and has to be scaled here by hand.
        if (!BitmapUtil.isSupportAdjustViewBounds()) {
            // The Runnable runs in a later main-thread message, after this bind has returned, and
            // only then reads itemView's measured width. An item that is still unmeasured gives a
            // width of 0.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = holder.itemView.getMeasuredWidth();
                    adjustImageView(holder.mImageView,
                            R.mipmap.main_volume_header,
                            viewWidth);
                }
            });
        }
    }

    protected void setAdColonyArea(final AdColonyAreaViewHolder holder, AreaInfo areaInfo) {
        // The whole row is the click target, using the record's listener.
        holder.itemView.setOnClickListener(areaInfo.onClickListener);

        // setAvailable decides, in a later main-thread pass, whether the progress bar shows, based
        // on video ad readiness at that moment.
        holder.setAvailable();

        if (!BitmapUtil.isSupportAdjustViewBounds()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = holder.itemView.getMeasuredWidth();
                    int viewHeight = holder.itemView.getMeasuredHeight();
                    // The background and the play button are scaled to the row's width. The
                    // progress bar also takes the row's height, so it covers the whole row.
                    adjustImageView(holder.mImageView,
                            R.mipmap.area_adcolony,
                            viewWidth);
                    adjustImageView(holder.mPlayButton,
                            R.mipmap.ic_action_play_over_video,
                            viewWidth);
                    adjustOtherView(holder.mProgressBar, viewWidth, viewHeight);
                }
            });
        }
    }

    protected void setGreeAdsRewardArea(final GreeAdsRewardAreaViewHolder holder, AreaInfo areaInfo) {
        // A null title and an empty title both show as an empty string.
        holder.mTextViewTitle.setText(TextUtils.isEmpty(areaInfo.title) ? "" : areaInfo.title);
        holder.itemView.setOnClickListener(areaInfo.onClickListener);

        if (!BitmapUtil.isSupportAdjustViewBounds()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = holder.itemView.getMeasuredWidth();
                    adjustImageView(holder.mImageView,
                            R.mipmap.area_gree_ads_reward,
                            viewWidth);
                }
            });
        }
    }

    /**
     * Unlike areas 2 and 3, there is no loaded flag, so every bind sets the key and calls
     * startRotateAd again on the same layout. This layout is also not in the static lists that the
     * pause, resume and remove methods use.
     */
    protected void setAdfurikunArea1(AdfurikunArea1ViewHolder holder, AreaInfo areaInfo) {
        holder.mAdfurikunLayout.setAdfurikunAppKey("YOUR_ADFURIKUN_APP_KEY_1");
        holder.mAdfurikunLayout.startRotateAd();
        holder.itemView.setOnClickListener(areaInfo.onClickListener);
    }

    protected void setAdfurikunArea2(AdfurikunArea2ViewHolder holder, AreaInfo areaInfo) {
        // 一度でもLayoutをロードしてればスキップ
        if (holder.isLoaded) {
            // A recycled holder keeps layouts that were already started, so a rebind only calls
            // onResume on both sides.
            holder.mAdfurikunLeftLayout.onResume();
            holder.mAdfurikunRightLayout.onResume();
        } else {
            // The flag lives on the holder, not on the record. A new holder for the same position
            // loads again, and so does every new nested holder that a frame rebind creates.
            holder.isLoaded = true;

            // AdfurikunAppKey
            final String adfurikunAppKey = "YOUR_ADFURIKUN_APP_KEY_2";

            // 広告のローテーションを開始
            holder.mAdfurikunLeftLayout.startRotateAd();
            // 広告のセット
            holder.mAdfurikunLeftLayout.setAdfurikunAppKey(adfurikunAppKey);
            holder.mAdfurikunLeftLayout.onResume();

            // 広告のローテーションを開始
            holder.mAdfurikunRightLayout.startRotateAd();
            // 広告のセット
            holder.mAdfurikunRightLayout.setAdfurikunAppKey(adfurikunAppKey);
            holder.mAdfurikunRightLayout.onResume();
        }
        // The click listener is set on every bind, loaded or not, so a recycled holder takes the
        // current record's listener.
        holder.itemView.setOnClickListener(areaInfo.onClickListener);
    }


    /**
     * Same sequence as setAdfurikunArea2. The difference is that this holder registers its layouts
     * in the Area3 list, so they follow pauseAdfurikunArea3Layout and the other Area3 calls, not
     * the Area2 ones.
     */
    protected void setAdfurikunArea3(AdfurikunArea3ViewHolder holder, AreaInfo areaInfo) {
        // 一度でもLayoutをロードしてればスキップ
        if (holder.isLoaded) {
            holder.mAdfurikunLeftLayout.onResume();
            holder.mAdfurikunRightLayout.onResume();
        } else {
            holder.isLoaded = true;

            // AdfurikunAppKey
            final String adfurikunAppKey = "YOUR_ADFURIKUN_APP_KEY_3";

            // 広告のローテーションを開始
            holder.mAdfurikunLeftLayout.startRotateAd();
            // 広告のセット
            holder.mAdfurikunLeftLayout.setAdfurikunAppKey(adfurikunAppKey);
            holder.mAdfurikunLeftLayout.onResume();

            // 広告のローテーションを開始
            holder.mAdfurikunRightLayout.startRotateAd();
            // 広告のセット
            holder.mAdfurikunRightLayout.setAdfurikunAppKey(adfurikunAppKey);
            holder.mAdfurikunRightLayout.onResume();
        }
        holder.itemView.setOnClickListener(areaInfo.onClickListener);

    }


    protected void setBannerArea(BannerAreaViewHolder holder, AreaInfo areaInfo){
        // Banner data are requested again on each bind. The record's click listener is stored in
        // the holder's mClickListener rather than attached to itemView here.
        holder.mBannerAreaManager.getBannerData();
        holder.mClickListener = areaInfo.onClickListener;
    }

    protected void setEventArea(final EventAreaViewHolder holder, final EventAreaInfo areaInfo) {
        holder.itemView.setOnClickListener(areaInfo.onClickListener);
        // The record is stored as the view's tag, so code that receives the clicked view can get
        // the record back, including fields such as url or mUseExternalBrowser.
        holder.itemView.setTag(areaInfo);

        if (!BitmapUtil.isSupportAdjustViewBounds()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = holder.itemView.getMeasuredWidth();
                    // The image resource comes from the record, not from a fixed mipmap, so each
                    // event row can show its own picture.
                    adjustImageView(holder.mImageView, areaInfo.imageResId, viewWidth);
                }
            });
        }
    }

    protected void setAdsFrameArea(AdsFrameAreaViewHolder holder, AdsFrameAreaInfo areaInfo){
        AreaViewHolder areaViewHolder;

        // Both the holder list and the frame are cleared first. Without this, a rebind would add a
        // second copy of every child view. The dropped children's ad layouts are destroyed.
        releaseAdfurikunLayouts(holder.mViewHolderList);
        holder.mViewHolderList.clear();
        holder.mAdsFrame.removeAllViews();

        // Each child record goes through the full create-and-bind path with the frame as parent.
        // Any area type can therefore be nested, another frame included, and child order follows
        // mAreaInfoList. An empty list leaves the frame with no children.
        for(AreaInfo singleAreaInfo: areaInfo.mAreaInfoList){
            // The child holder is created before it is bound. For Adfurikun 2 and 3 children this
            // means their constructors register layouts in the static lists, and
            // adjustAdfurikunImageView sizes them against the frame's measured width.
            areaViewHolder = onCreateViewHolder(holder.mAdsFrame, singleAreaInfo.areaType);
            holder.mViewHolderList.add(areaViewHolder);
            createArea(areaViewHolder, singleAreaInfo);
            // The child view joins the frame only after createArea has configured it.
            holder.mAdsFrame.addView(areaViewHolder.itemView);
        }

    }


    protected void setPushNotificationArea(final PushNotificationAreaViewHolder holder, final AreaInfo areaInfo) {
        // The row is the click target, and its tag carries the record, so the handler can find the
        // area's data from the view alone.
        holder.itemView.setOnClickListener(areaInfo.onClickListener);
        holder.itemView.setTag(areaInfo);

        if (!BitmapUtil.isSupportAdjustViewBounds()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = holder.itemView.getMeasuredWidth();
                    adjustImageView(holder.mImageView,
                            areaInfo.imageResId,
                            viewWidth);
                }
            });
        }
    }

    protected void setPointGetArea(final PointGetAreaViewHolder holder, final AreaInfo areaInfo) {
        // Same pattern as the push-notification area: the whole row is clickable, the record goes
        // in the tag, and an image chosen by the record is sized by matrix when needed.
        holder.itemView.setOnClickListener(areaInfo.onClickListener);
        holder.itemView.setTag(areaInfo);

        if (!BitmapUtil.isSupportAdjustViewBounds()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = holder.itemView.getMeasuredWidth();
                    adjustImageView(holder.mImageView,
                            areaInfo.imageResId,
                            viewWidth);
                }
            });
        }
    }

    protected void setInformationArea(final InformationAreaViewHolder holder, InformationAreaInfo areaInfo) {
        AreaViewHolder areaViewHolder;

        // The old children are released while mViewHolderList still holds them. Clearing the list
        // first would leave their ad layouts undestroyed and still registered in the static lists.
        releaseAdfurikunLayouts(holder.mViewHolderList);
        holder.mViewHolderList.clear();
        holder.mInformationFrame.removeAllViews();

        // As in the ads frame, each child record is created and bound into the information frame
        // in list order on every bind.
        for(AreaInfo singleAreaInfo: areaInfo.mAreaInfoList){
            areaViewHolder = onCreateViewHolder(holder.mInformationFrame, singleAreaInfo.areaType);
            holder.mViewHolderList.add(areaViewHolder);
            createArea(areaViewHolder, singleAreaInfo);
            holder.mInformationFrame.addView(areaViewHolder.itemView);
        }


        // Only the header image is sized here. Child rows were already handled by their own
        // createArea calls above.
        if (!BitmapUtil.isSupportAdjustViewBounds()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = holder.itemView.getMeasuredWidth();
                    adjustImageView(holder.mImageView,
                            R.mipmap.main_info_header,
                            viewWidth);
                }
            });
        }
    }

    protected void setNewsArea(final NewsAreaViewHolder holder, final NewsAreaInfo areaInfo) {
        // With no notices, the whole row is hidden and no adapter is built, so the list view keeps
        // whatever adapter an earlier bind gave it.
        if(areaInfo.mNoticeDataList.size() == 0){
            // 1件も無い場合は表示しない
            holder.itemView.setVisibility(View.GONE);
        } else {
            // A recycled holder may have been hidden by an earlier empty record, so this branch
            // sets VISIBLE again explicitly.
            holder.itemView.setVisibility(View.VISIBLE);

            NewsAdapter adapter = new NewsAdapter(
                    mContext,
                    R.layout.news_list_item,
                    areaInfo.mNoticeDataList,
                    mDisableHandler,
                    areaInfo.mOnItemClickListener);

            holder.mListView.setAdapter(adapter);
            // The same adapter object is both the data source and the item click listener of the
            // list view. The record's listener is passed into its constructor.
            holder.mListView.setOnItemClickListener(adapter);
            holder.mListView.setDivider(mContext.getResources().getDrawable(R.drawable.news_list_item_divider));

            if (!BitmapUtil.isSupportAdjustViewBounds()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int viewWidth = holder.itemView.getMeasuredWidth();
                        adjustImageView(holder.mImageView,
                                areaInfo.imageResId,
                                viewWidth);
                    }
                });
            }
        }
    }


    protected void setLinksArea(final LinksAreaViewHolder holder, final LinksAreaInfo areaInfo) {
        // There is no empty check here, unlike news. An empty mLinksDataList still shows the row
        // with its header.
        LinksAdapter adapter = new LinksAdapter(
                mContext,
                R.layout.links_list_item,
                areaInfo.mLinksDataList,
                mDisableHandler,
                areaInfo.mOnItemClickListener);

        holder.mListView.setAdapter(adapter);
        holder.mListView.setOnItemClickListener(adapter);
        // The links list uses the same divider drawable as the news list.
        holder.mListView.setDivider(mContext.getResources().getDrawable(R.drawable.news_list_item_divider));

        if (!BitmapUtil.isSupportAdjustViewBounds()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = holder.itemView.getMeasuredWidth();
                    adjustImageView(holder.mImageView,
                            areaInfo.imageResId,
                            viewWidth);
                }
            });
        }

    }


    ///////////////////////////////////////////////////////////////////////////////////
    // サブメソッド
    ///////////////////////////////////////////////////////////////////////////////////
    protected void adjustImageView(ImageView imageView, int resId, int screenWidth) {
        // Decodes the resource on every call with BitmapUtil's default options, then hands the
        // bitmap and target width to BitmapUtil.setImageByMatrix. Nothing is cached, so each bind
        // decodes again. The parameter is named screenWidth, but the callers pass the row's
        // measured width.
        BitmapFactory.Options options = BitmapUtil.createDefaultOptions();
        // A resource that cannot be decoded gives null from decodeResource, and that null is
        // passed on unchanged.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId, options);

        BitmapUtil.setImageByMatrix(imageView, bitmap, screenWidth);
    }

    protected void adjustOtherView(View view, int screenWidth, int screenHeight) {
        // Writes the size straight into the view's existing LayoutParams and requests no layout,
        // so the new size takes effect at the view's next layout pass. The view must already have
        // LayoutParams.
        view.getLayoutParams().width = screenWidth;
        view.getLayoutParams().height = screenHeight;
    }


    public static void removeAdfurikunArea2Layout(){
        // Destroys every registered Area2 layout and empties the list. Holders that still show
        // those layouts keep isLoaded set to true, so a later bind of them only calls onResume.
        for(AdfurikunLayout layout: mAdfurikunArea2LayoutList){
            layout.destroy();
        }

        mAdfurikunArea2LayoutList.clear();
    }

    /**
     * Destroys the Adfurikun 2 and 3 layouts of child holders that a frame area drops, nested
     * frames included, and takes them out of the static lists.
     */
    protected static void releaseAdfurikunLayouts(List<AreaViewHolder> children) {
        for (AreaViewHolder child : children) {
            // Frame holders have no layouts of their own; the recursive call handles their
            // children. The empty list makes the loop below do nothing for frames and for every
            // other holder type.
            List<AdfurikunLayout> layouts = Collections.emptyList();
            if (child instanceof AdfurikunArea2ViewHolder) {
                AdfurikunArea2ViewHolder area = (AdfurikunArea2ViewHolder) child;
                layouts = Arrays.asList(area.mAdfurikunLeftLayout, area.mAdfurikunRightLayout);
            } else if (child instanceof AdfurikunArea3ViewHolder) {
                AdfurikunArea3ViewHolder area = (AdfurikunArea3ViewHolder) child;
                layouts = Arrays.asList(area.mAdfurikunLeftLayout, area.mAdfurikunRightLayout);
            } else if (child instanceof AdsFrameAreaViewHolder) {
                // The recursion walks nested frames too, so ad layouts at any depth are destroyed
                // and unregistered before the outer frame clears its list.
                releaseAdfurikunLayouts(((AdsFrameAreaViewHolder) child).mViewHolderList);
            } else if (child instanceof InformationAreaViewHolder) {
                releaseAdfurikunLayouts(((InformationAreaViewHolder) child).mViewHolderList);
            }
            for (AdfurikunLayout layout : layouts) {
                layout.destroy();
                // The code removes from both lists without checking which one holds the layout,
                // because remove on a list that lacks the element only returns false.
                mAdfurikunArea2LayoutList.remove(layout);
                mAdfurikunArea3LayoutList.remove(layout);
            }
        }
    }

    public static void pauseAdfurikunArea2Layout(){
        // Rotation is stopped before onPause. resumeAdfurikunArea2Layout undoes these steps in
        // reverse order: onResume, then restartRotateAd.
        for(AdfurikunLayout layout: mAdfurikunArea2LayoutList){
            layout.stopRotateAd();
            layout.onPause();
        }
    }

    public static void resumeAdfurikunArea2Layout(){
        for(AdfurikunLayout layout: mAdfurikunArea2LayoutList){
            layout.onResume();
            layout.restartRotateAd();
        }
    }


    public static void removeAdfurikunArea3Layout(){
        // Area3 counterpart of removeAdfurikunArea2Layout. It affects only layouts that
        // AdfurikunArea3ViewHolder registered.
        for(AdfurikunLayout layout: mAdfurikunArea3LayoutList){
            layout.destroy();
        }

        mAdfurikunArea3LayoutList.clear();
    }

    public static void pauseAdfurikunArea3Layout(){
        // Area3 counterpart of pauseAdfurikunArea2Layout, with the same order of stopRotateAd
        // before onPause.
        for(AdfurikunLayout layout: mAdfurikunArea3LayoutList){
            layout.stopRotateAd();
            layout.onPause();
        }
    }

    public static void resumeAdfurikunArea3Layout(){
        // Area3 counterpart of resumeAdfurikunArea2Layout: onResume first, then restartRotateAd.
        for(AdfurikunLayout layout: mAdfurikunArea3LayoutList){
            layout.onResume();
            layout.restartRotateAd();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // 画像サイズ調整
    ///////////////////////////////////////////////////////////////////////////////////
    protected void adjustAdfurikunImageView(ViewGroup parent, ViewGroup view, int viewType){
        View frameLayout;
        View frame1;
        View frame2;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        ViewGroup.MarginLayoutParams marginFrame1LayoutParams;
        ViewGroup.MarginLayoutParams marginFrame2LayoutParams;
        ViewGroup.LayoutParams frame1LayoutParams;
        ViewGroup.LayoutParams frame2LayoutParams;
        int widthSpec;
        int heightSpec;
        int viewWidth = 0;
        int imageWidth = 0;
        int imageHeight = 0;


        // RecyclerViewの幅を取得
        viewWidth = parent.getMeasuredWidth();

        // The layout must contain adfurikun_frame, ad_frame_1 and ad_frame_2, each with margin
        // layout params. Usable width is the parent's width minus the outer frame's side margins
        // and the gap between the two ads, halved, and the height follows 360:216. Example: a
        // parent of 1080, outer margins of 16 and 16, and a gap of 8 plus 8 leave 1032, so each ad
        // is 516 wide and 516*216/360 = 309 high after integer division.
        frameLayout = view.findViewById(R.id.adfurikun_frame);
        marginLayoutParams = (ViewGroup.MarginLayoutParams)frameLayout.getLayoutParams();
        viewWidth -= marginLayoutParams.leftMargin;
        viewWidth -= marginLayoutParams.rightMargin;

        // 左右の広告イメージを取得
        frame1 = view.findViewById(R.id.ad_frame_1);
        frame2 = view.findViewById(R.id.ad_frame_2);

        marginFrame1LayoutParams = (ViewGroup.MarginLayoutParams)frame1.getLayoutParams();
        marginFrame2LayoutParams = (ViewGroup.MarginLayoutParams)frame2.getLayoutParams();

        // Only the gap between the two ads is subtracted, meaning ad_frame_1's right margin and
        // ad_frame_2's left margin. Their outer margins are not subtracted.
        viewWidth -= marginFrame1LayoutParams.rightMargin;

        // 左右の広告イメージの余白を引いた値
        viewWidth -= marginFrame2LayoutParams.leftMargin;
        // 左右の広告イメージの幅
        imageWidth = viewWidth / DISPLAY_ADFURIKUN_AD_NUM;
        // 左右の広告イメージの高さを360：216のアスペクト比で計算
        imageHeight = imageWidth * AD_IMAGE_BASE_HEIGHT / AD_IMAGE_BASE_WIDTH;

        // 計算した値をMeasureSpecに変換
        widthSpec = View.MeasureSpec.makeMeasureSpec(imageWidth, View.MeasureSpec.EXACTLY);
        heightSpec = View.MeasureSpec.makeMeasureSpec(imageHeight, View.MeasureSpec.EXACTLY);

        // 広告イメージを計算値に設定
        frame1.measure(widthSpec, heightSpec);
        frame2.measure(widthSpec, heightSpec);
        frame1LayoutParams = frame1.getLayoutParams();
        frame1LayoutParams.width = frame1.getMeasuredWidth();
        frame1LayoutParams.height = frame1.getMeasuredHeight();
        frame2LayoutParams = frame2.getLayoutParams();
        frame2LayoutParams.width = frame2.getMeasuredWidth();
        frame2LayoutParams.height = frame2.getMeasuredHeight();

        // 外枠は親の幅と広告イメージの高さで計測する
        widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        frameLayout.measure(widthSpec, heightSpec);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Episode設定用インターフェース
    ///////////////////////////////////////////////////////////////////////////////////
    public interface EpisodeListSetListener {
        /**
         * Implemented by the record's episodeListSetListener, which setComicDeliveryArea hands to
         * the holder's ContentListManager. It receives the holder to fill, the ContentData and the
         * isHonke flag.
         */
        void setEpisodeList(ComicDeliveryAreaViewHolder holder,
                            ContentData contentData,
                            boolean isHonke);
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // Information
    ///////////////////////////////////////////////////////////////////////////////////
    public static class InformationAreaInfo extends AreaInfo {
        /**
         * Child records that setInformationArea builds into the information frame, in this order,
         * on each bind.
         */
        public List<AreaInfo> mAreaInfoList = new ArrayList<AreaInfo>();

        public InformationAreaInfo() {
            areaType = TYPE_INFORMAATION;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // ニュース
    ///////////////////////////////////////////////////////////////////////////////////
    public static class NewsAreaInfo extends AreaInfo {
        /**
         * An empty list hides the whole news row.
         */
        public List<NoticeData> mNoticeDataList = new ArrayList<NoticeData>();
        public AdapterView.OnItemClickListener mOnItemClickListener;

        public NewsAreaInfo() {
            areaType = TYPE_NEWS;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // リンク
    ///////////////////////////////////////////////////////////////////////////////////
    public static class LinksAreaInfo extends AreaInfo {
        /**
         * Shown as given; an empty list still leaves the row visible.
         */
        public List<LinksData> mLinksDataList = new ArrayList<LinksData>();
        public AdapterView.OnItemClickListener mOnItemClickListener;

        public LinksAreaInfo() {
            areaType = TYPE_LINKS;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // PointGetエリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class PointGetAreaInfo extends AreaInfo {

        public PointGetAreaInfo() {
            areaType = TYPE_POINT_GET;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // PushNotificationエリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class PushNotificationAreaInfo extends AreaInfo {

        public PushNotificationAreaInfo() {
            areaType = TYPE_PUSH_NOTIFICATION;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // AdsFrameエリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class AdsFrameAreaInfo extends AreaInfo {
        /**
         * Child records of the ads frame. Adfurikun 2 or 3 entries among them register their
         * layouts in the static lists when their holders are built.
         */
        public List<AreaInfo> mAreaInfoList = new ArrayList<AreaInfo>();

        public AdsFrameAreaInfo() {
            areaType = TYPE_ADS_FRAME;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // イベント2エリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class EventArea2Info extends EventAreaInfo {

        public EventArea2Info() {
            areaType = TYPE_EVENT2;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // イベント1エリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class EventArea1Info extends EventAreaInfo {

        public EventArea1Info() {
            areaType = TYPE_EVENT1;
        }
    }

    /////////////////////
    // イベントエリア
    /////////////////////
    public static abstract class EventAreaInfo extends AreaInfo {
        /**
         * Not read in this adapter. It travels with the record, which setEventArea stores as the
         * row's tag.
         */
        public boolean mUseExternalBrowser;
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // アドフリくんエリア3
    ///////////////////////////////////////////////////////////////////////////////////
    public static class AdfurikunArea3Info extends AreaInfo {

        public AdfurikunArea3Info() {
            areaType = TYPE_ADFURIKUN_3;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // アドフリくんエリア2
    ///////////////////////////////////////////////////////////////////////////////////
    public static class AdfurikunArea2Info extends AreaInfo {

        public AdfurikunArea2Info() {
            areaType = TYPE_ADFURIKUN_2;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // アドフリくんエリア1
    ///////////////////////////////////////////////////////////////////////////////////
    public static class AdfurikunArea1Info extends AreaInfo {

        public AdfurikunArea1Info() {
            areaType = TYPE_ADFURIKUN_1;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // AdColonyエリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class AdColonyAreaInfo extends AreaInfo {

        public AdColonyAreaInfo() {
            areaType = TYPE_ADCOLONY;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // GreeAdsRewardエリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class GreeAdsRewardAreaInfo extends AreaInfo {

        public GreeAdsRewardAreaInfo() {
            areaType = TYPE_GREE_ADS_REWARD;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // バナーエリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class BannerAreaInfo extends AreaInfo {

        public BannerAreaInfo() {
            areaType = TYPE_BANNER;
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////
    // Comicdeliveryエリア
    ///////////////////////////////////////////////////////////////////////////////////
    public static class ComicDeliveryAreaInfo extends AreaInfo {
        /**
         * All four fields are used in setComicDeliveryArea. jumpPlusListener goes to
         * ContentAdapter, episodeListSetListener to the ContentListManager,
         * episodeItemClickListener to EpisodeAdapter, and defaultSelectedId to getContentList.
         */
        public ContentAdapter.JumpPlusListener jumpPlusListener;
        public EpisodeListSetListener episodeListSetListener;
        public RecyclerViewItemClickListener episodeItemClickListener;
        public int defaultSelectedId;

        public ComicDeliveryAreaInfo() {
            areaType = TYPE_COMIC_DELIVERY;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////
    // ViewHolderクラス
    ///////////////////////////////////////////////////////////////////////////////////
    public static class ComicDeliveryAreaViewHolder extends AreaViewHolder {
        public static final int EXPAND_DURATION = 300;
        public ProgressBar mProgressBar;
        public ImageView mImageView;
        public RecyclerView mEpisodeRecyclerView;
        public HoldableViewPager mContentViewPager;
        public AccordionLayout mAccordion;
        public ContentListManager mContentListManager;

        public ComicDeliveryAreaViewHolder(View view, Context context) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;

            mProgressBar        = (ProgressBar)viewGroup.findViewById(R.id.content_select_progress);
            mImageView          = (ImageView)viewGroup.findViewById(R.id.content_list_header);
            mContentViewPager   = (HoldableViewPager)viewGroup.findViewById(R.id.content_select_view);
            // Tagging the pager with its holder lets code that only has the pager reach this
            // holder.
            mContentViewPager.setTag(this);
            mEpisodeRecyclerView= (RecyclerView)viewGroup.findViewById(R.id.episode_select_view);
            mAccordion          = (AccordionLayout)viewGroup.findViewById(R.id.episode_accordion);
            // The episode accordion starts expanded in every new holder.
            mAccordion.expand();

            // Created once per holder and given the holder itself. Rebinds reuse it, and
            // setComicDeliveryArea replaces its listener each time.
            mContentListManager = new ContentListManager(context, this);

            // The deferred adjustImageView call in setComicDeliveryArea relies on MATRIX mode when
            // adjustViewBounds is unsupported. This check and the one at bind time must agree.
            if(BitmapUtil.isSupportAdjustViewBounds()){
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_COMIC_DELIVERY;
        }
    }

    public static class GreeAdsRewardAreaViewHolder extends AreaViewHolder {
        public TextView mTextViewTitle;
        public ImageView mImageView;

        public GreeAdsRewardAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mTextViewTitle = (TextView)viewGroup.findViewById(R.id.gree_ads_reward_title);
            mImageView = (ImageView)viewGroup.findViewById(R.id.gree_ads_reward_image);
            if(BitmapUtil.isSupportAdjustViewBounds()){
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_GREE_ADS_REWARD;
        }
    }

    public static class AdColonyAreaViewHolder extends AreaViewHolder {
        public TextView mTextViewTitle;
        public View mProgressBar;
        public ImageView mImageView;
        public ImageView mPlayButton;

        public AdColonyAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mTextViewTitle = (TextView)viewGroup.findViewById(R.id.adcolony_title);
            // Looked up as a plain View. setAdColonyArea resizes it to the row, and setAvailable
            // toggles its visibility.
            mProgressBar = viewGroup.findViewById(R.id.v4vc_progress);
            mPlayButton = (ImageView)viewGroup.findViewById(R.id.v4vc_play);
            mImageView = (ImageView)viewGroup.findViewById(R.id.adcolony_image);

            if(BitmapUtil.isSupportAdjustViewBounds()){
                mPlayButton.setAdjustViewBounds(true);
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mPlayButton.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_ADCOLONY;
        }

        public void setAvailable() {
            // The null check lets a layout without v4vc_progress skip the readiness check.
            if (mProgressBar != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 再生できる動画広告が無い間はプログレスを表示する
                        boolean isReady = GlossomPremiumAds.isReady("YOUR_GLOSSOM_PLACEMENT_ID");
                        // The bar becomes INVISIBLE, which keeps its space, when either the
                        // Glossom placement or the Unity rewardedVideo placement can play;
                        // otherwise it is shown. The check runs once per call, not continuously.
                        mProgressBar.setVisibility(isReady || UnityAdsWrapper.getInstance().canShow("rewardedVideo") ? View.INVISIBLE : View.VISIBLE);
                    }
                });
            }
        }
    }

    public static class AdfurikunArea1ViewHolder extends AreaViewHolder {
        public AdfurikunLayout mAdfurikunLayout;

        public AdfurikunArea1ViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            // This layout is not added to either static list, so the static pause, resume and
            // remove methods do not reach it.
            mAdfurikunLayout = (AdfurikunLayout)viewGroup.findViewById(R.id.adfurikun);
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_ADFURIKUN_1;
        }
    }

    public static class AdfurikunArea2ViewHolder extends AreaViewHolder {
        public AdfurikunLayout mAdfurikunLeftLayout;
        public AdfurikunLayout mAdfurikunRightLayout;
        /**
         * Set by setAdfurikunArea2 on the first bind and never reset in this class. It decides
         * whether a bind starts the layouts or only resumes them.
         */
        public boolean isLoaded = false;

        public AdfurikunArea2ViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup) view;
            mAdfurikunLeftLayout = (AdfurikunLayout) viewGroup.findViewById(R.id.adfurikun_left);
            mAdfurikunRightLayout = (AdfurikunLayout) viewGroup.findViewById(R.id.adfurikun_right);

            // Registration happens at construction, before any bind. A holder that is created but
            // never bound still has its layouts paused, resumed and destroyed by the static Area2
            // methods.
            mAdfurikunArea2LayoutList.add(mAdfurikunLeftLayout);
            mAdfurikunArea2LayoutList.add(mAdfurikunRightLayout);
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_ADFURIKUN_2;
        }
    }


    public static class AdfurikunArea3ViewHolder extends AreaViewHolder {
        public AdfurikunLayout mAdfurikunLeftLayout;
        public AdfurikunLayout mAdfurikunRightLayout;
        /**
         * Same role as the Area2 flag, set by setAdfurikunArea3 on the first bind.
         */
        public boolean isLoaded = false;

        public AdfurikunArea3ViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup) view;
            mAdfurikunLeftLayout = (AdfurikunLayout) viewGroup.findViewById(R.id.adfurikun_left);
            mAdfurikunRightLayout = (AdfurikunLayout) viewGroup.findViewById(R.id.adfurikun_right);

            // These layouts go to the Area3 list only, so the Area2 pause, resume and remove calls
            // do not reach them.
            mAdfurikunArea3LayoutList.add(mAdfurikunLeftLayout);
            mAdfurikunArea3LayoutList.add(mAdfurikunRightLayout);
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_ADFURIKUN_3;
        }
    }


    public static class BannerAreaViewHolder extends AreaViewHolder{
        public ViewPager mViewPager;
        public ViewPagerIndicator mIndicator;
        public ImageView mDefault;
        public BannerAreaManager mBannerAreaManager;
        public View.OnClickListener mClickListener;
        public View mInvalidFilter;

        /**
         * Starts false and changes only through setInitialized.
         */
        private boolean mInitialized;

        public BannerAreaViewHolder(View view, Context context){
            super(view);
            ViewGroup viewGroup = (ViewGroup)view;

            mViewPager      = (ViewPager)viewGroup.findViewById(R.id.banner_select_view);
            mIndicator      = (ViewPagerIndicator)viewGroup.findViewById(R.id.banner_page_indicator);
            mInvalidFilter  = viewGroup.findViewById(R.id.banner_invalid_filter);
            mDefault        = (ImageView)viewGroup.findViewById(R.id.banner_default);
            // adjustViewBounds follows device support directly. Unlike the other holders, this
            // image gets no MATRIX scale type when support is missing.
            mDefault.setAdjustViewBounds(BitmapUtil.isSupportAdjustViewBounds());

            // Created once per holder and given the holder itself. setBannerArea asks it for
            // banner data on every bind.
            mBannerAreaManager = new BannerAreaManager(context, this);

            mInitialized = false;
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_BANNER;
        }

        public boolean isInitialized(){
            return mInitialized;
        }

        public void setInitialized(boolean initialized){
            mInitialized = initialized;
        }

    }

    /**
     * Shared by both event holders, so the layouts of both event types must contain event_image.
     */
    public static abstract class EventAreaViewHolder extends AreaViewHolder {
        public ImageView mImageView;

        public EventAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mImageView = (ImageView)viewGroup.findViewById(R.id.event_image);
            if(BitmapUtil.isSupportAdjustViewBounds()){
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }
    }

    public static class EventArea1ViewHolder extends EventAreaViewHolder {

        public EventArea1ViewHolder(View view) {
            super(view);
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_EVENT1;
        }
    }

    public static class EventArea2ViewHolder extends EventAreaViewHolder {

        public EventArea2ViewHolder(View view) {
            super(view);
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_EVENT2;
        }
    }

    public static class AdsFrameAreaViewHolder extends AreaViewHolder {
        public ViewGroup mAdsFrame;
        /**
         * Holders of the children currently in mAdsFrame. They are kept so the next bind can
         * release their ad layouts, and the list is cleared and refilled on every bind.
         */
        public List<AreaViewHolder> mViewHolderList;

        public AdsFrameAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mAdsFrame = (ViewGroup)viewGroup.findViewById(R.id.AdsFrameLayout);
            mViewHolderList = new ArrayList<AreaViewHolder>();
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_ADS_FRAME;
        }
    }

    public static class PushNotificationAreaViewHolder extends AreaViewHolder {
        public ImageView mImageView;

        public PushNotificationAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mImageView = (ImageView)viewGroup.findViewById(R.id.push_notification_image);
            if(BitmapUtil.isSupportAdjustViewBounds()){
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_PUSH_NOTIFICATION;
        }
    }

    public static class PointGetAreaViewHolder extends AreaViewHolder {
        public ImageView mImageView;

        public PointGetAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mImageView = (ImageView)viewGroup.findViewById(R.id.point_get_image);
            if(BitmapUtil.isSupportAdjustViewBounds()){
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_POINT_GET;
        }
    }

    public static class InformationAreaViewHolder extends AreaViewHolder {
        public ViewGroup mInformationFrame;
        public List<AreaViewHolder> mViewHolderList;
        public ImageView mImageView;

        public InformationAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mInformationFrame = (ViewGroup)viewGroup.findViewById(R.id.information_layout);
            // Holders of the children in mInformationFrame. setInformationArea releases them on
            // the next bind before refilling the list.
            mViewHolderList = new ArrayList<AreaViewHolder>();
            mImageView = (ImageView)viewGroup.findViewById(R.id.information_header);

            if(BitmapUtil.isSupportAdjustViewBounds()){
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_INFORMAATION;
        }
    }

    public static class NewsAreaViewHolder extends AreaViewHolder {
        public ImageView mImageView;
        public AdjustableListView mListView;

        public NewsAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mListView = (AdjustableListView) viewGroup.findViewById(R.id.news_list);
            mListView.setFixedHeight(true);
            mImageView = (ImageView)viewGroup.findViewById(R.id.news_header);

            if(BitmapUtil.isSupportAdjustViewBounds()){
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_NEWS;
        }
    }

    public static class LinksAreaViewHolder extends AreaViewHolder {
        public ImageView mImageView;
        public AdjustableListView mListView;

        public LinksAreaViewHolder(View view) {
            super(view);

            ViewGroup viewGroup = (ViewGroup)view;
            mListView = (AdjustableListView) viewGroup.findViewById(R.id.links_list);
            mListView.setFixedHeight(true);
            mImageView = (ImageView)viewGroup.findViewById(R.id.links_header);

            if(BitmapUtil.isSupportAdjustViewBounds()){
                mImageView.setAdjustViewBounds(true);
            } else{
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        @Override
        public int getItemViewtypeFromHolder() {
            return AreaInfo.TYPE_LINKS;
        }
    }

    public abstract static class AreaViewHolder extends RecyclerView.ViewHolder {

        public AreaViewHolder(View view) {
            super(view);
        }

        /**
         * Returns the same type constant that onCreateViewHolder used to build the holder; each
         * subclass hardcodes it.
         */
        public abstract int getItemViewtypeFromHolder();
    }




    ///////////////////////////////////////////////////////////////////////////////////
    // 各エリア用のデータを格納するクラス
    ///////////////////////////////////////////////////////////////////////////////////
    public static class AreaInfo {
        /**
         * Values 1 to 15 serve both as RecyclerView view types and as switch keys in
         * onCreateViewHolder and createArea. A new type needs a case in both, a holder class and,
         * if names map to it, a branch in getTypeOf.
         */
        public static final int TYPE_COMIC_DELIVERY     = 1;
        public static final int TYPE_GREE_ADS_REWARD    = 2;
        public static final int TYPE_ADCOLONY           = 3;
        public static final int TYPE_ADFURIKUN_1        = 4;
        public static final int TYPE_ADFURIKUN_2        = 5;
        public static final int TYPE_BANNER             = 6;
        public static final int TYPE_EVENT1             = 7;
        public static final int TYPE_EVENT2             = 8;
        public static final int TYPE_ADS_FRAME          = 9;
        public static final int TYPE_PUSH_NOTIFICATION  = 10;
        public static final int TYPE_POINT_GET          = 11;
        public static final int TYPE_INFORMAATION       = 12;
        public static final int TYPE_NEWS               = 13;
        public static final int TYPE_LINKS              = 14;
        public static final int TYPE_ADFURIKUN_3        = 15;

        /**
         * Protected so that subclasses set it in their constructors; other code reads it through
         * getAreaType.
         */
        protected int areaType;
        public View.OnClickListener onClickListener;
        public String title;
        public String url;
        public int imageResId;

        /**
         * Lets a plain AreaInfo serve types whose setter needs no subclass, such as banner,
         * AdColony or the Adfurikun areas.
         */
        public AreaInfo(int areaType) {
            this.areaType = areaType;
        }

        /**
         * Leaves areaType at 0, which no switch handles, so each subclass constructor must set it.
         */
        protected AreaInfo() {
            super();
        }

        public int getAreaType(){
            return areaType;
        }

        /**
         * Compares name with each area name string resource in turn and returns the constant of
         * the first match, or -1 when nothing matches. A null name also gives -1, since
         * equals(null) is false. The checks run in the order written, so if two resources held the
         * same text, the earlier branch would win.
         */
        public static int getTypeOf(Context context, String name) {
            int type = -1;

            if(context.getString(R.string.area_ComicDelivery).equals(name)) {
                type = TYPE_COMIC_DELIVERY;
            } else if(context.getString(R.string.area_GreeAdsReward).equals(name)) {
                type = TYPE_GREE_ADS_REWARD;
            } else if(context.getString(R.string.area_AdColony).equals(name)) {
                type = TYPE_ADCOLONY;
            } else if(context.getString(R.string.area_Adfurikun1).equals(name)) {
                type = TYPE_ADFURIKUN_1;
            } else if(context.getString(R.string.area_Adfurikun2).equals(name)) {
                type = TYPE_ADFURIKUN_2;
            } else if(context.getString(R.string.area_Adfurikun3).equals(name)) {
                type = TYPE_ADFURIKUN_3;
            }else if(context.getString(R.string.area_Banner).equals(name)) {
                type = TYPE_BANNER;
            } else if(context.getString(R.string.area_Event1).equals(name)) {
                type = TYPE_EVENT1;
            } else if(context.getString(R.string.area_Event2).equals(name)) {
                type = TYPE_EVENT2;
            } else if(context.getString(R.string.area_AdsFrame).equals(name)) {
                type = TYPE_ADS_FRAME;
            } else if(context.getString(R.string.area_PushNotification).equals(name)) {
                type = TYPE_PUSH_NOTIFICATION;
            }  else if(context.getString(R.string.area_PointGet).equals(name)) {
                type = TYPE_POINT_GET;
            }  else if(context.getString(R.string.area_Information).equals(name)) {
                type = TYPE_INFORMAATION;
            }  else if(context.getString(R.string.area_News).equals(name)) {
                type = TYPE_NEWS;
            }  else if(context.getString(R.string.area_Links).equals(name)) {
                type = TYPE_LINKS;
            }

            return type;
        }
    }




}
