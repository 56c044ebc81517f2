/*
 * Builds the Home screen as one RecyclerView of areas and keeps it in step with the host and the
 * database. When the view is created, checkMainScreenRefresh either hands a refresh to the host
 * activity, with mRefreshing set and the progress view shown, or builds the areas at once.
 * onRefreshFinished and episode status changes both lead back to buildAreas. buildAreas gets its
 * AreaInfo list from AreaInfoCreator, which calls the onCreate...AreaInfo methods here to fill in
 * images, URLs and click listeners; the first build also starts the login point call. The areas'
 * ad layouts are resumed, paused and released along the fragment's lifecycle and before each
 * rebuild.
 */
package net.talveren.estante.android.satellite.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.glossompremiumads.Listener.AdAvailableListener;
import com.unity3d.ads.android.IUnityAdsListener;

import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteApplication;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;
import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.WebViewActivity;
import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.banner.BannerData;
import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.api.content.EpisodeData;
import net.talveren.estante.android.satellite.api.point.LoginPointRequest;
import net.talveren.estante.android.satellite.api.point.LoginPointResponse;
import net.talveren.estante.android.satellite.database.ContentTblOpenHelper;
import net.talveren.estante.android.satellite.database.EpisodeTblOpenHelper;
import net.talveren.estante.android.satellite.util.DisableHandler;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;
import net.talveren.estante.android.satellite.viewer.PointCheckActivity;

/**
 * The Home screen: the areas of the stored layout pattern in one list. Refreshes the main screen
 * information through the host when it is out of date, opens episodes, and shows the login bonus
 * dialog when the server reports a new stamp.
 */
public class MainFragment extends Fragment
        implements IUnityAdsListener, AdAvailableListener,
        AreaInfoCreator.CreateAreaInfoListener,
        MainScreenInfoUpdateManager.MainScreenInfoRefreshListener,
        SatelliteInterface.DataStatusChangedListener {

    public static final String TAG = MainFragment.class.getName();

    /** Screen id of Home for the analysis data */
    protected static final String SCREEN_ID = "A-01";

    /**
     * Argument key for the content last opened from this screen; it is written only when the
     * fragment was given arguments, and getDefaultContentId reads it back.
     */
    protected static final String KEY_CONTENT_ID = "contentId";

    /**
     * The application object, cast in onAttach; the application class must implement
     * SatelliteInterface, or the cast throws ClassCastException.
     */
    protected SatelliteInterface mSatelliteInterface;
    protected RecyclerView mRecyclerView;
    protected View mProgress;
    protected DisableHandler mDisableHandler;
    protected AreaAdapter mAreaAdapter;
    /** The episode grid's adapter, for the pause/resume/destroy calls of its native ads */
    protected EpisodeAdapter mEpisodeAdapter;
    /**
     * True from the moment the host is asked to refresh until onRefreshFinished; while it is set,
     * checkMainScreenRefresh and episode status changes do not rebuild the areas.
     */
    protected boolean mRefreshing = false;
    /**
     * Set before the login point call starts, so later rebuilds of this fragment instance never
     * call it again, even when that call failed.
     */
    protected boolean mLoginPointChecked = false;
    /**
     * Holds the running login point call; either of its listeners sets it back to null.
     */
    protected NormalApiCaller<LoginPointRequest, LoginPointResponse> mLoginPointApiCaller;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSatelliteInterface = (SatelliteInterface) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.main_area_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mProgress = view.findViewById(R.id.main_progress);
        mDisableHandler = new DisableHandler(null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and cleared in onDestroyView, so status changes reach this fragment only
        // while it has a view.
        mSatelliteInterface.setDataStatusChangedListener(this);
        checkMainScreenRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The area ad layouts are reached through AreaAdapter class methods, not through
        // mAreaAdapter, so these calls need no built area list.
        AreaAdapter.resumeAdfurikunArea2Layout();
        AreaAdapter.resumeAdfurikunArea3Layout();
        // mEpisodeAdapter is null until an episode list has been set into a comic delivery area,
        // and again after releaseAreas.
        if (mEpisodeAdapter != null) {
            mEpisodeAdapter.onResumeAdfurikunNativeAd();
        }
        mSatelliteInterface.onResumeGlossomPremiumAds(getActivity(), this);
        mSatelliteInterface.onResumeUnityAds(getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AreaAdapter.pauseAdfurikunArea2Layout();
        AreaAdapter.pauseAdfurikunArea3Layout();
        if (mEpisodeAdapter != null) {
            mEpisodeAdapter.onPauseAdfurikunNativeAd();
        }
        mSatelliteInterface.onPauseGlossomPremiumAds(this);
    }

    @Override
    public void onDestroyView() {
        // Ad layouts are released while the views still exist; getView() returns null afterwards,
        // which the callbacks below check before touching the list.
        releaseAreas();
        mSatelliteInterface.setDataStatusChangedListener(null);
        mRecyclerView = null;
        super.onDestroyView();
    }

    /**
     * Refreshes the main screen information when it is out of date or the points are unknown (as
     * after a fresh start or a failed refresh), otherwise redraws the areas from the database.
     * Called after the viewer, the menu and request 135 return.
     */
    public void checkMainScreenRefresh() {
        // Without a view there is nothing to draw into, and during a refresh onRefreshFinished
        // will build the areas anyway.
        if (getView() == null || mRefreshing) {
            return;
        }
        // The host refreshes only through its MainScreenInfoUpdateManager; without it nothing
        // would call back.
        boolean canRefresh = getFragmentManager().findFragmentByTag(MainScreenInfoUpdateManager.TAG) != null;
        // For example, with the refresh manager present and the stored info up to date but the
        // current point -1, a refresh still starts; with the manager absent, the areas are drawn
        // from the database whatever the state.
        if (canRefresh && (MainScreenInfoUpdateManager.shouldRefresh(getContext())
                || mSatelliteInterface.getCurrentPoint() == -1)) {
            // The host activity must implement MainScreenInfoRefresher; this fragment is passed as
            // the listener, so the host's answer arrives in onRefreshFinished.
            mRefreshing = true;
            mProgress.setVisibility(View.VISIBLE);
            ((MainScreenInfoUpdateManager.MainScreenInfoRefresher) getActivity()).RefreshMainScreenInfo(this);
        } else {
            buildAreas();
        }
    }

    @Override
    public void onRefreshFinished(boolean success) {
        // Cleared even when the view is gone, so a later checkMainScreenRefresh can start a new
        // refresh.
        mRefreshing = false;
        if (getView() != null) {
            mProgress.setVisibility(View.GONE);
            // The areas are built whether or not the refresh succeeded; they come from whatever
            // the database holds.
            buildAreas();
        }
    }

    @Override
    public void onEpisodeStatusChanged(int contentId, int episodeId) {
        // During a refresh the rebuild is left to onRefreshFinished, which avoids building twice.
        if (getView() != null && !mRefreshing) {
            buildAreas();
        }
    }

    /**
     * Builds the area list of the stored layout pattern anew, then asks once for the login bonus.
     */
    protected void buildAreas() {
        // The old ad layouts are released before the new adapter replaces the old one.
        releaseAreas();
        // AreaInfoCreator calls back the onCreate...AreaInfo methods of this fragment while it
        // builds the list, so those methods run inside this line.
        List<AreaAdapter.AreaInfo> list = AreaInfoCreator.createAreaInfoList(getContext(), this);
        mAreaAdapter = new AreaAdapter(getFragmentManager(), getContext(), mDisableHandler, list);
        mRecyclerView.setAdapter(mAreaAdapter);

        if (!mLoginPointChecked) {
            mLoginPointChecked = true;
            callLoginPointApi();
        }
    }

    /**
     * Frees the ad layouts of the current areas before they are dropped.
     */
    protected void releaseAreas() {
        AreaAdapter.removeAdfurikunArea2Layout();
        AreaAdapter.removeAdfurikunArea3Layout();
        if (mEpisodeAdapter != null) {
            mEpisodeAdapter.onDestroyAdfurikunNativeAd();
            mEpisodeAdapter = null;
        }
    }

    /**
     * Opens an episode: the point check when it is locked, the download when it is not stored, a
     * question (dialog 7) when an update exists, the viewer otherwise.
     */
    public void openEpisode(EpisodeData episode) {
        Activity activity = getActivity();
        // An episode tap can arrive after the fragment has left its activity; a null tag or a
        // missing activity ends the call.
        if (episode == null || activity == null) {
            return;
        }
        // The content is remembered both in the application and in the arguments, which
        // getDefaultContentId reads first when the areas are built again.
        mSatelliteInterface.setLastReferredContentId(episode.contentId);
        if (getArguments() != null) {
            getArguments().putInt(KEY_CONTENT_ID, episode.contentId);
        }

        // A locked episode goes no further than the point check; its download status is not looked
        // at.
        if (!mSatelliteInterface.isEpisodeEnable(episode.id)) {
            mSatelliteInterface.checkPoint(activity,
                    new PointCheckActivity.CheckPointInfo(episode.contentId, episode.id, 1, true, false));
            return;
        }

        EpisodeDirectionInfo info = new EpisodeDirectionInfo(episode.contentId, episode.id, 1);
        // For example, status 0 starts the download, status 1 puts the direction info under
        // "episodeDirectionInfo" for dialog 7, and 2 or any other value opens the viewer.
        switch (mSatelliteInterface.getEpubDownloadStatus(episode.id)) {
            case 0:
                mSatelliteInterface.downloadEpub(new SatelliteInterface.DownloadEpubInfo(getActivity(), info));
                break;
            case 1:
                Bundle args = new Bundle();
                args.putParcelable("episodeDirectionInfo", info);
                ((SatelliteBaseActivity) activity).showYesNoDialog(7, args);
                break;
            default:
                mSatelliteInterface.callViewer(activity, info);
                break;
        }
    }

    /**
     * The content shown first: the "contentId" argument, else the last referred content, else -1
     * (the main content).
     */
    protected int getDefaultContentId() {
        // For example, arguments holding contentId 12 give 12; arguments without the key, or no
        // arguments at all, fall back to the last referred content, which is itself -1 when
        // nothing has been referred.
        int contentId = (getArguments() == null) ? -1 : getArguments().getInt(KEY_CONTENT_ID, -1);
        if (contentId == -1) {
            contentId = mSatelliteInterface.getLastReferredContentId();
        }
        return contentId;
    }

    /**
     * Opens a link in the app's web view, or after a question (dialog 37) in another app.
     */
    protected void openLink(String title, String url, boolean useExternalBrowser) {
        Activity activity = getActivity();
        // A missing activity, or an empty or null URL, opens nothing.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (useExternalBrowser) {
            // The external case only asks the host for dialog 37; the URL, action id 8 and this
            // screen's id travel in its arguments.
            Bundle args = new Bundle();
            args.putString("urlScheme", url);
            args.putInt("actionId", 8);
            args.putString("screenId", SCREEN_ID);
            ((SatelliteBaseActivity) activity).showYesNoDialog(37, args);
        } else {
            WebViewActivity.show(activity, title, url, SCREEN_ID, false);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Login bonus
    ///////////////////////////////////////////////////////////////////////////////////
    protected void callLoginPointApi() {
        mLoginPointApiCaller = new NormalApiCaller<>(getContext(),
                LoginPointRequest.class, LoginPointResponse.class,
                new Response.Listener<LoginPointResponse>() {
                    @Override
                    public void onResponse(LoginPointResponse response) {
                        mLoginPointApiCaller = null;
                        // The activity check drops a response that arrives after the fragment has
                        // left; only a successful answer with a new stamp updates the points and
                        // shows the dialog.
                        if (getActivity() != null && response.isSuccess() && response.data.new_stamp) {
                            // The bonus raised the balance on the server.
                            mSatelliteInterface.setCurrentPoint(response.data.total_points);
                            showLoginBonusDialog(response);
                        }
                    }
                },
                new ApiErrorListener() {
                    @Override
                    public void onApiError(ApiErrorInfo errorInfo) {
                        mLoginPointApiCaller = null;
                    }
                });
        mLoginPointApiCaller.execute(true);
    }

    /**
     * Offers the first episode of the first delivered content when nothing has been referred
     * yet, otherwise the first episode not downloaded yet of the last referred content.
     */
    protected void showLoginBonusDialog(LoginPointResponse response) {
        int action;
        int episodeId = -1;
        // For example, with last referred content 3 holding episodes 10, 11 and 12, where 10 is
        // downloaded and 11 is not, the dialog offers 11; with all three downloaded it offers what
        // getFirstEpisodeInContent(3) returns. With nothing referred and no content whose main is
        // MAIN_DELIVER, the dialog gets episode id -1.
        int contentId = mSatelliteInterface.getLastReferredContentId();
        if (contentId == -1) {
            action = LoginBonusDialog.Action.INIT;
            List<ContentData> contents = new ContentTblOpenHelper(getContext()).getDeviveryContentList(false);
            for (ContentData content : contents) {
                if (content.main == ContentData.MAIN_DELIVER) {
                    // The loop stops at the first delivered content, in the order the table
                    // returns.
                    episodeId = mSatelliteInterface.getFirstEpisodeInContent(content.content_id);
                    break;
                }
            }
        } else {
            action = LoginBonusDialog.Action.CONTINUE;
            episodeId = mSatelliteInterface.getFirstEpisodeInContent(contentId);
            List<EpisodeData> episodes = new EpisodeTblOpenHelper(getContext()).getEpisodesInContent(contentId);
            for (EpisodeData episode : episodes) {
                // Status 0 means not downloaded, as in openEpisode, so the first such episode in
                // table order replaces the default.
                if (mSatelliteInterface.getEpubDownloadStatus(episode.id) == 0) {
                    episodeId = episode.id;
                    break;
                }
            }
        }
        ((SatelliteBaseActivity) getActivity()).showLoginBonusDialog(
                LoginBonusDialog.createArgs(response.data, action, episodeId));
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Areas
    ///////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreateComicDeliveryAreaInfo(AreaAdapter.ComicDeliveryAreaInfo areaInfo) {
        // The area opens on the content from the arguments, or else on the last referred one.
        areaInfo.defaultSelectedId = getDefaultContentId();
        areaInfo.jumpPlusListener = new ContentAdapter.JumpPlusListener() {
            @Override
            public void onJumpPlus(String contentDataId) {
                ((MainActivity) getActivity()).callJumpPlus(contentDataId);
            }
        };
        areaInfo.episodeItemClickListener = mEpisodeItemClickListener;
        areaInfo.episodeListSetListener = new AreaAdapter.EpisodeListSetListener() {
            @Override
            public void setEpisodeList(AreaAdapter.ComicDeliveryAreaViewHolder holder,
                                       ContentData contentData, boolean isHonke) {
                // The holder's existing EpisodeAdapter receives the new episodes; only the adapter
                // set last is kept in mEpisodeAdapter for the native ad pause, resume and destroy
                // calls.
                EpisodeAdapter adapter = (EpisodeAdapter) holder.mEpisodeRecyclerView.getAdapter();
                adapter.set(contentData.episodes);
                mEpisodeAdapter = adapter;
                holder.mAccordion.setDuration(AreaAdapter.ComicDeliveryAreaViewHolder.EXPAND_DURATION);
                holder.mAccordion.adjust();
            }
        };
    }

    protected RecyclerViewItemClickListener mEpisodeItemClickListener = new RecyclerViewItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position, Object tag) {
            // The item tag is cast to EpisodeData; openEpisode returns at once on a null tag.
            openEpisode((EpisodeData) tag);
        }
    };

    @Override
    public void onCreateGreeAdsRewardAreaInfo(AreaAdapter.GreeAdsRewardAreaInfo areaInfo) {
        // Both ad reward areas call callAdsAnnouncement with the same first and third arguments
        // and differ only in the second: 2 here and 1 for the other area.
        areaInfo.title = getString(R.string.main_area_gree_ads_reward_title);
        areaInfo.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSatelliteInterface.callAdsAnnouncement(getActivity(), 1, 2, false);
            }
        };
    }

    @Override
    public void onCreateAdColonyAreaInfo(AreaAdapter.AdColonyAreaInfo areaInfo) {
        areaInfo.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSatelliteInterface.callAdsAnnouncement(getActivity(), 1, 1, false);
            }
        };
    }

    /**
     * The three Adfurikun areas take nothing from this fragment; their layouts are handled through
     * the AreaAdapter class methods in onResume, onPause and releaseAreas.
     */
    @Override
    public void onCreateAdfurikunArea1Info(AreaAdapter.AdfurikunArea1Info areaInfo) {
    }

    @Override
    public void onCreateAdfurikunArea2Info(AreaAdapter.AdfurikunArea2Info areaInfo) {
    }

    @Override
    public void onCreateAdfurikunArea3Info(AreaAdapter.AdfurikunArea3Info areaInfo) {
    }

    @Override
    public void onCreateBannerAreaInfo(AreaAdapter.BannerAreaInfo areaInfo) {
        areaInfo.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the BannerData that BannerAreaManager's pager adapter put on each
                // page view, so the banner id and link come from the tapped page.
                BannerData banner = (BannerData) v.getTag();
                Bundle args = new Bundle();
                args.putInt("bannerId", banner.banner_id);
                args.putString("screenId", SCREEN_ID);
                // The tap is saved as analysis data of type 5, with the banner id and screen id,
                // before the link is opened.
                mSatelliteInterface.saveAnalysisData(5, args);
                openLink("", banner.link_url, banner.use_external_browser);
            }
        };
    }

    @Override
    public void onCreateEventAreaInfo(AreaAdapter.EventAreaInfo areaInfo) {
        // EventArea1Info gets the first image and URL; every other event area gets the second.
        if (areaInfo instanceof AreaAdapter.EventArea1Info) {
            areaInfo.imageResId = R.mipmap.area_event_1;
            areaInfo.url = getString(R.string.url_event_1);
        } else {
            areaInfo.imageResId = R.mipmap.area_event_2;
            areaInfo.url = getString(R.string.url_event_2);
        }
        // Event pages always open in the in-app web view.
        areaInfo.mUseExternalBrowser = false;
        areaInfo.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info is read back from the view's tag rather than from the captured
                // areaInfo, so it follows whatever info the view was bound to.
                AreaAdapter.EventAreaInfo info = (AreaAdapter.EventAreaInfo) v.getTag();
                openLink("", info.url, info.mUseExternalBrowser);
            }
        };
    }

    @Override
    public void onCreatePushNotificationAreaInfo(AreaAdapter.PushNotificationAreaInfo areaInfo) {
        areaInfo.imageResId = R.mipmap.area_push_notification;
    }

    @Override
    public void onCreatePointGetAreaInfo(AreaAdapter.PointGetAreaInfo areaInfo) {
        areaInfo.imageResId = R.mipmap.area_point_get;
        areaInfo.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showPointFragment();
            }
        };
    }

    @Override
    public void onCreateNewsAreaInfo(AreaAdapter.NewsAreaInfo areaInfo) {
        areaInfo.imageResId = R.mipmap.main_news_header;
        // The news and link lists are copied from the application at build time, so each rebuild
        // picks up their current contents.
        areaInfo.mNoticeDataList.addAll(((SatelliteApplication) getActivity().getApplication()).getNewsList());
    }

    @Override
    public void onCreateLiksAreaInfo(AreaAdapter.LinksAreaInfo areaInfo) {
        areaInfo.imageResId = R.mipmap.main_links_header;
        areaInfo.mLinksDataList.addAll(((SatelliteApplication) getActivity().getApplication()).getLinksList());
        areaInfo.mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is read from the list's adapter, then opened with its own title
                // and browser choice.
                LinksData links = (LinksData) parent.getAdapter().getItem(position);
                openLink(links.title, links.linkUri, links.useExternalBrowser);
            }
        };
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Ads
    ///////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onAdAvailabilityChange(String zoneID, boolean isAdAvailable) {
    }

    /**
     * These ad callbacks and the fetch callbacks below do nothing; only a completed video leads to
     * any action.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoCompleted(String itemKey, boolean skipped) {
        // A skipped video earns no reward.
        if (!skipped) {
            mSatelliteInterface.onVideoReward();
        }
    }

    @Override
    public void onFetchCompleted() {
    }

    @Override
    public void onFetchFailed() {
    }
}
